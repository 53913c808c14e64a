/*
 * Builds the ScheduleListForDay request body: the constructor gives BaseRequest the method name
 * and version "1.0", keeps the user and time range, and calls setUid with a millisecond timestamp
 * and its OruitKey.encrypt value; toJsonString turns the object into JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * @function按天查询坐诊安排
 */
public class ScheduleListForDayRequest extends BaseRequest {

	/**
	 * Gson uses these field names verbatim as JSON keys, so renaming one changes what is sent.
	 */
	private String UserID;
    private String StartTime;
    private String EndTime;
    
    public ScheduleListForDayRequest(String UserID, String StartTime,String EndTime) {
		super("ScheduleListForDay","1.0");
		this.UserID = UserID;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		
		String timestamp = String.valueOf(System.currentTimeMillis());
		setUid(timestamp, OruitKey.encrypt(timestamp,"ScheduleListForDay"));
	}

    public static String toJsonString(ScheduleListForDayRequest request) {
    	GsonBuilder g=new GsonBuilder();
        Gson gson = g.disableHtmlEscaping().create();
        String cord=gson.toJson(request);
		LogUtils.i("cord=="+cord);
        return cord;
    }
}
