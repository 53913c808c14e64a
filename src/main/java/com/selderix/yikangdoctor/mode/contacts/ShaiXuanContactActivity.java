/*
 * Shows the patients that match the filter values passed in the extras, sorted for a letter side
 * bar; tapping a row opens HZChatActivity for that patient. onCreate reads the extras, and init
 * sets up the title, the overlay and the adapter before getDatas posts a PatientSelectionRequest
 * for the current user. The callback appends results to datas, which the adapter holds, then tags
 * each entry with a first letter, sorts and refreshes the list. The letter overlay added to the
 * window manager in init is removed in onDestroy.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.PinyinComparator;
import com.selderix.yikangdoctor.bean.request.PatientSelectionRequest;
import com.selderix.yikangdoctor.bean.response.SearchContactsResponse;
import com.selderix.yikangdoctor.mode.homepage.HZChatActivity;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.HanZiToPinYin;
import com.selderix.yikangdoctor.view.SideBar;
import com.silent.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShaiXuanContactActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleUtil titles;
	private Context context;
	@ViewInject(R.id.lv_star)
	ListView lv_star;
	@ViewInject(R.id.sb_star)
	SideBar sb_star;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private List<SearchContactsResponse> datas;
	private MyAdapter adapter;
	/**
	 * Filled from the intent extras; an extra that is missing leaves its field null.
	 */
	private String content, sex, startYears, endYears, ly, time;
	@ViewInject(R.id.tv_con)
	TextView tv_con;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_starlist_ac);
		ViewUtils.inject(this);

		context = this;
		// The extras must be read before init, because init starts the request with these fields.
		Intent intent = getIntent();
		content = intent.getStringExtra("content");
		sex = intent.getStringExtra("sex");
		ly = intent.getStringExtra("ly");
		startYears = intent.getStringExtra("startYears");
		endYears = intent.getStringExtra("endYears");
		time = intent.getStringExtra("time");
		initTransparentTitle();
		init();
	}
	/**
	 * 设置透明的状态，但是 titlebar使用sterm的背景
	 */
	public void initTransparentTitle() {
		tv_con.getLayoutParams().height=0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, titleHeight);
			tv_con.setLayoutParams(lParams);
		}
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titles.tv_title.setText("筛选结果");
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);

		// Letter overlay for the side bar, added as its own window that cannot take focus or
		// touches; onDestroy removes it.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.GONE);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		mWindowManager.addView(mDialogText, lp);
		sb_star.setTextView(mDialogText);
		// The adapter keeps this same list, so adding to datas and calling notifyDataSetChanged
		// updates the view.
		datas = new ArrayList<SearchContactsResponse>();
		adapter = new MyAdapter(context, datas);
		lv_star.setAdapter(adapter);
		// Both request callbacks dismiss this loading dialog.
		LoadingDailog.show(context, "加载中...");
		getDatas(content, sex, ly, startYears, endYears, time);

		lv_star.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes datas directly, matching the order left by the sort.
				startActivity(HZChatActivity.getIntent(context, datas.get(position).ID,
						datas.get(position).Name, datas.get(position).Photo,false));
			}
		});
	}

	private void getDatas(String content, String sex, String ly,
			String startYears, String endYears, String time) {
		// The user id is turned into a string for the request.
		PatientSelectionRequest request = new PatientSelectionRequest(
				UserManager.getUserID() + "", content, sex, ly, startYears,
				endYears, time);
		ContactApi.patientSelection(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse = BaseResponse
						.getBaseResponse(responseInfo.result);
				// A message starting with "1" is shown from its third character on; for example
				// "1|abc" shows "abc".
				if ("1".equals(baseResponse.getMsg().substring(0, 1))) {
					ToastUtils.showLong(baseResponse.getMsg().substring(2));
				}
				// Only code 1000 adds results. The loop then sets litter on every entry: the first
				// pinyin letter of the name if it is a letter, otherwise "".
				if (1000 == baseResponse.getCode()) {
					List<SearchContactsResponse> lists = SearchContactsResponse
							.getclazz(baseResponse.getData());
					datas.addAll(lists);
					for (int i = 0; i < datas.size(); i++) {
						if (!TextUtils.isEmpty(datas.get(i).Name)
								&&
								HanZiToPinYin.firstChar(datas.get(i).Name)
										.matches("[a-z,A-Z]")) {
							datas.get(i).litter = HanZiToPinYin.firstChar(datas
									.get(i).Name);
						} else {
							datas.get(i).litter = "";
						}
					}
				}
				// Sorting, side bar hookup, refresh and dismiss run whatever the code was.
				Collections.sort(datas, new PinyinComparator());
				sb_star.setListView(lv_star);
				adapter.notifyDataSetChanged();
				LoadingDailog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
				LoadingDailog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The overlay window is removed before super.onDestroy.
		mWindowManager.removeView(mDialogText);
		super.onDestroy();
	}

	@Override
	@OnClick({ R.id.title_iv_left_image })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left_image:
			finish();
			break;
		}
	}

	/**
	 * These keys must match the ones onCreate reads.
	 */
	public static Intent getIntent(Context context, String content, String sex,
			String ly, String startYears, String endYears, String time) {
		Intent intent = new Intent(context, ShaiXuanContactActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("ly", ly);
		intent.putExtra("startYears", startYears);
		intent.putExtra("endYears", endYears);
		intent.putExtra("time", time);
		intent.putExtra("sex", sex);
		return intent;
	}
}
