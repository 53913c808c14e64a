package com.selderix.yikangdoctor.net;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selderix.yikangdoctor.bean.request.ChangePassWordRequest;
import com.selderix.yikangdoctor.bean.request.CheckVersionRequest;
import com.selderix.yikangdoctor.bean.request.CommonSendVCodeRequest;
import com.selderix.yikangdoctor.bean.request.FindPassWordRequest;
import com.selderix.yikangdoctor.bean.request.HospitalListRequest;
import com.selderix.yikangdoctor.bean.request.SaveDoctorInfoRequest;
import com.selderix.yikangdoctor.bean.request.SaveFreeDayRequest;
import com.selderix.yikangdoctor.bean.request.SaveResumeRequest;
import com.selderix.yikangdoctor.bean.request.SaveUserPhoto2Request;
import com.selderix.yikangdoctor.bean.request.ServiceInfoRequest;
import com.selderix.yikangdoctor.bean.request.UserLoginRequest;
import com.selderix.yikangdoctor.bean.request.UserRegisterRequest;

/**
 * 登录、注册与个人资料接口
 */
public class LoginApi extends BaseApi {
	public static void userLogin(UserLoginRequest request, RequestCallBack<String> callBack) { send(UserLoginRequest.toJsonString(request), callBack); }
	public static void userRegister(UserRegisterRequest request, RequestCallBack<String> callBack) { send(UserRegisterRequest.toJsonString(request), callBack); }
	public static void commonSendVCode(CommonSendVCodeRequest request, RequestCallBack<String> callBack) { send(CommonSendVCodeRequest.toJsonString(request), callBack); }
	public static void commonSendVCode_1(CommonSendVCodeRequest request, RequestCallBack<String> callBack) { send(CommonSendVCodeRequest.toJsonString(request), callBack); }
	public static void findPassWord(FindPassWordRequest request, RequestCallBack<String> callBack) { send(FindPassWordRequest.toJsonString(request), callBack); }
	public static void ChangePassWord(ChangePassWordRequest request, RequestCallBack<String> callBack) { send(ChangePassWordRequest.toJsonString(request), callBack); }
	public static void hospitalList(HospitalListRequest request, RequestCallBack<String> callBack) { send(HospitalListRequest.toJsonString(request), callBack); }
	public static void saveDoctorInfo(SaveDoctorInfoRequest request, RequestCallBack<String> callBack) { send(SaveDoctorInfoRequest.toJsonString(request), callBack); }
	public static void saveIntro(SaveResumeRequest request, RequestCallBack<String> callBack) { send(SaveResumeRequest.toJsonString(request), callBack); }
	public static void saveUserPhoto2(SaveUserPhoto2Request request, RequestCallBack<String> callBack) { send(SaveUserPhoto2Request.toJsonString(request), callBack); }
	public static void saveFreeDay(SaveFreeDayRequest request, RequestCallBack<String> callBack) { send(SaveFreeDayRequest.toJsonString(request), callBack); }
	public static void serviceInfo(ServiceInfoRequest request, RequestCallBack<String> callBack) { send(ServiceInfoRequest.toJsonString(request), callBack); }
	public static void checkVersion(CheckVersionRequest request, RequestCallBack<String> callBack) { send(CheckVersionRequest.toJsonString(request), callBack); }
}
