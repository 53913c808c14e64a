/*
 * Shows a paged list of colleagues from the user's hospital and lets the user send a friend
 * request into a chosen contact group. onCreate injects the views, then init builds the main
 * adapter and loads page 1 through findList, while getGroupList fills the group list that the
 * bottom dialog shows. Tapping "+ 加好友" on a row opens showDialog_Group, and choosing a group sends
 * contactAdd; on code 1000 that row is marked as waiting. Pulling up at the end of the list loads
 * the next page, and both lists only ever grow by appending.
 */
package com.selderix.yikangdoctor.mode.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.ContactAddRequest;
import com.selderix.yikangdoctor.bean.request.ContactListRequset;
import com.selderix.yikangdoctor.bean.request.FindListRequest;
import com.selderix.yikangdoctor.bean.response.ContactListResponse;
import com.selderix.yikangdoctor.bean.response.FindListResponse;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.net.FindApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SameHospitalActivity extends BaseActivity {

	/**
	 * Set to this activity in onCreate before init runs, because init, findList and the adapters
	 * all use it.
	 */
	private Context context;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.pfr_listview)
	PullToRefreshListView pfr_listview;
	/**
	 * Rows of the main list, created in init; each successful page is appended, and positions from
	 * getView and showDialog_Group index into it.
	 */
	List<FindListResponse> datas;
	private mAdapter adapter;
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	private MyAdapter2 adapter2;
	/**
	 * Page number sent with findList; it starts at 1, is raised before each pull-up load and
	 * stepped back when the network check or the request fails.
	 */
	private int pageIndex = 1;
	/**
	 * Contact groups from getGroupList, shown in the group dialog; a dialog row's position picks
	 * the GID sent with contactAdd.
	 */
	private List<ContactListResponse> lists = new ArrayList<ContactListResponse>();

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_add;
		ImageView iv_headphoto;
	}

	class mAdapter extends BaseAdapter {

		public mAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_find_base, null);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
				viewHolder.iv_headphoto = (ImageView) convertView.findViewById(R.id.iv_headphoto);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads from the outer datas field, which is the same list init passed to the
			// constructor.
			final FindListResponse invitationList = datas.get(position);
			viewHolder.tv_name.setText(invitationList.Name);
			RoundImageLoaderUtil.getInstance(context, viewHolder.iv_headphoto.getLayoutParams().height / 2).loadImage(invitationList.Photo, viewHolder.iv_headphoto);
			// The listener is set again on every bind, so the captured position always matches
			// this row. Only State "0" with isAdd "0" opens the group dialog; any other state
			// ignores the tap.
			viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("0".equals(invitationList.State)) {
						String isAdd = invitationList.isAdd;
						if ("0".equals(isAdd)) {
							showDialog_Group(position);
						} else if ("1".equals(isAdd)) {
						}
					}
				}
			});
			// State "0" with isAdd "0" shows "+ 加好友", and with isAdd "1" it shows "等待验证"; State
			// "1" shows "已添加" in gray.
			if ("0".equals(invitationList.State)) {
				String isAdd = invitationList.isAdd;
				if ("0".equals(isAdd)) {
					viewHolder.tv_add.setText("+ 加好友");
				} else {
					if ("1".equals(isAdd)) {
						viewHolder.tv_add.setText("等待验证");
					}
				}
			} else if ("1".equals(invitationList.State)) {
				viewHolder.tv_add.setText("已添加");
				viewHolder.tv_add.setTextColor(Color.rgb(174, 174, 174));
			}
			return convertView;
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.find_samehospital_ac);
		context = this;
		// Fills the @ViewInject fields and binds Onclick; init and initTitle read those fields, so
		// this must come first.
		ViewUtils.inject(this);
		init();
		initTitle();
		initTransparentTitle();
		// Created before getGroupList so its callback has an adapter to notify; the dialog reuses
		// this one instance each time it opens.
		adapter2 = new MyAdapter2(context, lists);
		getGroupList();
	}

	private void getGroupList() {
		ContactListRequset cr = new ContactListRequset(UserManager.getUserID() + "", "", "0");
		ContactApi.contactLists(cr, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				// A message such as "1|abc" starts with "1", so the text from index 2, "abc", is
				// shown as a toast.
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// Only code 1000 appends the groups; getGroupList runs once, from onCreate.
				if (1000 == br.getCode()) {
					List<ContactListResponse> list = ContactListResponse.getclazz(br.getData());
					lists.addAll(list);
					adapter2.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
			}
		});
	}

	class MyAdapter2 extends BaseAdapter {

		public MyAdapter2(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.group_dialog_adapter, null);
				holder = new MyHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.item);
				holder.separator = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// The first row gets the gallery selector and a visible separator, the last row gets
			// the camera selector with no separator, and middle rows get a flat #EBEBEB. With a
			// single group, position 0 is also the last, but the first branch wins, so its
			// separator stays visible.
			if (position == 0) {
				holder.nameView.setBackgroundResource(R.drawable.photo_gallery_selector);
				holder.separator.setVisibility(View.VISIBLE);
			} else if (position == lists.size() - 1) {
				holder.nameView.setBackgroundResource(R.drawable.photo_camera_selector);

				holder.separator.setVisibility(View.GONE);
			} else {
				holder.nameView.setBackgroundColor(Color.parseColor("#EBEBEB"));
				holder.separator.setVisibility(View.VISIBLE);
			}
			holder.nameView.setText(lists.get(position).Name);
			return convertView;
		}

		/**
		 * One holder shared by the adapter; it is only meaningful inside a single getView call.
		 */
		MyHolder holder;

		class MyHolder {
			TextView nameView;
			TextView separator;
		}

	}

	/**
	 * post is the index in datas of the person to add.
	 */
	private void showDialog_Group(final int post) {
		View view = getLayoutInflater().inflate(R.layout.group_choose_dialog, null);
		ListView lv = (ListView) view.findViewById(R.id.lv_group);
		// The shared adapter is attached to a new ListView each time and shows whatever groups
		// have loaded so far, which is none if getGroupList has not returned yet.
		lv.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// With x at 0 and y at the display height, the window is offset downward; it fills the
		// screen width and wraps the list's height.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the changed attributes to the dialog's window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the dialog row and post is the person row; the request pairs the
				// user id, that person's ID and the group's GID.
				String GID = lists.get(position).GID;
				ContactAddRequest cr = new ContactAddRequest(UserManager.getUserID() + "", datas.get(post).ID, GID);
				ContactApi.contactAdd(cr, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
						if ("1".equals(br.getMsg().substring(0, 1))) {
							ToastUtils.showLong(br.getMsg().substring(2));
						}
						if (1000 == br.getCode()) {
							// Setting isAdd to "1" locally makes the row redraw as "等待验证" without
							// a reload. post still points at the same person because datas only
							// grows by appending.
							datas.get(post).isAdd = "1";
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showLong(R.string.no_networks_found);
					}
				});

				// The dialog closes as soon as the request is sent, before any response arrives.
				dialog.dismiss();
			}
		});
	}

	public void initTransparentTitle() {
		// tv_ba starts at zero height. On API 19 and above the status bar turns translucent, and
		// tv_ba becomes a spacer of the inherited titleHeight so the title clears the status bar.
		tv_ba.getLayoutParams().height = 0;
		// 4.4及以上设置title可以侵入statusbar
		if (Build.VERSION.SDK_INT >= 19) {
			// 状态栏设为半透明
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 给tv_ba设置状态栏高度
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}

	}

	private void init() {
		datas = new ArrayList<FindListResponse>();
		adapter = new mAdapter(context, datas);
		pfr_listview.setAdapter(adapter);
		pfr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Only pulling up at the list end triggers onRefresh, which appends the next page rather
		// than reloading.
		pfr_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pfr_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// For example, after page 1 a pull sends "2"; if that load fails, the counter
				// drops back to 1, so the next pull asks for "2" again.
				pageIndex++;
				findList(UserManager.getUserID() + "", "1", "", pageIndex + "");
			}
		});
		// The first load sends page 1, with "1" and "" as the type and name arguments.
		findList(UserManager.getUserID() + "", "1", "", pageIndex + "");
		// The header shows the hospital title from the cached home info.
		IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
		String hospitalTitle = userHomeInfo.getHospitalTitle();
		tv_content.setText(hospitalTitle);
	}

	/**
	 * Bound by xUtils to rl_left, which closes the screen.
	 */
	@OnClick({ R.id.rl_left })
	public void Onclick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("找同院");
	}

	/**
	 * Builds the Intent that other screens use to open this activity.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, SameHospitalActivity.class);
		return intent;
	}

	/**
	 * With no network, a toast is shown, the refresh ends and the page counter steps back; neither
	 * a request nor the loading dialog is started.
	 */
	public void findList(String userID, String type, String name, String pageIndex) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			this.pageIndex--;
			pfr_listview.onRefreshComplete();
		} else {
			FindListRequest request = new FindListRequest(userID, type, name, pageIndex);
			LoadingDailog.show(context, "正在获取数据...");
			FindApi.findList(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The refresh indicator and loading dialog close before the response code is
					// checked, so they close whatever the outcome.
					pfr_listview.onRefreshComplete();
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
					// The message is split on "|": a leading "1" means split[1] is shown as a
					// toast.
					String[] split = result.getMsg().split("\\|");
					if ("1".equals(split[0])) {
						ToastUtils.showShort(split[1]);
					}
					// Any code other than 1000 leaves datas and pageIndex as they are.
					if (result.getCode() == 1000) {
						List<FindListResponse> response = FindListResponse.getclazz(result.getData());
						datas.addAll(response);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Steps the page back so the next pull asks for the same page again.
					SameHospitalActivity.this.pageIndex--;
					pfr_listview.onRefreshComplete();
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}
			});
		}
	}
}
