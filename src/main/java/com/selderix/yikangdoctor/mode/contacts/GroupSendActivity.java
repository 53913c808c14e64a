/*
 * Lets the user tick contacts from a server-loaded list of contact groups, then opens a group chat
 * with them, creates a talk group, or adds them to an existing one. onCreate reads the type and
 * flag extras and sizes the status-bar spacer. init then builds the title bar and adapter and
 * starts the contact request, whose result fills datas. Selection lives in the data itself: each
 * group's flags and each contact's fg are written by the select-all box and the row check boxes,
 * read back by MyAdapter when rows are drawn, and collected by sendMessage when confirm is tapped.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.selderix.yikangdoctor.bean.request.ContactListRequset;
import com.selderix.yikangdoctor.bean.request.CreateTalkGroupRequest;
import com.selderix.yikangdoctor.bean.request.TalkGroupAddMemberRequest;
import com.selderix.yikangdoctor.bean.response.ContactListResponse;
import com.selderix.yikangdoctor.bean.response.SearchContactsResponse;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements OnClickListener so the xUtils OnClick annotation can route the confirm and cancel
 * taps into onClick.
 */
public class GroupSendActivity extends BaseActivity implements
		OnClickListener {
	private Context context;
	@ViewInject(R.id.eplv_friends)
	ExpandableListView eplv_friends;
	@ViewInject(R.id.rb)
	CheckBox rb;
	@ViewInject(R.id.tv_groupsend)
	TextView tv_groupsend;

	/**
	 * Contact groups from the server; each entry's Items are that group's contacts, and the
	 * group's flags and fgs and each contact's fg hold the check and expand state the adapter
	 * draws.
	 */
	private List<ContactListResponse> datas;
	private MyAdapter adapter;
	/**
	 * Extra that picks the action in sendMessage: "0" opens a group chat, and any other value,
	 * null included, goes to the talk-group branch.
	 */
	private String type;
	private String flag; // 创建分组flag为1;
	private TitleUtil titls;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_groupsend_ac);
		ViewUtils.inject(this);
		context = this;
		type = getIntent().getStringExtra("type");
		flag = getIntent().getStringExtra("flag");
		initTransparentTitle();
		init();
	}
	
	/**
	 * Uses tv_groupsend as a spacer under the status bar: it is collapsed to zero height, and only
	 * on KitKat and later, where the status bar is made translucent and content draws beneath it,
	 * does it get the titleHeight value so the layout below is pushed clear.
	 */
	public void initTransparentTitle() {
		tv_groupsend.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			((Activity)context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, titleHeight);
			tv_groupsend.setLayoutParams(lParams);
		}
	}

	private void init() {
		titls = new TitleUtil(this);

		titls.rl_container.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		titls.tv_title.setText("选择联系人");
		titls.tv_left.setVisibility(View.VISIBLE);
		titls.tv_left.setText("取消");

		// The list and adapter must exist before initDatas runs, since the request callback
		// appends to datas and refreshes the adapter.
		datas = new ArrayList<ContactListResponse>();
		adapter = new MyAdapter();
		eplv_friends.setAdapter(adapter);
		initDatas(type);

		// Select-all box: checking or unchecking writes the same value into every group's flags
		// and every contact's fg, then one notifyDataSetChanged redraws all rows so their boxes
		// follow.
		rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					for (int i = 0; i < datas.size(); i++) {
						datas.get(i).flags = true;
						for (int j = 0; j < datas.get(i).Items.size(); j++) {
							datas.get(i).Items.get(j).fg = true;
						}
					}
				} else {
					for (int i = 0; i < datas.size(); i++) {
						datas.get(i).flags = false;
						for (int j = 0; j < datas.get(i).Items.size(); j++) {
							datas.get(i).Items.get(j).fg = false;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Loads the contact groups for the current user and the given type; the result is appended to
	 * datas rather than replacing it.
	 */
	private void initDatas(String type) {
		ContactListRequset cr = new ContactListRequset(UserManager.getUserID()
				+ "", "", type);
		ContactApi.contactLists(cr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				// A message starting with "1" is shown to the user without its first two
				// characters; any other message is not shown.
				if("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// Code 1000 marks success; any other code leaves the list as it was.
				if (1000 == br.getCode()) {
					List<ContactListResponse> lists = ContactListResponse
							.getclazz(br.getData());
					datas.addAll(lists);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
			}
		});
	}

	@Override
	@OnClick({R.id.tv_sure, R.id.title_tv_left_text})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			sendMessage();
			break;
		case R.id.title_tv_left_text:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Collects every contact whose fg is set, in group then contact order, copying ID, Name, Photo
	 * and Doctor into SearchContactsResponse objects. A group's flags is not read here, so only
	 * the per-contact marks count, and a contact ticked in two groups is added twice.
	 */
	private void sendMessage() {
		ArrayList<SearchContactsResponse> lists = new ArrayList<SearchContactsResponse>();
		for (int i = 0; i < datas.size(); i++) {
			for (int j = 0; j < datas.get(i).Items.size(); j++) {
				if (datas.get(i).Items.get(j).fg) {
					SearchContactsResponse sc = new SearchContactsResponse();
					sc.ID = datas.get(i).Items.get(j).ID;
					sc.Name = datas.get(i).Items.get(j).Name;
					sc.Photo = datas.get(i).Items.get(j).Photo;
					sc.Doctor = datas.get(i).Items.get(j).Doctor;
					lists.add(sc);
				}
			}
		}
		// Nothing ticked: warn and stop, so the request builders below always get at least one
		// member.
		if (lists.size() < 1) {
			ToastUtils.showLong("请选择联系人");
			return;
		}
		// For type "0" the selection goes to GroupChatActivity and this screen closes. Otherwise
		// flag "1" creates a new talk group, and any other flag adds the contacts to the group
		// named by the TGID and eMGroupID extras, which only getIntent2 supplies.
		if ("0".equals(type)) {
			startActivity(GroupChatActivity.getIntent(context, lists));
			finish();
		} else {
			if ("1".equals(flag)) {// 创建群组
				creatGroup(lists);
			} else {// 群组添加成员
				addRemembers(lists);
			}
		}
	}

	// 群组添加成员
	private void addRemembers(final ArrayList<SearchContactsResponse> lists) {
		// The loading dialog is dismissed in both callbacks, whatever the result code.
		LoadingDailog.show(context, "正在提交...");
		String members = "";
		// Joins member IDs with '|' and drops the trailing bar: IDs 12 and 34 give "12|34|", then
		// "12|34".
		for (int i = 0; i < lists.size(); i++) {
			members = members + lists.get(i).ID + "|";
		}
		if (members.length() > 0) {
			members = members.substring(0, members.length() - 1);
		}

		// TGID and eMGroupID come from the starting intent; when it was built by getIntent they
		// are absent and the request gets null for both.
		TalkGroupAddMemberRequest tr = new TalkGroupAddMemberRequest(getIntent()
				.getStringExtra("TGID"), getIntent().getStringExtra(
				"eMGroupID"), UserManager.getUserID() + "", members);
		ContactApi.talkGroupAddMember(tr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				if("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					// Tells the running GroupMessageActivity to reload its data before closing, so
					// the new members show there.
					GroupMessageActivity.getInstance().getDatas();
					finish();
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

	// 创建群组
	private void creatGroup(final ArrayList<SearchContactsResponse> lists) {
		LoadingDailog.show(context, "正在提交...");
		// Same '|'-joined member list as in addRemembers; the current user's ID is passed beside
		// it.
		String members = "";
		for (int i = 0; i < lists.size(); i++) {
			members = members + lists.get(i).ID + "|";
		}
		if (members.length() > 0) {
			members = members.substring(0, members.length() - 1);
		}
		CreateTalkGroupRequest cr = new CreateTalkGroupRequest(
				UserManager.getUserID() + "", members);
		ContactApi.creatTalkGroup(cr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse
						.getBaseResponse(responseInfo.result);
				if("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					try {
						// The data field is a JSON array whose first object carries the new
						// group's TGID, which opens GroupMessageActivity. If parsing fails, the
						// stack trace is printed and the screen stays open, with the dialog still
						// dismissed below.
						JSONArray jsonArray = new JSONArray(br.getData());
						String TGID = jsonArray.getJSONObject(0)
								.getString("TGID");
						startActivity(GroupMessageActivity.getIntent(context,
								TGID, true, true));
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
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

	/**
	 * Intent for the chat and create-group paths; it carries no TGID or eMGroupID.
	 */
	public static Intent getIntent(Context context, String type, String flag) {
		Intent intent = new Intent(context, GroupSendActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("flag", flag);
		return intent;
	}

	/**
	 * Intent for adding members to an existing group, carrying the TGID and eMGroupID that
	 * addRemembers sends.
	 */
	public static Intent getIntent2(Context context, String type, String flag,
			String TGID, String eMGroupID) {
		Intent intent = new Intent(context, GroupSendActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("flag", flag);
		intent.putExtra("TGID", TGID);
		intent.putExtra("eMGroupID", eMGroupID);
		return intent;
	}

	/**
	 * Two-level adapter over datas: group rows are contact groups and child rows are their
	 * contacts. Both row types redraw entirely from datas, so every check-box change is written to
	 * the data first and made visible by notifyDataSetChanged.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		/**
		 * Holders of the row bound last; each get*View call reassigns them from the recycled
		 * view's tag before use.
		 */
		ParentHolder pHolder;
		ChildHolder cHolder;

		@Override
		public int getGroupCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return datas.get(groupPosition).Items == null ? 0 : datas.get(
					groupPosition).Items.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return datas.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return datas.get(groupPosition).Items.get(childPosition);
		}

		/**
		 * Positions double as IDs, which is why hasStableIds reports false.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.contacts_groupsend_adapter, null);
				pHolder = new ParentHolder();
				pHolder.tv_group = (TextView) convertView
						.findViewById(R.id.tv_group);
				pHolder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				pHolder.img_group = (ImageView) convertView
						.findViewById(R.id.img_group);
				pHolder.rb_p = (CheckBox) convertView.findViewById(R.id.rb_p);
				convertView.setTag(pHolder);
			} else {
				pHolder = (ParentHolder) convertView.getTag();
			}

			// Expansion is driven by this row click listener: fgs records the state the listener
			// last set, and the list is told to expand or collapse to match.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag = datas.get(groupPosition).fgs;
					if (flag) {
						datas.get(groupPosition).fgs = false;
						eplv_friends.collapseGroup(groupPosition);
					} else {
						datas.get(groupPosition).fgs = true;
						eplv_friends.expandGroup(groupPosition);
					}
				}
			});

			pHolder.tv_group.setText(datas.get(groupPosition).Name);
			pHolder.tv_number.setText("(" + datas.get(groupPosition).Num + ")");

			// isExpanded comes from the list itself, so the arrow follows the group's actual
			// expanded state.
			if (isExpanded) {
				pHolder.img_group.setImageResource(R.drawable.bottom_arr_07);
			} else {
				pHolder.img_group.setImageResource(R.drawable.right_a_07);
			}

			// The listener is replaced before setChecked below, so the state change made while
			// binding reaches the listener for this groupPosition, not a recycled row's old one.
			pHolder.rb_p
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Binding calls setChecked with the group's own flags. When that fires
							// this listener the values already agree, and the early return stops
							// it from rewriting every child and redrawing again. Only a real tap,
							// which differs from flags, gets past.
							if (datas.get(groupPosition).flags == isChecked) {
								return;
							}
							if (isChecked) {
								datas.get(groupPosition).flags = true;
								for (int i = 0; i < datas.get(groupPosition).Items
										.size(); i++) {
									datas.get(groupPosition).Items.get(i).fg = true;
								}
								adapter.notifyDataSetChanged();
							} else {
								datas.get(groupPosition).flags = false;
								for (int i = 0; i < datas.get(groupPosition).Items
										.size(); i++) {
									datas.get(groupPosition).Items.get(i).fg = false;
								}
								adapter.notifyDataSetChanged();
							}
						}
					});
			pHolder.rb_p.setChecked(datas.get(groupPosition).flags);
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.contacts_groupsend_adapter_item, null);
				cHolder = new ChildHolder();
				cHolder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				cHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				cHolder.img_tag = (ImageView) convertView
						.findViewById(R.id.img_tag);
				cHolder.rb_c = (CheckBox) convertView.findViewById(R.id.rb_c);
				convertView.setTag(cHolder);
			} else {
				cHolder = (ChildHolder) convertView.getTag();
			}
			cHolder.tv_name.setText(datas.get(groupPosition).Items.get(
					childPosition).Name);

			// Doctor "2" shows the img_tag badge; any other value, null included, hides it.
			if ("2".equals(datas.get(groupPosition).Items.get(childPosition).Doctor)) {
				cHolder.img_tag.setVisibility(View.VISIBLE);
			} else {
				cHolder.img_tag.setVisibility(View.GONE);
			}

			// Passes half the image view's layout width to the loader along with the contact's
			// Photo.
			RoundImageLoaderUtil.getInstance(
					GroupSendActivity.this.context,
					cHolder.img_head.getLayoutParams().width / 2).loadImage(
					datas.get(groupPosition).Items.get(childPosition).Photo,
					cHolder.img_head);

			// Set before setChecked for the same reason as the group box. A recycled box whose
			// state differs fires it with the contact's own fg value, so the write changes
			// nothing.
			cHolder.rb_c
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								datas.get(groupPosition).Items
										.get(childPosition).fg = true;
								MyAdapter.this.notifyDataSetChanged();
							} else {
								datas.get(groupPosition).Items
										.get(childPosition).fg = false;
								MyAdapter.this.notifyDataSetChanged();
							}
						}
					});
			cHolder.rb_c.setChecked(datas.get(groupPosition).Items.get(
					childPosition).fg);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; ticking happens only through the check boxes.
			return false;
		}

		class ParentHolder {
			TextView tv_group; // 分组名
			TextView tv_number; // 数量
			ImageView img_group; // 展开或者缩进图片
			CheckBox rb_p; // 选中组
		}

		class ChildHolder {

			ImageView img_head; // 头像
			TextView tv_name; // 姓名
			ImageView img_tag; // 显示医生
			CheckBox rb_c; // 选中孩子

		}
	}
}
