/*
 * Shows a list of people found by a search term that arrives in the "content" extra, and lets the
 * user send a friend request to any of them into a chosen contact group. On creation it loads page
 * 1 of the search with type "4" through FindApi into datas, and loads the user's groups through
 * ContactApi into lists. The row adapter reads datas and the group adapter reads lists directly
 * from these fields. Tapping a row's add label opens a dialog built on adapter2, and picking a
 * group sends the add request and marks that row as added.
 */
package com.selderix.yikangdoctor.mode.find;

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
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.net.FindApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Schoolmate_2Activity extends BaseActivity {
	private Context context;
	@ViewInject(R.id.pfr_listview)
	PullToRefreshListView pfr_listview;
	/**
	 * Page sent with the first search; nothing in this class changes it, so the first load always
	 * asks for page 1.
	 */
	private int pageIndex = 1;
	private mAdapter adapter;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	/**
	 * Same list object that mAdapter was built with; mAdapter.getView reads this field, so it must
	 * be filled before notifyDataSetChanged.
	 */
	List<FindListResponse> datas;
	private MyAdapter2 adapter2;
	/**
	 * Groups shown in the selection dialog; getGroupList only appends to it, and it is called
	 * once, from init.
	 */
	private List<ContactListResponse> lists = new ArrayList<ContactListResponse>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_schoolmate2_ac);
		context = this;
		ViewUtils.inject(this);
		init();
		initTitle();
		initTransparentTitle();
	}

	public void initTransparentTitle() {
		// The spacer keeps zero height below KitKat; from KitKat on it is given titleHeight, so
		// content laid out after it clears the translucent status bar.
		tv_ba.getLayoutParams().height = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 需要设置这个flag contentView才能延伸到状态栏
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("找校友");
	}

	private void init() {
		UserManager.getUserHomeInfo(context);
		String content = getIntent().getStringExtra("content");
		tv_content.setText(content);
		datas = new ArrayList<FindListResponse>();
		adapter = new mAdapter(context, datas);
		pfr_listview.setAdapter(adapter);
		pfr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Pull gestures are off, so the batch button is the only way to reload the list.
		pfr_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		// Reads back the text just set, so the search uses exactly what the header shows.
		final String content1 = tv_content.getText().toString();
		findList(UserManager.getUserID() + "", "4", content1, "" + pageIndex);
		// adapter2 must exist before getGroupList runs, because its success callback calls
		// notifyDataSetChanged on it.
		adapter2 = new MyAdapter2(context, lists);
		getGroupList();
	}
    /**
     * 联系人列表
     */
	private void getGroupList() {
		ContactListRequset cr = new ContactListRequset(UserManager.getUserID()
				+ "", "", "0");
		ContactApi.contactLists(cr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				// A message whose first character is "1" is shown from index 2 on, e.g. "1|Saved"
				// gives substring(0,1) "1" and substring(2) "Saved".
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// Code 1000 marks success; other codes leave lists untouched.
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

	/**
	 * 弹出分组选择对话框，选中分组后添加好友
	 * @param post 好友在列表中的位置
	 */
	private void showDialog_Group(final int post) {
		View view = getLayoutInflater().inflate(R.layout.group_choose_dialog,
				null);
		ListView lv = (ListView) view.findViewById(R.id.lv_group);
		// The same adapter and group list are reused each time the dialog opens, so groups loaded
		// once appear in every dialog.
		lv.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
		final Dialog dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the edited width, height and offset to the dialog window before it is shown.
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes lists because the dialog's list view uses adapter2, while post
				// still indexes datas as captured when the dialog was opened.
				String GID = lists.get(position).GID;
				ContactAddRequest cr = new ContactAddRequest(UserManager
						.getUserID() + "", datas.get(post).ID, GID);
				ContactApi.contactAdd(cr, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
						if ("1".equals(br.getMsg().substring(0, 1))) {
							ToastUtils.showLong(br.getMsg().substring(2));
						}
						if (1000 == br.getCode()) { 
							// Marks the row locally instead of reloading, so mAdapter now shows
							// the waiting label and further taps do nothing.
							datas.get(post).isAdd = "1";
							adapter.notifyDataSetChanged();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showLong(R.string.no_networks_found);
					}
				});
				// Closes the dialog right after sending, without waiting for the response.
				dialog.dismiss();
			}
		});
	}

	/**
	 * ViewUtils.inject in onCreate binds these three view ids to this method.
	 */
	@OnClick({ R.id.rl_change, R.id.ll_batch, R.id.rl_left })
	public void Onclick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.ll_batch:
			// Clears before fetching so the new results replace the old ones; page "1" is sent
			// rather than pageIndex.
			datas.clear();
			adapter.notifyDataSetChanged();
			String content1 = tv_content.getText().toString();
			findList(UserManager.getUserID() + "", "4", content1, "1");
			break;
		case R.id.rl_change:
			String content2 = tv_content.getText().toString();
			// Finishing after starting SchoolmateActivity keeps this screen off the back stack.
			startActivity(SchoolmateActivity.getIntent(context, content2));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the launch intent; the "content" key must match the one init reads.
	 */
	public static Intent getIntent(Context context, String content) {
		Intent intent = new Intent(context, Schoolmate_2Activity.class);
		intent.putExtra("content", content);
		return intent;
	}

	public void findList(String userID, String type, String name,
			String pageIndex) {
		// Without a network only a toast is shown; no loading dialog appears and no request is
		// made.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			LoadingDailog.show(context, "正在加载数据...");
			FindListRequest request = new FindListRequest(userID, type, name,
					pageIndex);
			FindApi.findList(request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Both callbacks dismiss the loading dialog, so it never stays open after a
					// reply or a failure.
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
					// split takes a regex, so the pipe is escaped; "1|No match" splits into "1"
					// and "No match", and the second part is shown.
					String[] split = result.getMsg().split("\\|");
					if ("1".equals(split[0])) {
						ToastUtils.showShort(split[1] + "");
					}
					if (result.getCode() == 1000) {
						List<FindListResponse> response = FindListResponse.getclazz(result.getData());
						// Results are appended; the batch button clears datas first, so a reload
						// does not duplicate rows.
						datas.addAll(response);
						adapter.notifyDataSetChanged();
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

	class ViewHolder {
		ImageView iv_headphoto;
		TextView tv_name, tv_add;
	}

	class mAdapter extends BaseAdapter {
		public mAdapter(Context context, List<?> list) {
			super(context, list);
		}

		/**
		 * Reuses the row view and its ViewHolder when one is passed in, and inflates a new row
		 * only when none is given.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_find_base, null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_add = (TextView) convertView
						.findViewById(R.id.tv_add);
				viewHolder.iv_headphoto = (ImageView) convertView
						.findViewById(R.id.iv_headphoto);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final FindListResponse invitationList = datas.get(position);
			viewHolder.tv_name.setText(invitationList.Name);
			// Passes half the image view's layout height as the second argument, e.g. 40 for an
			// 80-pixel view.
			RoundImageLoaderUtil.getInstance(
					context,
					viewHolder.iv_headphoto.getLayoutParams().height / 2)
					.loadImage(invitationList.Photo, viewHolder.iv_headphoto);
			TextView tv = viewHolder.tv_add;
			// The listener is set again on every bind, so a recycled row always refers to its
			// current item and position.
			viewHolder.tv_add.setOnClickListener(new View.OnClickListener() { //加好友
				@Override
				public void onClick(View v) { 
					// Only a row with State "0" and isAdd "0" opens the group dialog; every other
					// combination ignores the tap.
					if ("0".equals(invitationList.State)) {
						String isAdd = invitationList.isAdd;
						if ("0".equals(isAdd)) {
							showDialog_Group(position);
						} else if ("1".equals(isAdd)) {

						}
					}
				}
			});
			// State "1" reads as already added; with State "0", isAdd tells a new request from one
			// that is waiting.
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

	class MyAdapter2 extends BaseAdapter {
		MyHolder holder;

		public MyAdapter2(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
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
			// First row, last row and middle rows get different backgrounds, and the extra view is
			// hidden only on the last row; with a single group, position 0 takes the first branch.
			if (position == 0) {
				holder.tv
						.setBackgroundResource(R.drawable.photo_gallery_selector);
				holder.t.setVisibility(View.VISIBLE);
			} else if (position == lists.size() - 1) {
				holder.tv
						.setBackgroundResource(R.drawable.photo_camera_selector);
				holder.t.setVisibility(View.GONE);
			} else {
				holder.tv.setBackgroundColor(Color.parseColor("#EBEBEB"));
				holder.t.setVisibility(View.VISIBLE);
			}
			// Each group row shows the group's Name from lists at the same position.
			holder.tv.setText(lists.get(position).Name);
			return convertView;
		}

		/**
		 * Holds the two text views of a group row so getView can skip findViewById on reuse.
		 */
		class MyHolder {
			TextView tv;
			TextView t;
		}
	}
}
