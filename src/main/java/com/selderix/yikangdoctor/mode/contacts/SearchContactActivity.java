/*
 * Lets the user search contacts by keyword and then open a chat with one of them. Pressing Enter
 * in the search field clears the shared datas list and requests matches through
 * ContactApi.contactFilterLists. The results are appended only when the response code is 1000, and
 * MyAdapter draws that same list. Tapping a row opens DoctorChatActivity or HZChatActivity
 * depending on the entry's Doctor value. Each row's star icon toggles the contact's Star flag
 * through ContactApi.contactStar, and the list changes only after the server accepts the change.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.selderix.yikangdoctor.bean.request.ContactFilterListRequset;
import com.selderix.yikangdoctor.bean.request.ContactStarRequest;
import com.selderix.yikangdoctor.bean.response.SearchContactsResponse;
import com.selderix.yikangdoctor.mode.homepage.HZChatActivity;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.userManager.GetGuidUtils;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索
 */
public class SearchContactActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds this activity; it is set in onCreate before initTransparentTitle casts it to Activity.
	 */
	private Context context;
	private TitleUtil titles;

	@ViewInject(R.id.lv_search)
	ListView lv_search;
	@ViewInject(R.id.edit_search)
	EditText edit_search;
	@ViewInject(R.id.tv_search)
	TextView tv_search;

	/**
	 * Backing list shared by the adapter and every callback; it is cleared and refilled in place
	 * rather than replaced, so the adapter always sees the same object.
	 */
	private List<SearchContactsResponse> datas;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_search_ac);
		// Must run after setContentView so the @ViewInject fields resolve, and before
		// initTransparentTitle, which reads tv_search.
		ViewUtils.inject(this);
		context = this;
		initTransparentTitle();
		init();
	}

	/**
	 * 半透明状态栏
	 */
	public void initTransparentTitle() {
		// tv_search serves as a status-bar spacer: height 0 hides it on older releases, while on
		// KitKat and later the status bar turns translucent and the spacer is resized to the
		// inherited titleHeight to push content below it.
		tv_search.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_search.setLayoutParams(lParams);
		}
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		titles.tv_title.setText("搜索联系人");
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		// Final so the key listener can hide the keyboard once a search starts.
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		datas = new ArrayList<SearchContactsResponse>();
		adapter = new MyAdapter(context, datas);
		lv_search.setAdapter(adapter);
		// 搜索
		edit_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter triggers a search, so the matching key-up does not
				// start a second one.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					String name = edit_search.getText().toString().trim();
					if (!TextUtils.isEmpty(name)) {
						// Old matches are removed and the empty list is shown before the request;
						// the callback then appends to this empty list.
						datas.clear();
						adapter.notifyDataSetChanged();
						getSerachContacts(name);
						// 隐藏软键盘
						imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
					} else {
						ToastUtils.showLong("请输入搜索关键字：人名或者电话");
					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// it normally.
				return false;
			}
		});
		// 列表监听
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entries whose Doctor is "2" open DoctorChatActivity with an extra "0" argument;
				// every other value, including null, opens HZChatActivity.
				if ("2".equals(datas.get(position).Doctor)) {
					startActivity(DoctorChatActivity.getIntent(context,
							datas.get(position).ID, datas.get(position).Name,
							datas.get(position).Photo, false, "0"));
				} else {
					startActivity(HZChatActivity.getIntent(context,
							datas.get(position).ID, datas.get(position).Name,
							datas.get(position).Photo, false));
				}
			}
		});
	}

	private void getSerachContacts(String name) {
		LoadingDailog.show(context, "加载中...");
		// Sends the current user ID as a string, the trimmed keyword and "0" as the third field.
		ContactFilterListRequset cr = new ContactFilterListRequset(UserManager
				.getUserID() + "", name, "0");
		ContactApi.contactFilterLists(cr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo
						.result);
				// A message beginning with "1" is toasted from index 2 onward, so "1:abc" shows
				// "abc"; this runs whatever the response code is.
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// Only code 1000 adds results; any other code leaves the list empty, but the
				// loading dialog is still dismissed below.
				if (1000 == br.getCode()) {
					List<SearchContactsResponse> lists = SearchContactsResponse
							.getclazz(br.getData());
					datas.addAll(lists);
					adapter.notifyDataSetChanged();
				}
				LoadingDailog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the list stays cleared from the key handler, and the dialog is
				// dismissed so it does not block the screen.
				ToastUtils.showLong(R.string.no_networks_found);
				LoadingDailog.dismiss();
			}
		});
	}

	/**
	 * xUtils binds this during ViewUtils.inject, so the title's back arrow closes the screen.
	 */
	@OnClick(R.id.title_iv_left_image)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left_image:
			finish();
			break;
		}
	}

	/**
	 * Builds the explicit intent callers use to open this screen; it carries no extras.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, SearchContactActivity.class);
		return intent;
	}

	/**
	 * Renders datas rows with recycled views; the click listeners are rebound on every call so
	 * they capture the row's current position.
	 */
	class MyAdapter extends BaseAdapter {

		/**
		 * Reassigned on every getView call, either from a fresh inflate or from the recycled
		 * view's tag.
		 */
		MyHolder holder;

		public MyAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// New views get a holder stored as their tag, and recycled views reuse it to skip the
			// findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.contacts_search_adapter, null);
				holder = new MyHolder();
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.img_tag = (ImageView) convertView
						.findViewById(R.id.img_tag);
				holder.img_star = (ImageView) convertView
						.findViewById(R.id.img_star);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			holder.tv_name.setText((datas.get(position).Name));
			// Set explicitly in both branches so a recycled row does not keep the previous row's
			// tag visibility.
			if ("2".equals((datas.get(position).Doctor))) {
				holder.img_tag.setVisibility(View.VISIBLE);
			} else {
				holder.img_tag.setVisibility(View.GONE);
			}
			holder.img_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 判断医生，获取GUID信息传递过去 不是医生就什么都不做
					if ("2".equals(datas.get(position).Doctor)) {
						// Only Doctor "2" entries react to an avatar tap, passing their ID to
						// GetGuidUtils.getGuid.
						GetGuidUtils.getGuid(context, datas.get(position).ID);
					}
				}
			});
			holder.img_star.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String state;
					// "0" becomes "1"; any other value, including "1" or null, becomes "0".
					if ("0".equals(datas.get(position).Star)) {// 加星，变亮
						state = "1";
					} else {
						state = "0";
					}
					contactStar(state);
				}

				private void contactStar(final String state) {
					ContactStarRequest cr = new ContactStarRequest(UserManager
							.getUserID() + "", datas.get(position).ID, state);
					ContactApi.contactStar(cr, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseResponse br = BaseResponse
									.getBaseResponse(responseInfo.result);
							// Same prefix rule as the search callback: a leading "1" toasts the
							// text from index 2.
							if ("1".equals(br.getMsg().substring(0, 1))) {
								ToastUtils.showLong(br.getMsg().substring(2));
							}
							if (1000 == br.getCode()) {
								// The local Star changes only after code 1000, and the refresh
								// redraws the icon from it, so the icon never shows an unconfirmed
								// state.
								datas.get(position).Star = state;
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
			// The icon follows Star: "0" shows message_11 and any other value shows message_03,
			// set on every bind so recycled rows stay correct.
			if ("0".equals(datas.get(position).Star)) {
				holder.img_star.setImageResource(R.drawable.message_11);
			} else {
				holder.img_star.setImageResource(R.drawable.message_03);
			}
			// Passes half the avatar's declared layout width to the loader, so a width of 96 gives
			// 48.
			RoundImageLoaderUtil.getInstance(context,
					holder.img_head.getLayoutParams().width / 2).loadImage(
					datas.get(position).Photo, holder.img_head);
			return convertView;
		}

		class MyHolder {
			ImageView img_head, img_star, img_tag;
			TextView tv_name;
		}
	}

}
