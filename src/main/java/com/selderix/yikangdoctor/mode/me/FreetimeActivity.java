/*
 * Lets the user choose a free period of 0, 1, 3, 7, 14 or 30 days, or unlimited, sent as "-1". The
 * caller passes the current value in the "freetime" extra, and init shows the check mark on the
 * matching row. Tapping a row moves the mark through check and saves the choice at once with
 * saveFreeDay. A code-1000 reply returns the value as the "day" extra with RESULT_OK and closes
 * the screen; the back row closes it with no result.
 */
package com.selderix.yikangdoctor.mode.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.SaveFreeDayRequest;
import com.selderix.yikangdoctor.net.LoginApi;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费期限 Activity
 */
public class FreetimeActivity extends BaseActivity {

	private Context context;

	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;

	/**
	 * Check-mark images, one per option; they are toggled by visibility to show the current
	 * choice.
	 */
	@ViewInject(R.id.iv_day0)
	ImageView iv_day0;
	@ViewInject(R.id.iv_day1)
	ImageView iv_day1;
	@ViewInject(R.id.iv_day3)
	ImageView iv_day3;
	@ViewInject(R.id.iv_day7)
	ImageView iv_day7;

	@ViewInject(R.id.iv_day14)
	ImageView iv_day14;
	@ViewInject(R.id.iv_day30)
	ImageView iv_day30;
	@ViewInject(R.id.iv_dayinfinite)
	ImageView iv_dayinfinite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_freetime_ac);
		ViewUtils.inject(this);
		context = this;
		init();
		initTitle();
		initTransparentTitle();
	}

	/**
	 * 矫正头部位置
	 */
	@SuppressLint("NewApi")
	public void initTransparentTitle() {
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	/**
	 * 头部标题
	 */
	private void initTitle() {

		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("免费期限");
	}

	private void init() {
		// A missing value or one outside the seven options makes no mark visible here.
		String freetime = getIntent().getStringExtra("freetime");
		if ("0".equals(freetime)) {
			iv_day0.setVisibility(View.VISIBLE);
		} else if ("1".equals(freetime)) {
			iv_day1.setVisibility(View.VISIBLE);
		} else if ("3".equals(freetime)) {
			iv_day3.setVisibility(View.VISIBLE);
		} else if ("7".equals(freetime)) {
			iv_day7.setVisibility(View.VISIBLE);
		} else if ("14".equals(freetime)) {
			iv_day14.setVisibility(View.VISIBLE);
		} else if ("30".equals(freetime)) {
			iv_day30.setVisibility(View.VISIBLE);
		} else if ("-1".equals(freetime)) {
			iv_dayinfinite.setVisibility(View.VISIBLE);
		}

		ids = new ArrayList<RelativeLayout>();
	}

	private List<RelativeLayout> ids;

	@OnClick({ R.id.rl_day0, R.id.rl_day1, R.id.rl_day3, R.id.rl_day7, R.id.rl_day14, R.id.rl_day30,
			R.id.rl_dayinfinite, R.id.rl_left })
	private void Onclick(View v) {
		switch (v.getId()) {
		case R.id.rl_day0:
			check("0");
			break;
		case R.id.rl_day1:
			check("1");
			break;
		case R.id.rl_day3:
			check("3");
			break;
		case R.id.rl_day7:
			check("7");
			break;
		case R.id.rl_day14:
			check("14");
			break;
		case R.id.rl_day30:
			check("30");
			break;
		case R.id.rl_dayinfinite:
			check("-1");
			break;
		case R.id.rl_left:
			finish();
			break;
		}

	}

	/**
	 * 选中免费天数并保存
	 */
	public void check(String day) {
		// After this block only the mark whose value equals day is visible. The marks move before
		// the save is confirmed, so if saving fails the new choice stays marked while the screen
		// stays open.
		iv_day0.setVisibility("0".equals(day) ? View.VISIBLE : View.GONE);
		iv_day1.setVisibility("1".equals(day) ? View.VISIBLE : View.GONE);
		iv_day3.setVisibility("3".equals(day) ? View.VISIBLE : View.GONE);
		iv_day7.setVisibility("7".equals(day) ? View.VISIBLE : View.GONE);
		iv_day14.setVisibility("14".equals(day) ? View.VISIBLE : View.GONE);
		iv_day30.setVisibility("30".equals(day) ? View.VISIBLE : View.GONE);
		iv_dayinfinite.setVisibility("-1".equals(day) ? View.VISIBLE : View.GONE);
		saveFreeDay(UserManager.getUserID() + "", day);
	}

	/**
	 * The "freetime" extra set here is read back in init to preselect a row.
	 */
	public static Intent getIntent(Context context, String freetime) {
		Intent in = new Intent(context, FreetimeActivity.class);
		in.putExtra("freetime", freetime);
		return in;
	}

	/**
	 * 保存免费天数
	 */
	public void saveFreeDay(String userID, final String days) {
		// Without a network nothing is sent and the screen stays open with the new mark already
		// shown.
		boolean netWorkConnected = NetWorkUtils.checkNetworkAvailable1(context);

		if (netWorkConnected == false) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			// 初始化参数
			SaveFreeDayRequest request = new SaveFreeDayRequest(userID, days);
			LoadingDailog.show(context, "正在提交...");
			// 网络请求
			LoginApi.saveFreeDay(request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse base = BaseResponse.getBaseResponse(responseInfo.result);
					String msg = base.getMsg();
					// Same "flag|text" message form as the other requests: text after "|" is
					// toasted when the flag is "1".
					String[] split = msg.split("\\|");
					if ("1".equals(split[0])) {
						ToastUtils.showShort(split[1] + "");
					}

					// On success the chosen value goes back unchanged, e.g. "-1", which the caller
					// shows as "不限".
					if (base.getCode() == 1000) {
						Intent in = new Intent();
						in.putExtra("day", days);
						setResult(RESULT_OK,in);
						finish();
					} else {
						// On any other code the whole raw message, flag segment included, is
						// toasted and the screen stays open.
						String msg1 = base.getMsg();
						ToastUtils.showShort(msg1);
					}

				}

				// 网络错误时的处理
				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}

			});

		}
	}

}
