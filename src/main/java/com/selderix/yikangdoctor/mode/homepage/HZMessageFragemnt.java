/*
 * Loads and shows one patient's details for the logged-in user, with the patient chosen by the ID
 * in the fragment arguments. initView injects the views, stores the static instance and starts
 * getDatas behind a loading dialog. A code-1000 response is parsed into patient and fills the
 * photo, name, sex and age, first-visit date and decoded text fields. onClick then uses that
 * patient object for two kinds of row. Editor rows open a text editor for the remark, ICD-10 code,
 * diagnosis or description, preloaded with the shown value. Web rows open a page titled with the
 * patient's name for one of five links.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.date.DateUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.oruitkey.OruitBase64;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.GetPatientInfoRequest;
import com.selderix.yikangdoctor.bean.response.GetPatientInfoResponse;
import com.selderix.yikangdoctor.mode.me.HelpWebActivity;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;

/**
 * 患者 信息录入
 */
public class HZMessageFragemnt extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.img_head)
	ImageView img_head;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_sex_age)
	TextView tv_sex_age;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_beizhu)
	TextView tv_beizhu;
	@ViewInject(R.id.tv_icd)
	TextView tv_icd;
	@ViewInject(R.id.tv_zhenduan)
	TextView tv_zhenduan;
	@ViewInject(R.id.tv_miaoshu)
	TextView tv_miaoshu;
	@ViewInject(R.id.tv_jiankangjiance)
	TextView tv_jiankangjiance;
	@ViewInject(R.id.tv_jiankangpinggu)
	TextView tv_jiankangpinggu;
	@ViewInject(R.id.tv_tijianbaogao)
	TextView tv_tijianbaogao;
	@ViewInject(R.id.tv_jiankangganyu)
	TextView tv_jiankangganyu;
	@ViewInject(R.id.tv_diaocha)
	TextView tv_diaocha;
	private GetPatientInfoResponse patient;
	/**
	 * Set in initView before loading, so getInstance returns null until a view has been built and
	 * then returns the latest one.
	 */
	private static HZMessageFragemnt instance;

	private String ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ID = getArguments().getString("ID");
	}

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.hzmessage_frag, null);
		ViewUtils.inject(this, view);
		instance = this;
		init();
		return view;
	}

	public static HZMessageFragemnt getInstance() {
		return instance;
	}

	private void init() {
		LoadingDailog.show(context, "加载中...");
		getDatas();
	}

	public void getDatas() {

		// The user ID becomes a string by concatenation, and the patient ID is sent as it came
		// from the arguments.
		GetPatientInfoRequest gr = new GetPatientInfoRequest(UserManager.getUserID() + "", ID);
		FirstApi.getpatientMsg(gr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				System.out.println(responseInfo.result);
				// Same rule as the records list: a message starting with "1" is toasted without
				// its first two characters.
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					patient = GetPatientInfoResponse.getclazz(br.getData());
					// The corner radius is half the image view's layout width, so a width of 120
					// gives 60.
					RoundImageLoaderUtil.getInstance(getActivity(), img_head.getLayoutParams().width / 2)
							.loadImage(patient.Photo, img_head);
					tv_name.setText(patient.Name);
					// Sex "1" shows 男 and any other value shows 女, followed by two spaces, the age
					// and 岁.
					tv_sex_age.setText(("1".equals(patient.Sex) ? "男" : "女") + "  " + patient.Age + "岁");
					// An empty or null Time leaves only the label. Otherwise the value is
					// reformatted from date-time to date only, which drops the hour, minute and
					// second.
					tv_time.setText(TextUtils.isEmpty(patient.Time)?"初诊时间:":"初诊时间: "+DateUtil.formatToformat(patient.Time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					// Remark, diagnosis and description arrive Base64 encoded and are decoded to
					// platform-charset text. The editor rows later receive this decoded text from
					// the TextViews.
					tv_beizhu.setText(new String(OruitBase64.decode(patient.Remark)));
					// A null or empty ICD-10 code is shown as an empty string.
					tv_icd.setText(TextUtils.isEmpty(patient.Icd10) ? "" : patient.Icd10);
					tv_zhenduan.setText(new String(OruitBase64.decode(patient.Diagnosis)));
					tv_miaoshu.setText(new String(OruitBase64.decode(patient.Description)));
				}
				// Dismissed after every success, including non-1000 codes that leave patient
				// unchanged.
				LoadingDailog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("请求失败");
				// A failed load leaves patient as it was, so after a failed first load the rows
				// stay inactive.
				ToastUtils.showLong(R.string.no_networks_found);
				LoadingDailog.dismiss();
			}
		});
	}

	@Override
	@OnClick({ R.id.rl_person, R.id.rl_tijianbaogao, R.id.rl_jiankangganyu, R.id.rl_beizhu, R.id.rl_beizhu, R.id.rl_zhenduan,
			R.id.rl_miaoshu, R.id.rl_jiankangjiance, R.id.rl_jiankangpinggu, R.id.rl_diaocha,R.id.rl_icd})
	public void onClick(View v) {
		if (patient == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.rl_person: // 用户信息
			// patient is set only by a load that returned code 1000. Before that, no row does
			// anything.
			startActivity(PatientMessageActivity.getIntent(getActivity(), patient));
			break;
		case R.id.rl_beizhu: // 备注
			// Each editor row passes its own type code, a title, the text now shown in its field
			// and the patient's UserId. The codes are "4" for remark, "1" for ICD-10, "2" for
			// diagnosis and "3" for description.
			startActivity(EditTextActivity.getIntent(getActivity(), "4", "备注", tv_beizhu.getText().toString(), patient.UserId));
			break;
		case R.id.rl_icd: // icd
			startActivity(EditTextActivity.getIntent(getActivity(), "1", "ICD-10编码", tv_icd.getText().toString(), patient.UserId));
			break;
		case R.id.rl_zhenduan: // zhenduan
			startActivity(EditTextActivity.getIntent(getActivity(), "2", "诊断", tv_zhenduan.getText().toString(), patient.UserId));
			break;
		case R.id.rl_miaoshu: // miaoshu
			startActivity(EditTextActivity.getIntent(getActivity(), "3", "病情描述",tv_miaoshu.getText().toString(), patient.UserId));
			break;
		case R.id.rl_jiankangjiance: // 健康监测
			// Web rows use an empty first argument and title the page with the patient's name plus
			// the section label. Monitoring uses Link1, assessment Link2, survey Link3, report
			// Link4 and intervention Link5.
			startActivity(HelpWebActivity.getIntent2(getActivity(), "", patient.Name + "的健康监测", patient.Link1));
			break;
		case R.id.rl_jiankangpinggu: // 健康评估
			startActivity(HelpWebActivity.getIntent2(getActivity(), "", patient.Name + "的健康评估", patient.Link2));
			break;
		case R.id.rl_tijianbaogao: // 体检报告
			startActivity(HelpWebActivity.getIntent2(getActivity(), "", patient.Name + "的体检报告", patient.Link4));
			break;
		case R.id.rl_jiankangganyu: // 健康干预
			startActivity(HelpWebActivity.getIntent2(getActivity(), "", patient.Name + "的健康干预", patient.Link5));
			break;
		case R.id.rl_diaocha: // 病情调查
			startActivity(HelpWebActivity.getIntent2(getActivity(), "", patient.Name + "的病情调查", patient.Link3));
			break;

		default:
			break;
		}
	}
}
