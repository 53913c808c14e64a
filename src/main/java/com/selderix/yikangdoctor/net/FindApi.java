package com.selderix.yikangdoctor.net;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selderix.yikangdoctor.bean.request.FindListRequest;
import com.selderix.yikangdoctor.bean.request.InvitationListRequest;
import com.selderix.yikangdoctor.bean.request.ShareInfoRequest;

/**
 * 发现页面接口
 */
public class FindApi extends BaseApi {
	public static void findList(FindListRequest request, RequestCallBack<String> callBack) { send(FindListRequest.toJsonString(request), callBack); }
	public static void invitationList(InvitationListRequest request, RequestCallBack<String> callBack) { send(InvitationListRequest.toJsonString(request), callBack); }
	public static void shareInfo(ShareInfoRequest request, RequestCallBack<String> callBack) { send(ShareInfoRequest.toJsonString(request), callBack); }
}
