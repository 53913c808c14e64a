package com.selderix.yikangdoctor.net;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selderix.yikangdoctor.bean.request.AcceptMsgRequest;
import com.selderix.yikangdoctor.bean.request.CheckRegistrationRequest;
import com.selderix.yikangdoctor.bean.request.DelRegistrationRequest;
import com.selderix.yikangdoctor.bean.request.FeedbackRequest;
import com.selderix.yikangdoctor.bean.request.GetDoctorWorkTimeTemplateRequest;
import com.selderix.yikangdoctor.bean.request.GetPriceRequest;
import com.selderix.yikangdoctor.bean.request.IndexConfigRequest;
import com.selderix.yikangdoctor.bean.request.IndexInfoRequest;
import com.selderix.yikangdoctor.bean.request.InspectionItemRequest;
import com.selderix.yikangdoctor.bean.request.MyPlantemplateRequest;
import com.selderix.yikangdoctor.bean.request.PlantemplateDetailRequest;
import com.selderix.yikangdoctor.bean.request.PlantemplateTypeRequest;
import com.selderix.yikangdoctor.bean.request.RegistrationListRequest;
import com.selderix.yikangdoctor.bean.request.RegistrationRequest;
import com.selderix.yikangdoctor.bean.request.SaveIndexConfigRequest;
import com.selderix.yikangdoctor.bean.request.SavePlantemplateRequest;
import com.selderix.yikangdoctor.bean.request.SavePriceRequest;
import com.selderix.yikangdoctor.bean.request.SaveProvideRequest;
import com.selderix.yikangdoctor.bean.request.SaveUserTemplateRequest;
import com.selderix.yikangdoctor.bean.request.WalletRequest;
import com.selderix.yikangdoctor.bean.request.WalletWithdrewRequest;

/**
 * 我的页面接口
 */
public class MeAPI extends BaseApi {
	public static void indexInfo(IndexInfoRequest request, RequestCallBack<String> callBack) { send(IndexInfoRequest.toJsonString(request), callBack); }
	public static void acceptMsg(AcceptMsgRequest request, RequestCallBack<String> callBack) { send(AcceptMsgRequest.toJsonString(request), callBack); }
	public static void feedback(FeedbackRequest request, RequestCallBack<String> callBack) { send(FeedbackRequest.toJsonString(request), callBack); }
	public static void getPrice(GetPriceRequest request, RequestCallBack<String> callBack) { send(GetPriceRequest.toJsonString(request), callBack); }
	public static void savePrice(SavePriceRequest request, RequestCallBack<String> callBack) { send(SavePriceRequest.toJsonString(request), callBack); }
	public static void saveProvide(SaveProvideRequest request, RequestCallBack<String> callBack) { send(SaveProvideRequest.toJsonString(request), callBack); }
	public static void getDoctorWorkTimeTemplate(GetDoctorWorkTimeTemplateRequest request, RequestCallBack<String> callBack) { send(GetDoctorWorkTimeTemplateRequest.toJsonString(request), callBack); }
	public static void saveUserTemplate(SaveUserTemplateRequest request, RequestCallBack<String> callBack) { send(SaveUserTemplateRequest.toJsonString(request), callBack); }
	public static void registration(RegistrationRequest request, RequestCallBack<String> callBack) { send(RegistrationRequest.toJsonString(request), callBack); }
	public static void checkRegistration(CheckRegistrationRequest request, RequestCallBack<String> callBack) { send(CheckRegistrationRequest.toJsonString(request), callBack); }
	public static void registrationList(RegistrationListRequest request, RequestCallBack<String> callBack) { send(RegistrationListRequest.toJsonString(request), callBack); }
	public static void delRegistration(DelRegistrationRequest request, RequestCallBack<String> callBack) { send(DelRegistrationRequest.toJsonString(request), callBack); }
	public static void indexConfig(IndexConfigRequest request, RequestCallBack<String> callBack) { send(IndexConfigRequest.toJsonString(request), callBack); }
	public static void saveIndexConfig(SaveIndexConfigRequest request, RequestCallBack<String> callBack) { send(SaveIndexConfigRequest.toJsonString(request), callBack); }
	public static void myPlantemplate(MyPlantemplateRequest request, RequestCallBack<String> callBack) { send(MyPlantemplateRequest.toJsonString(request), callBack); }
	public static void plantemplateType(PlantemplateTypeRequest request, RequestCallBack<String> callBack) { send(PlantemplateTypeRequest.toJsonString(request), callBack); }
	public static void plantemplateDetail(PlantemplateDetailRequest request, RequestCallBack<String> callBack) { send(PlantemplateDetailRequest.toJsonString(request), callBack); }
	public static void savePlantemplate(SavePlantemplateRequest request, RequestCallBack<String> callBack) { send(SavePlantemplateRequest.toJsonString(request), callBack); }
	public static void inspectionItem(InspectionItemRequest request, RequestCallBack<String> callBack) { send(InspectionItemRequest.toJsonString(request), callBack); }
	public static void wallet(WalletRequest request, RequestCallBack<String> callBack) { send(WalletRequest.toJsonString(request), callBack); }
	public static void walletWithdrew(WalletWithdrewRequest request, RequestCallBack<String> callBack) { send(WalletWithdrewRequest.toJsonString(request), callBack); }
}
