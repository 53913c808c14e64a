package com.selderix.yikangdoctor.net;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selderix.yikangdoctor.bean.request.CodeCardInfoRequest;
import com.selderix.yikangdoctor.bean.request.EditQuickReplyRequest;
import com.selderix.yikangdoctor.bean.request.MyIndexInfoRequest;
import com.selderix.yikangdoctor.bean.request.OpenQuickReplyRequest;
import com.selderix.yikangdoctor.bean.request.QuickReplyRequest;
import com.selderix.yikangdoctor.bean.request.ScheduleAddRequest;
import com.selderix.yikangdoctor.bean.request.ScheduleDeleteRequest;
import com.selderix.yikangdoctor.bean.request.ScheduleListForDayRequest;
import com.selderix.yikangdoctor.bean.request.ScheduleListRequest;
import com.selderix.yikangdoctor.bean.request.ScheduleTixingRequest;
import com.selderix.yikangdoctor.bean.request.SendCodeCardRequest;

/**
 * 首页接口
 */
public class HomeApi extends BaseApi {
	public static void codeCardInfo(CodeCardInfoRequest request, RequestCallBack<String> callBack) { send(CodeCardInfoRequest.toJsonString(request), callBack); }
	public static void sendCodeCard(SendCodeCardRequest request, RequestCallBack<String> callBack) { send(SendCodeCardRequest.toJsonString(request), callBack); }
	public static void quickReply(QuickReplyRequest request, RequestCallBack<String> callBack) { send(QuickReplyRequest.toJsonString(request), callBack); }
	public static void editQuickReply(EditQuickReplyRequest request, RequestCallBack<String> callBack) { send(EditQuickReplyRequest.toJsonString(request), callBack); }
	public static void openQuickReply(OpenQuickReplyRequest request, RequestCallBack<String> callBack) { send(OpenQuickReplyRequest.toJsonString(request), callBack); }
	public static void myIndexInfo(MyIndexInfoRequest request, RequestCallBack<String> callBack) { send(MyIndexInfoRequest.toJsonString(request), callBack); }
	public static void scheduleList(ScheduleListRequest request, RequestCallBack<String> callBack) { send(ScheduleListRequest.toJsonString(request), callBack); }
	public static void scheduleList2(ScheduleListForDayRequest request, RequestCallBack<String> callBack) { send(ScheduleListForDayRequest.toJsonString(request), callBack); }
	public static void scheduleAdd(ScheduleAddRequest request, RequestCallBack<String> callBack) { send(ScheduleAddRequest.toJsonString(request), callBack); }
	public static void scheduleDelete(ScheduleDeleteRequest request, RequestCallBack<String> callBack) { send(ScheduleDeleteRequest.toJsonString(request), callBack); }
	public static void scheduleTixing(ScheduleTixingRequest request, RequestCallBack<String> callBack) { send(ScheduleTixingRequest.toJsonString(request), callBack); }
}
