/*
 * Builds the ScheduleList request: BaseRequest gets the method name and version "1.0", the fields
 * take the user and time range, and setUid gets a timestamp plus its encrypted form for that name.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * @function查询坐诊安排
 */
public class ScheduleListRequest extends BaseRequest {

	private String UserID;
    private String StartTime;
    private String EndTime;
    
    public ScheduleListRequest(String UserID, String StartTime,String EndTime) {
		super("ScheduleList","1.0");
		this.UserID = UserID;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		
		String timestamp = String.valueOf(System.currentTimeMillis());
		setUid(timestamp, OruitKey.encrypt(timestamp,"ScheduleList"));
	}

    public static String toJsonString(ScheduleListRequest request) {
    	GsonBuilder g=new GsonBuilder();
        Gson gson = g.disableHtmlEscaping().create();
        String cord=gson.toJson(request);
		LogUtils.i("cord=="+cord);
        return cord;
    }
}
