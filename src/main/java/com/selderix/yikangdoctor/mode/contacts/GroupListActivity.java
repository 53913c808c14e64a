/*
 * Shows the user's group chats as a paged list that can be pulled down to reload from page 1 or
 * pulled up to load the next page. pageindex tracks the last page requested, and datas holds the
 * rows in page order. getDatas clears the rows when it fetches page 1 and otherwise appends.
 * Tapping a row opens the chat for that group and closes this screen; the title icons close it or
 * open GroupSendActivity.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.easemob.chatuidemo.activity.DoctorChatActivity;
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
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.TalkGroupListRequest;
import com.selderix.yikangdoctor.bean.response.TalkGroupListResponse;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 医生群聊
 * 
 */
public class GroupListActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TitleUtil titles;
	@ViewInject(R.id.lv_grouplist)
	PullToRefreshListView lv_grouplist;
	private MyAdapter adapter;
	private List<TalkGroupListResponse> datas;
	/**
	 * Last page requested; the refresh listener raises or resets it, and getDatas winds it back
	 * when a later page fails.
	 */
	private int pageindex = 1;
	/**
	 * Set to the newest instance in onCreate and handed out by getInstance.
	 */
	private static GroupListActivity instance;
	@ViewInject(R.id.tv_grouplist)
	TextView tv_grouplist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_grouplist_ac);
		ViewUtils.inject(this);
		context = this;
		instance = this;
		initTransparentTitle();
		init();
	}
	//透明沉浸
	public void initTransparentTitle() {
		// Same spacer setup as the other screens: zero height by default, titleHeight when the
		// status bar is translucent on API 19 and up.
		tv_grouplist.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
			tv_grouplist.setLayoutParams(lParams);
		}
	}

	public static GroupListActivity getInstance() {
		return instance;
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, GroupListActivity.class);
		return intent;
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.tv_title.setText("医生群聊");
		titles.rl_container
				.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.iv_right.setImageResource(R.drawable.add_a);
		titles.iv_right.setVisibility(View.VISIBLE);
		// BOTH enables pull-down (reload) and pull-up (next page) on the list.
		lv_grouplist.setMode(PullToRefreshBase.Mode.BOTH);
		lv_grouplist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resets to page 1 and empties the list at once, so old rows disappear
						// while the reload is pending.
						pageindex = 1;
						datas.clear();
						adapter.notifyDataSetChanged();
						getDatas(pageindex);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Raises the page before the request; a failed fetch lowers it again in
						// getDatas.
						pageindex++;
						getDatas(pageindex);
					}
				});
		datas = new ArrayList<TalkGroupListResponse>();
		adapter = new MyAdapter(context, datas);
		lv_grouplist.setAdapter(adapter);
		LoadingDailog.show(context, "加载中...");
		// The first load uses page 1, so its reply also goes through the page-1 clear in getDatas.
		getDatas(pageindex);
		lv_grouplist.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a header row, so item positions are shifted by one
				TalkGroupListResponse talk = datas.get(position-1);
				// Passes the group's chat id, name, image, admin flag and TGID, then finishes this
				// screen so going back skips the list.
				startActivity(DoctorChatActivity.getIntent2(context,talk.EMGroupID,talk.GroupName,talk.Image,true,"3",talk.IsAdmin,talk.TGID));
				finish();
			}
		});
	}

	/**
	 * 获取群聊列表
	 */
	public void getDatas(final int pageIndex) {
		TalkGroupListRequest tr = new TalkGroupListRequest(
				UserManager.getUserID() + "", pageIndex + "");
		ContactApi.talkGroupList(tr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Page 1 replaces the list; any later page appends to it.
				if (pageIndex == 1) {
					datas.clear();
					adapter.notifyDataSetChanged();
				}
				BaseResponse br = BaseResponse
						.getBaseResponse(responseInfo.result);
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					List<TalkGroupListResponse> lists = TalkGroupListResponse
							.getclazz(br.getData());
					datas.addAll(lists);
					adapter.notifyDataSetChanged();
				}
				lv_grouplist.onRefreshComplete();
				LoadingDailog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
				// Rolls back only a failed later page that is still the current one. For example,
				// pageindex 3 with page 3 failing becomes 2, so the next pull-up asks for page 3
				// again. If a pull-down has reset pageindex to 1 meanwhile, it is left alone.
				if (pageIndex > 1 && pageindex == pageIndex) {
					pageindex = pageIndex - 1;
				}
				// The refresh indicator and loading dialog end on failure as well as on success,
				// so neither stays on screen.
				lv_grouplist.onRefreshComplete();
				LoadingDailog.dismiss();
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		public MyAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.contacts_grouplist_adapter, null);
				holder = new MyHolder();
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_grouphead);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			RoundImageLoaderUtil.getInstance(context,
					holder.img_head.getLayoutParams().width / 2).loadImage(
					datas.get(position).Image, holder.img_head);
			holder.tv_name.setText(datas.get(position).GroupName);
			return convertView;
		}

		class MyHolder {
			ImageView img_head;
			TextView tv_name;
		}
	}

	@OnClick({ R.id.title_iv_left_image, R.id.title_iv_right_image })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left_image:
			finish();
			break;
		case R.id.title_iv_right_image:
			// Opens GroupSendActivity with the arguments "2" and "1".
			startActivity(GroupSendActivity.getIntent(context,"2","1"));
			break;
		}
	}
}
