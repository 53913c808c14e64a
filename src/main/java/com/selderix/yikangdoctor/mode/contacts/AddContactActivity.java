/*
 * Lets the user find other users by a typed phone number or a scanned QR code, lists the results
 * with an add-friend control, and sends a friend request into a chosen contact group. The group
 * list is fetched once when the activity starts and kept in lists with a placeholder at index 0,
 * while search results live in datas. MyAdapter renders datas and MyAdapter2 renders lists inside
 * the group-choice dialog; showDialog_Group links the two by an index into datas. Server replies
 * are parsed through BaseResponse, where code 1000 means success and a message starting with "1"
 * is shown as a toast.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.contentcheck.ParmsUtil;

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
import com.selderix.yikangdoctor.bean.request.ContactAddRequest;
import com.selderix.yikangdoctor.bean.request.ContactListRequset;
import com.selderix.yikangdoctor.bean.request.ContactSearchRequest;
import com.selderix.yikangdoctor.bean.response.ContactListResponse;
import com.selderix.yikangdoctor.bean.response.SearchContactsResponse;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.userManager.GetGuidUtils;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.selderix.yikangdoctor.utils.SetViewHeight;
import com.ureading.code.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class AddContactActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to this in onCreate and used by the adapters, dialogs and requests.
	 */
	private Context context;
	@ViewInject(R.id.lv_addsearch)
	ListView lv_addsearch;//listview
	@ViewInject(R.id.edit_content)
	EditText edit_content;//搜索输入框

	@ViewInject(R.id.ll_saoyisao) // 扫一扫
	LinearLayout ll_saoyisao;
	@ViewInject(R.id.tv_search)
	TextView tv_search;//搜索
	/**
	 * Search results. Each search clears and refills this list, and a successful friend request
	 * updates a row in place.
	 */
	private List<SearchContactsResponse> datas;
	private MyAdapter adapter;
	private MyAdapter2 adapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_addcontacts_ac);
		// Views must be injected before initTransparentTitle and init read them.
		ViewUtils.inject(this);
		context = this;
		initTransparentTitle();
		init();
	}

	TitleUtil titles;
	@ViewInject(R.id.tv_add)
	TextView tv_add;

	public void initTransparentTitle() {
		// The spacer is collapsed by default, so below API 19 it takes no room.
		tv_add.getLayoutParams().height = 0;
		// On API 19+ the status bar is translucent and drawn over the content. The spacer then
		// takes titleHeight at full width so the title sits below it.
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_add.setLayoutParams(lParams);
		}
	}

	/**
	 * Creates both adapters and requests the groups. adapter2 can wrap lists here because field
	 * initializers run when the activity object is constructed, before onCreate.
	 */
	private void init() {
		titles = new TitleUtil(AddContactActivity.this);
		titles.tv_title.setText("添加好友");
		titles.rl_container.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		datas = new ArrayList<SearchContactsResponse>();
		adapter = new MyAdapter(context, datas);
		lv_addsearch.setAdapter(adapter);
		adapter2=new MyAdapter2(context, lists);
		getGroupList();
	}
	/**
	 * Group choices for the dialog. On success, index 0 holds a placeholder, so real groups start
	 * at 1.
	 */
	private List<ContactListResponse> lists=new ArrayList<ContactListResponse>();
	private void getGroupList() {
		ContactListRequset cr=new ContactListRequset(UserManager.getUserID()+"", "", "0");
		ContactApi.contactLists(cr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br=BaseResponse.getBaseResponse(responseInfo.result);
				// A message whose first character is "1" is toasted from its third character on,
				// which skips the marker and the character after it. For example, "1,Saved" shows
				// "Saved".
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					// The placeholder is added first so it sits at position 0, which the dialog's
					// click handler ignores.
					ContactListResponse re=new ContactListResponse();
					re.Name="选择分组";
					lists.add(re);
					List<ContactListResponse> list=ContactListResponse.getclazz(br.getData());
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
	 * Factory for the intent that opens this screen.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, AddContactActivity.class);
		return intent;
	}

	/**
	 * @param post
	 * 选择分组弹窗
	 */
	private void showDialog_Group(final int post) {
		// post is an index into datas. The dialog reuses adapter2 and the shared lists, so it
		// shows whatever groups have loaded so far.
		View view = getLayoutInflater()
				.inflate(R.layout.group_choose_dialog, null);
		ListView lv=(ListView) view.findViewById(R.id.lv_group);
		lv.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		// Measures every row and fixes the list height to their total, so the wrap-content dialog
		// shows all groups.
		SetViewHeight.setListViewHeightBasedOnChildren(lv);
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
		final Dialog dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT)); // 设置布局
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画效果
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full screen height places the dialog at the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
		wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true); // 设置点击屏幕外也消失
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
					int position, long id){
				// Position 0 is the "选择分组" placeholder, so tapping it does nothing and the dialog
				// stays open.
				if(position!=0)
				{
					String GID=lists.get(position).GID;
					// Sends the current user ID, the found user's ID and the chosen group's GID.
					final ContactAddRequest cr=new ContactAddRequest(UserManager.getUserID()+"", datas.get(post).ID, GID);
					ContactApi.contactAdd(cr, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseResponse br=BaseResponse.getBaseResponse(responseInfo.result);
							if ("1".equals(br.getMsg().substring(0, 1))) {
								ToastUtils.showLong(br.getMsg().substring(2));
							}
							if (1000 == br.getCode()) {
								// Star "4" makes MyAdapter show this row as waiting for
								// verification, with its button not clickable.
								datas.get(post).Star="4";
								adapter.notifyDataSetChanged();
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showLong(R.string.no_networks_found);
						}
					});
					// The dialog closes as soon as the request is sent, before any reply arrives.
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 搜索通讯录结果集适配器
	 */
	class MyAdapter extends BaseAdapter {
		MyHolder holder;

		public MyAdapter(Context context, List<?> list) {
			super(context, list);
		}

		/**
		 * Binds one search result: a round avatar whose radius is half the view width, the name,
		 * the add button and the doctor badge.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.contacts_addcontacts_adapter, null);
				holder = new MyHolder();
				holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				holder.img_tag = (ImageView) convertView.findViewById(R.id.img_tag);

				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_addfriends = (TextView) convertView.findViewById(R.id.tv_addfriends);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			RoundImageLoaderUtil.getInstance(context,
					holder.img_head.getLayoutParams().width / 2).loadImage(
					datas.get(position).Photo, holder.img_head);
			holder.tv_name.setText(datas.get(position).Name);// 名字
			//添加好友
			holder.tv_addfriends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only State "0" (not yet a friend) opens the group dialog. Friends get a
					// clickable button whose tap does nothing.
					if("0".equals(datas.get(position).State))
					{
						showDialog_Group(position);
					}
				}
			});
			// A pending request (Star "4") takes priority over State when choosing the label.
			if("4".equals(datas.get(position).Star))//等待验证
			{
				holder.tv_addfriends.setText("等待验证");
				holder.tv_addfriends.setTextColor(Color.parseColor("#a8a8a8"));
				holder.tv_addfriends.setClickable(false);
			}else{
				if("0".equals(datas.get(position).State))//不是好友
				{
					holder.tv_addfriends.setText("+ 加好友");
					holder.tv_addfriends.setTextColor(getResources().getColor(R.color.title_bg));
					holder.tv_addfriends.setClickable(true);
				}else{
					holder.tv_addfriends.setText("已是好友");
					holder.tv_addfriends.setTextColor(getResources().getColor(R.color.title_bg));
					holder.tv_addfriends.setClickable(true);
				}
			}
			// Doctor "2" shows the badge and also enables the avatar tap below.
			if("2".equals(datas.get(position).Doctor)){//是否为医生
				holder.img_tag.setVisibility(View.VISIBLE);
			}else{
				holder.img_tag.setVisibility(View.GONE);
			}
			holder.img_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("2".equals(datas.get(position).Doctor)) {
						GetGuidUtils.getGuid(context,datas.get(position).ID);
					}
				}
			});
			return convertView;
		}

		class MyHolder {
			ImageView img_head, img_tag;
			TextView tv_name, tv_addfriends;
		}
	}

	/**
	 * 分组列表适配器
	 */
	class MyAdapter2 extends BaseAdapter {
		MyHolder holder;

		public MyAdapter2(Context context, List<?> list) {
			super(context, list);
		}

		/**
		 * Row styling depends on position. The position-0 block runs after the first chain, so it
		 * overrides the background that chain chose for the placeholder.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.group_dialog_adapter, null);
				holder = new MyHolder();
				holder.tv=(TextView) convertView.findViewById(R.id.item);
				holder.t=(TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if(position==1){
				holder.tv.setBackgroundResource(R.drawable.photo_gallery_selector);
				holder.t.setVisibility(View.VISIBLE);
				holder.tv.setBackgroundColor(Color.parseColor("#EBEBEB"));
			}else if(position == lists.size()){
				holder.tv.setBackgroundResource(R.drawable.photo_camera_selector);
				holder.t.setVisibility(View.GONE);
			}else{
				holder.tv.setBackgroundColor(Color.parseColor("#EBEBEB"));
				holder.t.setVisibility(View.VISIBLE);
			}
			if (position == 0) {
				holder.tv.setBackgroundResource(R.drawable.photo_gallery_normal);
				holder.t.setVisibility(View.VISIBLE);
				holder.tv.setText(lists.get(position).Name);
				holder.tv.setTextSize(13);
				holder.tv.setTextColor(Color.GRAY);
			} else {
				holder.tv.setText(lists.get(position).Name);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		class MyHolder {
			TextView tv,t;
		}
	}
	
	/**
	 * xUtils binds these three view IDs to this method, so it also serves as their click listener.
	 */
	@Override
	@OnClick({R.id.tv_search, R.id.title_iv_left_image, R.id.ll_saoyisao})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left_image: //返回键
			finish();
			break;

		case R.id.ll_saoyisao:// 扫一扫
			Intent scanQRCode = new Intent(this,
					CaptureActivity.class);
			// Request code 300 is matched in onActivityResult.
			startActivityForResult(scanQRCode, 300);
			break;

		case R.id.tv_search: //搜索
			// 点击搜索之后隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before validation, so it closes even when the input is
			// rejected.
			imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
			String content=edit_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showLong("请输入搜索手机号");
			}else{
				if (!ParmsUtil.checkPhone_2(content)) {
					ToastUtils.showLong("请输入合格手机号");
				}else{
					// Type "1" searches by a typed phone number; scanned codes use "2".
					getDatas("1", content);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 联网搜索联系人
	 * @param type
	 * @param content
	 */
	private void getDatas(String type, String content) {
		// Shows a loading dialog that both callbacks dismiss.
		LoadingDailog.show(context, "加载中...");
		ContactSearchRequest cr = new ContactSearchRequest(UserManager.getUserID()+"",
				content, type);
		ContactApi.contactSearch(cr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Old results are cleared before the reply is checked, so a reply whose code is
				// not 1000 leaves an empty list rather than stale rows.
				datas.clear();
				adapter.notifyDataSetChanged();
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					// This local lists hides the group-list field of the same name and holds only
					// the search results.
					List<SearchContactsResponse> lists = SearchContactsResponse.getclazz(br.getData());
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 300:// 扫一扫 带回

			// A cancelled scan returns without searching. On success, the scanner's "data" extra
			// is searched as type "2".
			if (resultCode == RESULT_OK) {
				String data = intent.getStringExtra("data");
				getDatas("2", data);
			}
			break;
		}
	}
}
