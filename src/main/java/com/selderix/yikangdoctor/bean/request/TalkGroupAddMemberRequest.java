/*
 * Builds the TalkGroupAddMember request from a TGID, an EMGroupID, the user ID and a Members
 * string, stamps it via setUid and serializes it with Gson.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * tg群组添加成员
 */
public class TalkGroupAddMemberRequest extends BaseRequest{
	public String TGID;
	public String EMGroupID;
	public String UserID;
	/**
	 * One string, not a list, so Gson writes it as a single JSON string value; several members
	 * have to be packed into it by the caller.
	 */
	public String Members;
	
	public TalkGroupAddMemberRequest(String TGID, String EMGroupID,String UserID,String Members) {
		super("TalkGroupAddMember","1.0");
		this.TGID= TGID;
		this.EMGroupID= EMGroupID;
		this.UserID= UserID;
		this.Members= Members;
		
		String timestamp = String.valueOf(System.currentTimeMillis());
		setUid(timestamp, OruitKey.encrypt(timestamp,"TalkGroupAddMember"));
	}

	public static String toJsonString(TalkGroupAddMemberRequest request) {
		GsonBuilder g=new GsonBuilder();
        Gson gson = g.disableHtmlEscaping().create();
        String cord=gson.toJson(request);
		LogUtils.i("cord=="+cord);
        return cord;
    }
}
