/*
 * Shows a paged list of people returned by a type "2" find request for the current user, and lets
 * the user send a contact request to any of them. More rows load one page at a time when the user
 * pulls up from the end; pageIndex is shared between the pull listener and findList, which rolls
 * it back when a request is not sent or fails. The user's contact groups are fetched once at start
 * into lists. Tapping the add label on an eligible row opens a bottom dialog of those groups.
 * Picking a group sends the add request, and on success marks that row as pending.
 */
package com.selderix.yikangdoctor.mode.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * 找同科
 */
public class SameOfficeActivity extends BaseActivity {

	/**
	 * Set to the activity itself in onCreate before init runs, because the adapters and the
	 * network check in findList read it.
	 */
	private Context context;

	@ViewInject(R.id.iv_left)
	ImageView iv_left;

	@ViewInject(R.id.tv_center)
	TextView tv_center;

	@ViewInject(R.id.pfr_listview)
	PullToRefreshListView pfr_listview;

	/**
	 * Adapter for the found-people rows; it is built over the same datas list that getView and the
	 * callbacks read.
	 */
	private mAdapter adapter;

	/**
	 * Adapter for the group list, built over lists and reused by every dialog that
	 * showDialog_Group opens.
	 */
	private MyAdapter2 adapter2;

	@ViewInject(R.id.tv_ba)
	TextView tv_ba;

	@ViewInject(R.id.tv_content)
	TextView tv_content;

	/**
	 * 数据源
	 */
	List<FindListResponse> datas;

	/**
	 * 分页pageIndex
	 */
	private int pageIndex = 1;

	/**
	 * 分组集合
	 */
	private List<ContactListResponse> lists = new ArrayList<ContactListResponse>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which looks up the annotated views in
		// it; init and initTitle then need those injected views.
		setContentView(R.layout.find_sameoffice_ac);
		context = this;
		ViewUtils.inject(this);
		init();
		initTitle();
		initTransparentTitle();
	}

	/**
	 * Collapses the status-bar spacer to height 0, then on API 19 and up makes the status bar
	 * translucent and gives the spacer the inherited titleHeight, so content is not drawn under
	 * the bar.
	 */
	public void initTransparentTitle() {

		// 代替填补StatusBar的View
		tv_ba.getLayoutParams().height = 0;

		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the zero-height
		// spacer and an opaque status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	/**
	 * 初始化Title
	 */
	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("找同科");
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
		// Only pulling up from the end triggers a load, so this list has no pull-down refresh and
		// rows are only ever appended.
		pfr_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 监听上拉
		pfr_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 上拉刷新
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The page is advanced before the request; findList decrements it on no network or
				// failure. For example, page 1 is loaded, a pull asks for 2, that fails and resets
				// to 1, so the next pull asks for 2 again.
				pageIndex++;
				findList(UserManager.getUserID() + "", "2", "", pageIndex + "");

			}
		});

		// Initial load of page 1, with the same type and empty name as later pages.
		findList(UserManager.getUserID() + "", "2", "", pageIndex + "");

		IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
		String officeTitle = userHomeInfo.getOfficeTitle();
		// The header shows the office title from the locally stored home info, not from a request.
		tv_content.setText(officeTitle);


		// adapter2 must exist before getGroupList, because its success callback calls
		// notifyDataSetChanged on it.
		adapter2 = new MyAdapter2(context, lists);
		getGroupList();
	}

	/**
	 * 获取分组信息
	 * contactLists
	 */
	private void getGroupList() {

		ContactListRequset cr = new ContactListRequset(UserManager.getUserID() + "", "", "0");
		ContactApi.contactLists(cr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {


				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				// The message is read as a flag character, a separator, then text; a leading "1"
				// shows the text from index 2, so "1|Saved" shows "Saved".
				if ("1".equals(br.getMsg().substring(0,1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// Code 1000 is treated as success; the groups are appended to lists, not replacing
				// it.
				if (1000 == br.getCode()) {
					List<ContactListResponse> list = ContactListResponse.getclazz(br.getData());
					lists.addAll(list);
					adapter2.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
			}
		});
	}

	/**
	 * Caches one row's views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_name;
		ImageView iv_headphoto;
		TextView tv_add;
	}

	/**
	 * 内部类适配器
	 */
	class mAdapter extends BaseAdapter {

		public mAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView means a fresh row must be inflated; otherwise the recycled row's
			// holder is reused.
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
			// Reads from datas directly; this is the same list passed to the adapter in init.
			final FindListResponse invitationList = datas.get(position);
			viewHolder.tv_name.setText(invitationList.Name);
			// Using half the view height as the corner radius makes a square photo view round.
			RoundImageLoaderUtil.getInstance(context, viewHolder.iv_headphoto.getLayoutParams().height / 2).loadImage(invitationList.Photo,
					viewHolder.iv_headphoto);



			final TextView tv_add = viewHolder.tv_add;
			viewHolder.tv_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only a row with State "0" and isAdd "0" opens the group dialog; a pending
					// row (isAdd "1") ignores the tap.
					if ("0".equals(invitationList.State)) {
						String isAdd = invitationList.isAdd;

						if ("0".equals(isAdd)) {
							showDialog_Group(position);
						} else if ("1".equals(isAdd)) {

						}
					}
				}
			});

			// Label rules: State "0" with isAdd "0" shows the add label, State "0" with isAdd "1"
			// shows the waiting label, and State "1" shows the added label in grey.
			if ("0".equals(invitationList.State)) {
				String isAdd = invitationList.isAdd;

				if ("0".equals(isAdd)) {
					viewHolder.tv_add.setText("+ 加好友");
				} else if ("1".equals(isAdd)) {
					viewHolder.tv_add.setText("等待验证");
				}
			} else if ("1".equals(invitationList.State)) {
				viewHolder.tv_add.setText("已添加");
				viewHolder.tv_add.setTextColor(Color.rgb(174, 174, 174));
			}
			return convertView;
		}
	}

	/**
	 * 显示分组Dialog
	 */
	private void showDialog_Group(final int post) {

		LayoutInflater flater = getLayoutInflater();
		View view = flater.inflate(R.layout.group_choose_dialog, null);
		ListView lv = (ListView) view.findViewById(R.id.lv_group);
		// The shared adapter2 is attached to each new dialog's ListView, so groups loaded earlier
		// appear without another request.
		lv.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Sets y to the full display height, which offsets the window downward so it shows at the
		// bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		btn_quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped group row's position indexes lists, which is the data behind
				// adapter2.
				String GID = lists.get(position).GID;

				// post is the person row index captured when the dialog opened. It stays valid
				// because datas is only ever appended to.
				ContactAddRequest cr = new ContactAddRequest(UserManager.getUserID() + "", datas.get(post).ID, GID);
				ContactApi.contactAdd(cr, new RequestCallBack<String>() {

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {


						BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
						if ("1".equals(br.getMsg().substring(0,1))) {
							ToastUtils.showLong(br.getMsg().substring(2));
						}
						if (1000 == br.getCode()) {
							// 本地的数据源
							datas.get(post).isAdd = "1";
							// With isAdd now "1", the redraw shows the waiting label, and that
							// row's tap no longer opens the dialog.
							adapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						ToastUtils.showLong(R.string.no_networks_found);
					}
				});


				// The dialog closes as soon as the request is sent; the result only shows as a
				// toast and the row update.
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds the rows of the group dialog, styling them by their position in lists.
	 */
	class MyAdapter2 extends BaseAdapter {

		MyHolder holder;

		public MyAdapter2(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.group_dialog_adapter, null);
				holder = new MyHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.item);
				holder.t = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			// The first row gets the top selector, and the last gets the bottom selector with its
			// divider t hidden. The other rows are flat grey. With a single group, position 0
			// takes the first branch.
			if (position == 0) {
				holder.tv.setBackgroundResource(R.drawable.photo_gallery_selector);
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
			TextView t, tv;
		}
	}

	/**
	 * 注册点击事件
	 *
	 * @param v view
	 */
	@OnClick(value = {R.id.rl_left})
	public void Onclick(View v) {

		// Only rl_left is registered in the annotation, so back is the only case.
		switch (v.getId()) {
			// 返回
			case R.id.rl_left:
				finish();
				break;
		}
	}

	/**
	 * @param context 传递过来的环境
	 */
	public static Intent getIntent(Context context) {
		// Carries no extras; this screen reads its user and office data from UserManager.
		Intent intent = new Intent(context, SameOfficeActivity.class);
		return intent;
	}

	/**
	 * findList 发现列表
	 */
	public void findList(String userID, String type, String name, String pageIndex) {

		// With no network, no request is made, the page counter is rolled back and the pull
		// indicator is stopped.
		if (!NetWorkUtils.checkNetworkAvailable1(this.context)) {
			// Undoes the increment made by the pull. On the initial call this drops pageIndex from
			// 1 to 0, so the next pull requests page 1.
			this.pageIndex--;
			pfr_listview.onRefreshComplete();
			ToastUtils.showShort(this.getResources().getString(R.string.no_networks_found));
			return;
		} else {

			FindListRequest request = new FindListRequest(userID, type, name, pageIndex);

			FindApi.findList(request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The pull indicator is stopped before parsing, so it ends whatever the
					// response code.
					pfr_listview.onRefreshComplete();
					BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);

					// The message is split on a literal pipe; a first part of "1" means the second
					// part is shown to the user.
					String[] split = result.getMsg().split("\\|");

					if ("1".equals(split[0])) {
						ToastUtils.showShort(split[1] + "");
					}

					if (result.getCode() == 1000) {
						List<FindListResponse> response = FindListResponse.getclazz(result.getData());
						datas.addAll(response);
						adapter.notifyDataSetChanged();
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Rolls the page back like the no-network case, so the next pull retries the
					// same page.
					SameOfficeActivity.this.pageIndex--;
					pfr_listview.onRefreshComplete();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}
			});
		}
	}
}
