/*
 * Shows the About screen: a title bar and a row of entries that open help, customer-service chat,
 * feedback, the guide, the about-us page, or run an update check. Clicks reach OnClick through
 * xUtils injection, which either starts another activity or calls CheckVersion with the installed
 * version name. CheckVersion posts a request through LoginApi. Its callback compares the first
 * returned version with the installed one using compareVersion, then offers a dialog whose OK
 * button passes the download URL to startBrowser. The outcome is written into tv_updatecontent.
 */
package com.selderix.yikangdoctor.mode.me;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.easemob.chatuidemo.activity.DoctorChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.messagedialog.MessageDialog;
import com.selderix.yikangdoctor.GuideActivity;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.CheckVersionRequest;
import com.selderix.yikangdoctor.bean.response.CheckVersionResponse;
import com.selderix.yikangdoctor.net.LoginApi;

import java.util.List;

/**
 * 功能： 关于
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(value = R.id.iv_left)
	ImageView iv_left;
	@ViewInject(value = R.id.tv_center)
	TextView tv_center;
	@ViewInject(value = R.id.tv_updatecontent)
	TextView tv_updatecontent;

	/**
	 * Spacer view at the top of the layout, sized in initTransparentTitle to fill the area under a
	 * translucent status bar.
	 */
	@ViewInject(value = R.id.tv_ba)
	TextView tv_ba;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_about_ac);
		// Injection must follow setContentView, because the annotated fields and the OnClick
		// handler are bound to views in me_about_ac; initTitle and initTransparentTitle would
		// otherwise work on null fields.
		ViewUtils.inject(this);
		context = this;
		initTitle();
		initTransparentTitle();
	}
	public void initTransparentTitle() {
		// Collapse the spacer first, so that below API 19, where the status bar stays opaque, it
		// takes no room.
		tv_ba.getLayoutParams().height=0;
		// From API 19 the window draws under a translucent status bar, so the spacer gets
		// titleHeight from BaseActivity and pushes the title row down by that amount.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}


	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("关于");
	}

	@OnClick({R.id.rl_help,R.id.rl_customerservice,R.id.rl_feedback,R.id.rl_update,R.id.rl_newfunction,R.id.rl_aboutme,R.id.rl_left})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_help:
			startActivity(HelpWebActivity.getIntent(context, "1","帮助手册"));
			break;
		case R.id.rl_customerservice:
			startActivity(DoctorChatActivity.getIntent(context, "109", "客服","",false,"1"));
			break;
		case R.id.rl_feedback:
			startActivity(FeedbackActivity.getIntent(context));
			break;
		case R.id.rl_update:
			// The installed versionName is passed as the versionCode argument, with "2" as the
			// request's systemType.
			CheckVersion(getVersionName(context), "2");
			break;
		case R.id.rl_newfunction:
			startActivity(GuideActivity.getIntent(context, "2"));
			break;
		case R.id.rl_aboutme:
			startActivity(AboutMeActivity.getIntent(context));
			break;
		case R.id.rl_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 检测版本更新
	 */
	public void CheckVersion(final String versionCode, String systemType) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		} else {

			CheckVersionRequest request = new CheckVersionRequest(versionCode,
					systemType);
			// The loading dialog stays up until onSuccess or onFailure dismisses it.
			LoadingDailog.show(context, "正在检测版本...");
			LoginApi.checkVersion(request, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LoadingDailog.dismiss();
							BaseResponse result = BaseResponse
									.getBaseResponse(responseInfo.result);
							// The message holds a flag and a text separated by '|'; when the flag
							// is "1" the text is toasted, so "1|ok" shows "ok". This runs whatever
							// the code checked next.
							String[] split = result.getMsg().split("\\|");
							if ("1".equals(split[0])) {
								ToastUtils.showShort(split[1] + "");
							}

							// Only code 1000 is read as carrying version data, and the first entry
							// of the list is taken as the release to compare against.
							if (result.getCode() == 1000) {
								List<CheckVersionResponse> response = CheckVersionResponse
										.getclazz(result.getData());
								if (response != null && response.size()!=0) {
									final CheckVersionResponse checkVersionResponse = response.get(0);
									// The download is offered only when the server version is
									// strictly newer; an equal or older one shows the up-to-date
									// text, and a null or empty list leaves the screen unchanged.
									if (compareVersion(checkVersionResponse.Code, versionCode) > 0) {
										final MessageDialog messageDialog = new MessageDialog(AboutActivity.this);
										messageDialog.setTitle("是否下载"+checkVersionResponse.Name);
										messageDialog.setMessage(checkVersionResponse.Intro);
										messageDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// OK does not dismiss the dialog; it only opens the
												// URL.
												startBrowser(checkVersionResponse.URL);
											}
										});
										messageDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												messageDialog.dismiss();
											}
										});
										messageDialog.show();
										tv_updatecontent.setText(checkVersionResponse.Name);
									} else {
										tv_updatecontent.setText("已是最新版本");
									}
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LoadingDailog.dismiss();
							ToastUtils.showShort(getResources().getString(
									R.string.request_failure));
						}
					});

		}
	}
	/**
	 * 获取版本名称
	 */
	public String getVersionName(Context context) {
		// Returns "" when the name is absent or the package lookup fails, and compareVersion
		// treats that as version 0.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				versionName = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * Compares dotted versions part by part and returns -1, 0 or 1. Missing parts count as "0", so
	 * "2.0" equals "2". Parts are digit strings without leading zeros, so the longer one is the
	 * larger number and equal lengths fall back to character order. For example, "1.10" against
	 * "1.9" returns 1 at the second part, and no integer parsing means long parts cannot overflow.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a == null ? new String[0] : a.trim().split("\\.");
		String[] pb = b == null ? new String[0] : b.trim().split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			String x = i < pa.length ? versionPart(pa[i]) : "0";
			String y = i < pb.length ? versionPart(pb[i]) : "0";
			if (x.length() != y.length()) {
				return x.length() < y.length() ? -1 : 1;
			}
			int c = x.compareTo(y);
			if (c != 0) {
				return c < 0 ? -1 : 1;
			}
		}
		return 0;
	}
	/**
	 * Keeps the leading digits of a part, then strips leading zeros while leaving at least one
	 * digit. So "007b" gives "7", "000" gives "0", and a part with no leading digit, such as
	 * "beta" or "", gives "0".
	 */
	private static String versionPart(String s) {
		int end = 0;
		while (end < s.length() && s.charAt(end) >= '0' && s.charAt(end) <= '9') {
			end++;
		}
		if (end == 0) {
			return "0";
		}
		int start = 0;
		while (start < end - 1 && s.charAt(start) == '0') {
			start++;
		}
		return s.substring(start, end);
	}
	public void startBrowser(String url){
		Intent intent= new Intent();
		// Hands the URL to whatever activity handles ACTION_VIEW for it.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		return intent;
	}
	
}
