package com.selderix.yikangdoctor.net;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selderix.yikangdoctor.bean.request.ChangeGroupRequest;
import com.selderix.yikangdoctor.bean.request.ContactGroupInfoRequest;
import com.selderix.yikangdoctor.bean.request.DeleteMessageRequest;
import com.selderix.yikangdoctor.bean.request.DiagnosisAddRequest;
import com.selderix.yikangdoctor.bean.request.DiagnosisListRequest;
import com.selderix.yikangdoctor.bean.request.DiagnosisShiftRequest;
import com.selderix.yikangdoctor.bean.request.DoctorCallPatientRequest;
import com.selderix.yikangdoctor.bean.request.DoctorCallRequest;
import com.selderix.yikangdoctor.bean.request.FilterMessageListRequest;
import com.selderix.yikangdoctor.bean.request.GetPatientInfoRequest;
import com.selderix.yikangdoctor.bean.request.GetUserGuidRequest;
import com.selderix.yikangdoctor.bean.request.HzServiceInfoRequest;
import com.selderix.yikangdoctor.bean.request.MessageListRequest;
import com.selderix.yikangdoctor.bean.request.MidNightEMRequest;
import com.selderix.yikangdoctor.bean.request.PatientCallAuthRequest;
import com.selderix.yikangdoctor.bean.request.SavePatientInfo2Request;
import com.selderix.yikangdoctor.bean.request.SavePatientInfoRequest;
import com.selderix.yikangdoctor.bean.request.SendMsgToWeChatRequest;
import com.selderix.yikangdoctor.bean.request.UpdateMessageStateRequest;

/**
 * 消息与患者接口
 */
public class FirstApi extends BaseApi {
	public static void getIndexMsg(MessageListRequest request, RequestCallBack<String> callBack) { send(MessageListRequest.toJsonString(request), callBack); }
	public static void filterMessageList(FilterMessageListRequest request, RequestCallBack<String> callBack) { send(FilterMessageListRequest.toJsonString(request), callBack); }
	public static void updateMessageState(UpdateMessageStateRequest request, RequestCallBack<String> callBack) { send(UpdateMessageStateRequest.toJsonString(request), callBack); }
	public static void deleteMessage(DeleteMessageRequest request, RequestCallBack<String> callBack) { send(DeleteMessageRequest.toJsonString(request), callBack); }
	public static void midNightEM(MidNightEMRequest request, RequestCallBack<String> callBack) { send(MidNightEMRequest.toJsonString(request), callBack); }
	public static void getpatientMsg(GetPatientInfoRequest request, RequestCallBack<String> callBack) { send(GetPatientInfoRequest.toJsonString(request), callBack); }
	public static void savePatientInfo(SavePatientInfoRequest request, RequestCallBack<String> callBack) { send(SavePatientInfoRequest.toJsonString(request), callBack); }
	public static void savePatientInfo2(SavePatientInfo2Request request, RequestCallBack<String> callBack) { send(SavePatientInfo2Request.toJsonString(request), callBack); }
	public static void hzServiceInfo(HzServiceInfoRequest request, RequestCallBack<String> callBack) { send(HzServiceInfoRequest.toJsonString(request), callBack); }
	public static void sendMsgToWeChat(SendMsgToWeChatRequest request, RequestCallBack<String> callBack) { send(SendMsgToWeChatRequest.toJsonString(request), callBack); }
	public static void patientCallAuth(PatientCallAuthRequest request, RequestCallBack<String> callBack) { send(PatientCallAuthRequest.toJsonString(request), callBack); }
	public static void doctorCallPatient(DoctorCallPatientRequest request, RequestCallBack<String> callBack) { send(DoctorCallPatientRequest.toJsonString(request), callBack); }
	public static void doctorCall(DoctorCallRequest request, RequestCallBack<String> callBack) { send(DoctorCallRequest.toJsonString(request), callBack); }
	public static void diagnosisList(DiagnosisListRequest request, RequestCallBack<String> callBack) { send(DiagnosisListRequest.toJsonString(request), callBack); }
	public static void diagnsisShift(DiagnosisShiftRequest request, RequestCallBack<String> callBack) { send(DiagnosisShiftRequest.toJsonString(request), callBack); }
	public static void contactGroupInfo(ContactGroupInfoRequest request, RequestCallBack<String> callBack) { send(ContactGroupInfoRequest.toJsonString(request), callBack); }
	public static void changeGroup(ChangeGroupRequest request, RequestCallBack<String> callBack) { send(ChangeGroupRequest.toJsonString(request), callBack); }
	public static void getGuid(GetUserGuidRequest request, RequestCallBack<String> callBack) { send(GetUserGuidRequest.toJsonString(request), callBack); }
	public static void diagnosisAdd(DiagnosisAddRequest request, RequestCallBack<String> callBack) { send(DiagnosisAddRequest.toJsonString(request), callBack); }
}
