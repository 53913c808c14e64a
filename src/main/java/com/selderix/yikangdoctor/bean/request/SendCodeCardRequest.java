/*
 * Builds the SendCodeCard request carrying a user ID, a mobile number and a message text, stamped
 * with a timestamp and its encrypted form, and serializes it with Gson.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 代理人填写信息并发送
 */
public class SendCodeCardRequest extends BaseRequest{
	/**
	 * These fields are public, but Gson reads fields whatever their visibility, so the JSON
	 * matches that of the private-field requests.
	 */
	public String UserID;
	public String Mobile;
	public String Message;
	
	public SendCodeCardRequest(String UserID, String Mobile,String Message) {
		super("SendCodeCard","1.0");
		this.UserID= UserID;
		this.Mobile= Mobile;
		this.Message= Message;
		
		String timestamp = String.valueOf(System.currentTimeMillis());
		setUid(timestamp, OruitKey.encrypt(timestamp,"SendCodeCard"));
	}

	public static String toJsonString(SendCodeCardRequest request) {
		GsonBuilder g=new GsonBuilder();
        Gson gson = g.disableHtmlEscaping().create();
        String cord=gson.toJson(request);
		LogUtils.i("cord=="+cord);
        return cord;
    }
}
