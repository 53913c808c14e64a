package com.selderix.yikangdoctor.net;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selderix.yikangdoctor.bean.request.AccecpApplyRequest;
import com.selderix.yikangdoctor.bean.request.ApplyListRequest;
import com.selderix.yikangdoctor.bean.request.ClearApplyListRequest;
import com.selderix.yikangdoctor.bean.request.ContactAddRequest;
import com.selderix.yikangdoctor.bean.request.ContactDelRequest;
import com.selderix.yikangdoctor.bean.request.ContactFilterListRequset;
import com.selderix.yikangdoctor.bean.request.ContactListRequset;
import com.selderix.yikangdoctor.bean.request.ContactSearchRequest;
import com.selderix.yikangdoctor.bean.request.ContactStarRequest;
import com.selderix.yikangdoctor.bean.request.CreateTalkGroupRequest;
import com.selderix.yikangdoctor.bean.request.DeleteTalkGroupRequest;
import com.selderix.yikangdoctor.bean.request.GroupAddRequest;
import com.selderix.yikangdoctor.bean.request.GroupDelRequest;
import com.selderix.yikangdoctor.bean.request.GroupListRequest;
import com.selderix.yikangdoctor.bean.request.PatientSelectionRequest;
import com.selderix.yikangdoctor.bean.request.StarListRequest;
import com.selderix.yikangdoctor.bean.request.TalkGroupAddMemberRequest;
import com.selderix.yikangdoctor.bean.request.TalkGroupDetailRequest;
import com.selderix.yikangdoctor.bean.request.TalkGroupListRequest;
import com.selderix.yikangdoctor.bean.request.TalkGroupRemoveMemberRequest;

/**
 * 联系人与群聊接口
 */
public class ContactApi extends BaseApi {
	public static void contactLists(ContactListRequset request, RequestCallBack<String> callBack) { send(ContactListRequset.toJsonString(request), callBack); }
	public static void contactFilterLists(ContactFilterListRequset request, RequestCallBack<String> callBack) { send(ContactFilterListRequset.toJsonString(request), callBack); }
	public static void contactSearch(ContactSearchRequest request, RequestCallBack<String> callBack) { send(ContactSearchRequest.toJsonString(request), callBack); }
	public static void contactAdd(ContactAddRequest request, RequestCallBack<String> callBack) { send(ContactAddRequest.toJsonString(request), callBack); }
	public static void contactDel(ContactDelRequest request, RequestCallBack<String> callBack) { send(ContactDelRequest.toJsonString(request), callBack); }
	public static void contactStar(ContactStarRequest request, RequestCallBack<String> callBack) { send(ContactStarRequest.toJsonString(request), callBack); }
	public static void starList(StarListRequest request, RequestCallBack<String> callBack) { send(StarListRequest.toJsonString(request), callBack); }
	public static void patientSelection(PatientSelectionRequest request, RequestCallBack<String> callBack) { send(PatientSelectionRequest.toJsonString(request), callBack); }
	public static void groupList(GroupListRequest request, RequestCallBack<String> callBack) { send(GroupListRequest.toJsonString(request), callBack); }
	public static void groupAdd(GroupAddRequest request, RequestCallBack<String> callBack) { send(GroupAddRequest.toJsonString(request), callBack); }
	public static void groupDel(GroupDelRequest request, RequestCallBack<String> callBack) { send(GroupDelRequest.toJsonString(request), callBack); }
	public static void applyList(ApplyListRequest request, RequestCallBack<String> callBack) { send(ApplyListRequest.toJsonString(request), callBack); }
	public static void accecpApply(AccecpApplyRequest request, RequestCallBack<String> callBack) { send(AccecpApplyRequest.toJsonString(request), callBack); }
	public static void clearApply(ClearApplyListRequest request, RequestCallBack<String> callBack) { send(ClearApplyListRequest.toJsonString(request), callBack); }
	public static void talkGroupList(TalkGroupListRequest request, RequestCallBack<String> callBack) { send(TalkGroupListRequest.toJsonString(request), callBack); }
	public static void creatTalkGroup(CreateTalkGroupRequest request, RequestCallBack<String> callBack) { send(CreateTalkGroupRequest.toJsonString(request), callBack); }
	public static void talkGroupDetail(TalkGroupDetailRequest request, RequestCallBack<String> callBack) { send(TalkGroupDetailRequest.toJsonString(request), callBack); }
	public static void talkGroupAddMember(TalkGroupAddMemberRequest request, RequestCallBack<String> callBack) { send(TalkGroupAddMemberRequest.toJsonString(request), callBack); }
	public static void talkGroupRemoveMember(TalkGroupRemoveMemberRequest request, RequestCallBack<String> callBack) { send(TalkGroupRemoveMemberRequest.toJsonString(request), callBack); }
	public static void deleteTalkGroupRequest(DeleteTalkGroupRequest request, RequestCallBack<String> callBack) { send(DeleteTalkGroupRequest.toJsonString(request), callBack); }
}
