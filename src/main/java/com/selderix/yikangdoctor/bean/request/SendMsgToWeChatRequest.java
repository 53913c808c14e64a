/*
 * Builds the SendMsgToWeChat request from a user ID, a target GoalId, the message and its type,
 * stamps it via setUid and turns it into unescaped JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 发送微信消息
 */
public class SendMsgToWeChatRequest extends BaseRequest{
	public String UserID;
	public String GoalId;
	public String Msg;
	public String Type;
	
	public SendMsgToWeChatRequest(String UserID, String GoalId,String Msg,String Type) {
		super("SendMsgToWeChat","1.0");
		this.UserID= UserID;
		this.GoalId= GoalId;
		this.Msg= Msg;
		this.Type= Type;
		
		// Read here rather than at send time, so a request built early and sent later still
		// carries the timestamp of its construction.
		String timestamp = String.valueOf(System.currentTimeMillis());
		setUid(timestamp, OruitKey.encrypt(timestamp,"SendMsgToWeChat"));
	}

	public static String toJsonString(SendMsgToWeChatRequest request) {
		GsonBuilder g=new GsonBuilder();
        Gson gson = g.disableHtmlEscaping().create();
        String cord=gson.toJson(request);
		LogUtils.i("cord=="+cord);
        return cord;
    }
}
