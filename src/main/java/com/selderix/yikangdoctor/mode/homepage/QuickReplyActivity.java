/*
 * Shows the doctor's quick-reply phrases in a list and hands the chosen phrase back through
 * SPUtils. getData loads the list from the JSON cache in SharedPreferencesUtils, or calls
 * getReplyDatas when the cache is empty. getReplyDatas asks HomeApi, appends a "+添加自定义" row,
 * writes the list back to the cache and refreshes the shared replydatas list behind the adapter.
 * The last row opens EditReplyActivity, and any other row stores its decoded text under "close"
 * and finishes. Cancel, a touch on the window, or the adapter's execute callback also finish the
 * activity.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ruit.utils.sdk.SPUtils;
import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.OpenQuickReplyRequest;
import com.selderix.yikangdoctor.bean.request.QuickReplyRequest;
import com.selderix.yikangdoctor.bean.response.ReplyInfoResponse;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.silent.adapter.ReplyAdapter;
import com.silent.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64;

/**
 * 快速回复
 */
public class QuickReplyActivity extends BaseActivity implements
		CallBackInterface {
	private Context context;
	private QuickReplyActivity instance;
	/**
	 * Built over replydatas, so any change to that list must be followed by notifyDataSetChanged;
	 * the adapter also gets this activity as its CallBackInterface.
	 */
	public ReplyAdapter replydapter;
	// 快速回复
	private List<ReplyInfoResponse> replydatas = new ArrayList<ReplyInfoResponse>();
	// 这里的"添加自定义" 是以 "+添加自定义"来显示
	@ViewInject(R.id.lv_quickreply_for_activity)
	ListView lv_quickreply_for_activity;

	@ViewInject(R.id.tv_add)
	TextView tv_add;
	@ViewInject(R.id.tv_cancle)
	TextView tv_cancle;

	/**
	 * Spacer above the content that init resizes to fill the status bar area.
	 */
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_reply_activity);

		context = this;
		// Must run before init, because init uses the injected views and would get null fields
		// otherwise.
		ViewUtils.inject(this);

		// 初始化View
		init();
		initTransparentTitle();
	}

	/**
	 * Collapses tv_ba to zero height, then on API 19 and above makes the status bar translucent
	 * and gives tv_ba titleHeight so content is not drawn under it.
	 */
	public void initTransparentTitle() {
		tv_ba.getLayoutParams().height = 0;

		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);

			tv_ba.setLayoutParams(lParams);

		}
	}

	/**
	 * 初始化View
	 */
	private void init() {
		instance = this;
		// 创建adapter
		replydapter = new ReplyAdapter(context, replydatas, instance);
		lv_quickreply_for_activity.setAdapter(replydapter);
		// Called after setAdapter so a cache hit can notify the adapter at once.
		getData();
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(EditReplyActivity.getIntent(context));
				finish();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_quickreply_for_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The final row is the add-custom entry: with three phrases plus that row the size
				// is 4, so position 3 opens the editor.
				if ((replydatas.size() - 1) == position) {
					startActivity(EditReplyActivity.getIntent(context));
					finish();
				} else {
					// 键盘下面那条条 关闭
					SPUtils.putBoolean("isOpen", false);
					// Msg is read as Base64; if decoding throws, the raw Msg is used as the text.
					String msg;
					try {
						msg = new String(Base64.decode(replydatas.get(position).Msg));
					} catch (Exception e) {
						msg = replydatas.get(position).Msg;
					}
					// The caller finds the chosen phrase under the "close" key.
					SPUtils.putString("close", msg);
					Intent intent = new Intent();
					QuickReplyActivity.this.setResult(RESULT_OK, intent);

					// Switches the left title icon on the HomePageFragment singleton.
					HomePageFragment.getInstance().titles.iv_left
							.setImageResource(R.drawable.close);
					finish();
				}

			}
		});
	}

	/*
	 * 获取缓存快捷回复
	 */
	private void getData() {
		// Cleared first so repeated calls do not add the same phrases twice.
		replydatas.clear();
		String data = SharedPreferencesUtils.getData(context);
		// An empty cache means no list has been saved yet, so the phrases come from the server.
		if (TextUtils.isEmpty(data)) {
			// 接口获取快捷回复
			getReplyDatas();
		} else {
			String data1 = SharedPreferencesUtils.getData(context);
			List<ReplyInfoResponse> lists = ReplyInfoResponse.getclazz(data1);
			replydatas.addAll(lists);
			replydapter.notifyDataSetChanged();

		}
	}

	/**
	 * 
	 * @功能：进入页面的Intent
	 * @param context
	 * @return
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, QuickReplyActivity.class);
		return intent;
	}

	/**
	 * Sends an open request with open and type both "1" for the given id; on code 1000 with a
	 * leading "1" flag in the message the list is hidden. Nothing happens on failure.
	 */
	private void OpenQuickReply(String idInfo) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			int userID = UserManager.getUserID();
			String id = idInfo;
			String open = "1";
			String type = "1";
			OpenQuickReplyRequest request = new OpenQuickReplyRequest(userID
					+ "", id + "", open + "", type + "");
			HomeApi.openQuickReply(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse baseResponse = BaseResponse
							.getBaseResponse(responseInfo.result);
					if (baseResponse.getCode() == 1000) {
						// The message is "flag|text"; the pipe is escaped because split takes a
						// regular expression.
						String[] split = baseResponse.getMsg().split("\\|");
						String string = split[0];
						if ("1".equals(string)) {
							lv_quickreply_for_activity.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});

		}
	}

	private void getReplyDatas() {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			int userID = UserManager.getUserID();
			String type = "1";
			QuickReplyRequest sr = new QuickReplyRequest(userID + "",
					type);
			HomeApi.quickReply(sr, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse result = BaseResponse
							.getBaseResponse(responseInfo.result);
					// A leading "1" flag shows the text after the pipe as a toast, whatever the
					// code.
					String[] split = result.getMsg().split("\\|");
					String string = split[0];
					if ("1".equals(string)) {
						ToastUtils.showShort(split[1] + "");
					}
					// Code 1000 returns the server phrases; the add row is appended, so two
					// phrases give a cached list of three.
					if (1000 == result.getCode()) {
						List<ReplyInfoResponse> lists = ReplyInfoResponse
								.getclazz(result.getData());
						// The add row has ID "-1" and Def "0", and it must stay last, because
						// onItemClick tests for the final position.
						ReplyInfoResponse res = new ReplyInfoResponse();
						res.Def = "0";
						res.ID = "-1";
						res.Msg = "+添加自定义";
						lists.add(res);
						Gson gson = new Gson();
						String json = gson.toJson(lists);
						// Caching the list lets the next getData skip the network.
						SharedPreferencesUtils.setData(context, json);
						replydatas.clear();
						replydatas.addAll(lists);
						replydapter.notifyDataSetChanged();

					} else if (2100 == result.getCode()) {
						// Code 2100 caches a list holding only the add row, so the next getData
						// reads that cache instead of asking the server again.
						List<ReplyInfoResponse> lists = new ArrayList<ReplyInfoResponse>();
						ReplyInfoResponse res = new ReplyInfoResponse();
						res.Def = "0";
						res.ID = "-1";
						res.Msg = "+添加自定义";
						lists.add(res);
						Gson gson = new Gson();
						String json = gson.toJson(lists);
						SharedPreferencesUtils.setData(context, json);
						replydatas.clear();
						replydatas.addAll(lists);
						replydapter.notifyDataSetChanged();
					}
					// Dismissed on success and on failure alike.
					LoadingDailog.dismiss();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.showLong(R.string.no_networks_found);
					LoadingDailog.dismiss();
				}
			});
		}
	}

	/**
	 * Any touch that reaches the activity itself closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Called back by ReplyAdapter and closes the screen.
	 */
	@Override
	public void execute() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();

		intent.putExtra("result", "-1");

		// Sets result code 1 with extra "result" = "-1".
		this.setResult(1, intent);

	}

}
