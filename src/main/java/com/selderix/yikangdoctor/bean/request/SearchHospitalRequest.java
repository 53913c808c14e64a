/*
 * Builds the SearchHospital request from a hospital name and a page index, stamps it through
 * setUid with a timestamp and its encrypted form, and serializes it to JSON with Gson.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 查询医院
 */
public class SearchHospitalRequest extends BaseRequest{
	private String Name;//医院名称
	/**
	 * Kept as a string, so it serializes quoted, for example "2" rather than 2.
	 */
	private String PageIndex;
	
	public SearchHospitalRequest(String Name,String PageIndex) {
		super("SearchHospital","1.0");
		this.Name= Name;
		this.PageIndex= PageIndex;
		
		String timestamp = String.valueOf(System.currentTimeMillis());
		setUid(timestamp, OruitKey.encrypt(timestamp,"SearchHospital"));
	}

	public static String toJsonString(SearchHospitalRequest request) {
		GsonBuilder g=new GsonBuilder();
        Gson gson = g.disableHtmlEscaping().create();
        String cord=gson.toJson(request);
		LogUtils.i("cord=="+cord);
        return cord;
    }

	/**
	 * Shows only the two own fields, not those inherited from BaseRequest.
	 */
	@Override
	public String toString() {
		return "SearchHospitalRequest [Name=" + Name + ", PageIndex="
				+ PageIndex + "]";
	}
}
