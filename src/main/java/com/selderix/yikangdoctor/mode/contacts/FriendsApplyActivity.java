/*
 * Shows the current user's incoming friend requests and lets each one be accepted into a chosen
 * group, refused, or cleared all at once. The request rows live in datas and are shown by
 * MyAdapter. The user's groups are loaded once into lists and shown by MyAdapter2 inside a bottom
 * dialog. Accepting a row opens that dialog; picking a group sends the accept request with the
 * group's GID. Every server call checks code 1000 before changing local state and then calls
 * notifyDataSetChanged, so the list redraws from the edited rows without reloading.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import com.selderix.yikangdoctor.bean.request.AccecpApplyRequest;
import com.selderix.yikangdoctor.bean.request.ApplyListRequest;
import com.selderix.yikangdoctor.bean.request.ClearApplyListRequest;
import com.selderix.yikangdoctor.bean.request.ContactListRequset;
import com.selderix.yikangdoctor.bean.response.ApplyListResponse;
import com.selderix.yikangdoctor.bean.response.ContactListResponse;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 好友申请
 */
public class FriendsApplyActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The activity itself, stored in onCreate; both adapters and the dialog inflate their views
	 * with it.
	 */
	private Context context;
	private TitleUtil titles;
	private MyAdapter adapter;
	/**
	 * Built once in init and set on the list of every group dialog, so each dialog shows the same
	 * lists contents.
	 */
	private MyAdapter2 adapter2;
	/**
	 * Request rows behind lv_shenqing; row clicks, the dialog and the network callbacks all index
	 * it by position, so it must stay in step with what the list shows.
	 */
	private List<ApplyListResponse> datas;
	/**
	 * Set to the newest instance in onCreate and handed out by getInstance.
	 */
	private static FriendsApplyActivity instance;
	@ViewInject(R.id.tv_apply)
	TextView tv_apply;
	@ViewInject(R.id.lv_shenqing)
	ListView lv_shenqing;
	/**
	 * Groups the user can file an accepted contact into; only getGroupList adds to it, appending
	 * each reply.
	 */
	private List<ContactListResponse> lists = new ArrayList<ContactListResponse>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_friendsaply_ac);
		// Injection must run before initTransparentTitle and init, because both read the injected
		// tv_apply and lv_shenqing.
		ViewUtils.inject(this);
		context = this;
		instance = this;
		initTransparentTitle();
		init();
	}

	//透明沉浸
	public void initTransparentTitle() {
		// Collapses the spacer view; below API 19 it stays at zero height.
		tv_apply.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// With a translucent status bar the spacer takes titleHeight from the base class,
			// reserving that space at the top of the layout.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
			tv_apply.setLayoutParams(lParams);
		}
	}

	public static FriendsApplyActivity getInstance() {
		return instance;
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.tv_title.setText("添加申请");
		titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_right.setText("清空");
		titles.tv_right.setVisibility(View.VISIBLE);
		// datas must exist before MyAdapter wraps it and before getDatas can call back into it.
		datas = new ArrayList<ApplyListResponse>();
		adapter = new MyAdapter(context, datas);
		lv_shenqing.setAdapter(adapter);
		// getDatas dismisses this dialog in both its success and failure paths; getGroupList does
		// not touch it.
		LoadingDailog.show(context, "加载中...");
		getDatas();
		// adapter2 is created before getGroupList runs, so the success callback can call
		// notifyDataSetChanged on it.
		adapter2 = new MyAdapter2(context, lists);
		getGroupList();
	}

	/**
	 * 获取分组列表
	 */
	private void getGroupList() {
		ContactListRequset cr = new ContactListRequset(UserManager.getUserID()
				+ "", "", "0");
		ContactApi.contactLists(cr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse
						.getBaseResponse(responseInfo.result);
				// A message whose first character is 1 is toasted from its third character on; any
				// other message is not shown.
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// Only code 1000 fills the list; any other code leaves lists unchanged.
				if (1000 == br.getCode()) {
					List<ContactListResponse> list = ContactListResponse
							.getclazz(br.getData());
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

	/**
	 * 获取申请列表
	 */
	public void getDatas() {
		ApplyListRequest ar = new ApplyListRequest(UserManager.getUserID() + "");
		ContactApi.applyList(ar, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse
						.getBaseResponse(responseInfo.result);
				// Cleared on every reply that reaches onSuccess, before the code check; rows are
				// refilled only when the code is 1000.
				datas.clear();
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					List<ApplyListResponse> lists = ApplyListResponse
							.getclazz(br.getData());
					datas.addAll(lists);
					adapter.notifyDataSetChanged();
				}
				LoadingDailog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
				LoadingDailog.dismiss();
			}
		});
	};

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, FriendsApplyActivity.class);
		return intent;
	}

	/**
	 * Binds each request row: avatar, name, tag icon, and either the accept/refuse buttons or a
	 * status text, chosen by State.
	 */
	class MyAdapter extends BaseAdapter {

		public MyAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in the row's tag, so findViewById runs only when a row is
			// first inflated.
			MyHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.contacts_friendsapply_adapter, null);
				holder = new MyHolder();
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.ll_state = (LinearLayout) convertView
						.findViewById(R.id.ll_state);
				holder.tv_ok = (TextView) convertView.findViewById(R.id.tv_ok);
				holder.tv_canle = (TextView) convertView
						.findViewById(R.id.tv_canle);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.img_tag = (ImageView) convertView.findViewById(R.id.img_tag);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// Passes half of the avatar view's layout width as the second argument to the image
			// loader.
			RoundImageLoaderUtil.getInstance(context,
					holder.img_head.getLayoutParams().width / 2).loadImage(
					datas.get(position).Photo, holder.img_head);
			holder.tv_name.setText(datas.get(position).Name);
			// The tag icon shows only for UserType "2"; the else branch hides it again on recycled
			// rows.
			if("2".equals(datas.get(position).UserType)){
				holder.img_tag.setVisibility(View.VISIBLE);
			}else{
				holder.img_tag.setVisibility(View.GONE);
			}
			// Both click listeners are set again on every bind, so the captured position always
			// belongs to the row now shown, even on a recycled view.
			holder.tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog_Group(position);
				}
			});
			holder.tv_canle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Refusal sends "2" with group "0"; the accept path in showDialog_Group sends
					// "1" with the chosen GID.
					AccecpApplyRequest ar = new AccecpApplyRequest(UserManager
							.getUserID() + "", datas.get(position).ID, "2",
							"0", datas.get(position).Applicant, datas.get(position).UserType);
					ContactApi.accecpApply(ar, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseResponse br = BaseResponse
									.getBaseResponse(responseInfo.result);
							if ("1".equals(br.getMsg().substring(0, 1))) {
								ToastUtils.showLong(br.getMsg()
										.substring(2));
							}
							if (1000 == br.getCode()) {
								// "2" falls into the last branch of the State check below, so the
								// row redraws with the refused text and no buttons.
								datas.get(position).State = "2";
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showLong(R.string.no_networks_found);
						}
					});
				}
			});
			// State "0" shows the buttons, "1" shows the agreed text, and any other value, null
			// included, shows the refused text.
			if ("0".equals(datas.get(position).State)) {
				holder.ll_state.setVisibility(View.VISIBLE);
				holder.tv_state.setVisibility(View.GONE);
			} else if ("1".equals(datas.get(position).State)) {
				holder.ll_state.setVisibility(View.GONE);
				holder.tv_state.setVisibility(View.VISIBLE);
				holder.tv_state.setText("已同意");
			} else {
				holder.ll_state.setVisibility(View.GONE);
				holder.tv_state.setVisibility(View.VISIBLE);
				holder.tv_state.setText("已拒绝");
			}
			return convertView;
		}

		class MyHolder {
			ImageView img_head, img_tag;
			TextView tv_name, tv_ok, tv_canle, tv_state;
			LinearLayout ll_state;
		}
	}

	@OnClick({ R.id.title_iv_left_image, R.id.title_tv_right_text })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left_image:
			finish();
			break;
		case R.id.title_tv_right_text:
			// With no rows loaded, the clear request is not sent.
			if (datas.size() > 0) {
				clearApply();
			}
			break;
		}
	}

	/**
	 * 清空申请列表
	 */
	private void clearApply() {
		ClearApplyListRequest cr = new ClearApplyListRequest(
				UserManager.getUserID() + "");
		ContactApi.clearApply(cr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse
						.getBaseResponse(responseInfo.result);
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// Local rows are dropped only after the server confirms with code 1000.
				if (1000 == br.getCode()) {
					datas.clear();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
			}
		});
	}

	/**
	 * Opens a full-width dialog listing the groups; picking one accepts request post into that
	 * group. Cancel or a tap outside closes it with no request.
	 */
	@SuppressWarnings("deprecation")
	private void showDialog_Group(final int post) {
		View view = getLayoutInflater().inflate(R.layout.group_choose_dialog,
				null);
		ListView lv = (ListView) view.findViewById(R.id.lv_group);
		lv.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
		final Dialog dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset of the full display height pushes the dialog to the bottom edge of the
		// screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Setting the listeners after show is fine, because no click can arrive before this method
		// returns.
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog list has no header, so position indexes lists directly.
				String GID = lists.get(position).GID;
				AccecpApplyRequest ar = new AccecpApplyRequest(UserManager
						.getUserID() + "", datas.get(post).ID, "1", GID, datas.get(post).Applicant,datas.get(post).UserType);
				ContactApi.accecpApply(ar, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse br = BaseResponse
								.getBaseResponse(responseInfo.result);
						if ("1".equals(br.getMsg().substring(0, 1))) {
							ToastUtils.showLong(br.getMsg().substring(2));
						}
						if (1000 == br.getCode()) {
							// On success, asks ContactsFragment to reload its data if one exists,
							// then marks the row agreed ("1").
							if (ContactsFragment.getInstatnce() != null) {
								ContactsFragment.getInstatnce().initDatas();
							}
							datas.get(post).State = "1";
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showLong(R.string.no_networks_found);
					}
				});
				// The dialog closes as soon as the request is sent; the result arrives later
				// through the callback.
				dialog.dismiss();
			}
		});
	}

	/**
	 * Binds one group row in the dialog; the row background depends on where the row sits in
	 * lists.
	 */
	class MyAdapter2 extends BaseAdapter {

		public MyAdapter2(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.group_dialog_adapter, null);
				holder = new MyHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.item);
				holder.t = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// The first row gets the gallery selector and the last the camera selector; rows
			// between get a flat gray. With a single group, the first-row branch wins.
			if (position == 0) {
				holder.tv
						.setBackgroundResource(R.drawable.photo_gallery_selector);
				holder.t.setVisibility(View.VISIBLE);
			} else if (position == lists.size() - 1) {
				holder.tv.setBackgroundResource(R.drawable.photo_camera_selector);
				holder.t.setVisibility(View.GONE);
			} else {
				holder.tv.setBackgroundColor(Color.parseColor("#EBEBEB"));
				holder.t.setVisibility(View.VISIBLE);
			}
			holder.tv.setText(lists.get(position).Name);
			return convertView;
		}

		class MyHolder {
			TextView tv, t;
		}
	}
}
