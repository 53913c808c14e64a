/*
 * Builds the TalkGroupRemoveMember request from TGID, EMGroupID and a user ID, the same shape as
 * the add-member request without Members, and serializes it with Gson.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 *Tg删除群组中的成员
 */
public class TalkGroupRemoveMemberRequest extends BaseRequest{
	public String TGID;
	public String EMGroupID;
	public String UserID;
	
	public TalkGroupRemoveMemberRequest(String TGID, String EMGroupID,String UserID) {
		super("TalkGroupRemoveMember","1.0");
		this.TGID= TGID;
		this.EMGroupID= EMGroupID;
		this.UserID= UserID;
		
		String timestamp = String.valueOf(System.currentTimeMillis());
		// The second encrypt argument repeats the method name given to super a few lines up.
		setUid(timestamp, OruitKey.encrypt(timestamp,"TalkGroupRemoveMember"));
	}

	public static String toJsonString(TalkGroupRemoveMemberRequest request) {
		GsonBuilder g=new GsonBuilder();
        Gson gson = g.disableHtmlEscaping().create();
        String cord=gson.toJson(request);
		LogUtils.i("cord=="+cord);
        return cord;
    }
}
