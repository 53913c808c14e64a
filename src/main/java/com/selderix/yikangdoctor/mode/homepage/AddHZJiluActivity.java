/*
 * Screen for adding a diagnosis record for one patient, whose ID arrives in the "ID" extra. init
 * fixes the record time when the screen opens and shows its date. Saving sends a
 * DiagnosisAddRequest with the user ID, the patient ID, the full time and the Base64 content
 * through FirstApi. On code 1000 it has HZJiLuFragment, if alive, reload page 1, then closes.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.oruitkey.OruitBase64;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.DiagnosisAddRequest;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加诊疗记录：内容以 Base64 发送，成功后刷新记录列表
 */
public class AddHZJiluActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.edit_content)
	EditText edit_content;
	private TitleUtil titles;
	private Context context;
	private String ID;// 患者ID
	/**
	 * Set once in init and used for both the display and the request, so the record carries the
	 * time the screen opened, not the time of saving.
	 */
	private Date time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_addhzjilu_ac);
		ViewUtils.inject(this);
		context = this;
		ID = getIntent().getStringExtra("ID");
		initTransparentTitle();
		init();
	}

	public void initTransparentTitle() {
		title.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			title.setLayoutParams(lParams);
		}
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_title.setText("添加记录");
		titles.tv_right.setText("保存");
		titles.tv_right.setVisibility(View.VISIBLE);
		// 记录时间为当前时间
		time = new Date();
		// Only the date is shown; the request carries the time down to seconds.
		tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(time));
	}

	public static Intent getIntent(Context context, String ID) {
		Intent intent = new Intent(context, AddHZJiluActivity.class);
		intent.putExtra("ID", ID);
		return intent;
	}

	@Override
	@OnClick({ R.id.title_iv_left_image, R.id.title_tv_right_text })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left_image:
			finish();
			break;
		case R.id.title_tv_right_text:
			diagnosisAdd();
			break;
		default:
			break;
		}
	}

	private void diagnosisAdd() {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		// Trimmed, so text made only of spaces is rejected, and the trimmed text is what gets
		// sent.
		String content = edit_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showShort("记录内容不能为空");
			return;
		}
		DiagnosisAddRequest request = new DiagnosisAddRequest(UserManager.getUserID() + "", ID,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time), OruitBase64.encode(content.getBytes()));
		LoadingDailog.show(context, "正在提交...");
		FirstApi.diagnosisAdd(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				// The first character is the flag, and the text starts after one separator
				// character; for example, "1|Saved" shows "Saved".
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					// 记录列表回到第一页
					if (HZJiLuFragment.getInstance() != null) {
						// Reloading from page 1 puts the new record into a freshly loaded list.
						HZJiLuFragment.getInstance().getDatas(1);
					}
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDailog.dismiss();
				// Any request failure shows the no-network message.
				ToastUtils.showLong(R.string.no_networks_found);
			}
		});
	}
}
