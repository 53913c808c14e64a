/*
 * Shows the signed-in user's contacts as a pull-to-refresh expandable list, with groups as parents
 * and contacts as children. From here the user can open chats, star or delete a contact, and jump
 * to the search, add, group-send and filter screens. initView inflates and injects the views, then
 * init builds the title, header and adapter and sends the first contact-list request; each pull
 * sends the same initDatas request again. The adapter reads every group and contact straight from
 * the shared datas list. Server replies change datas and redraw through notifyDataSetChanged only
 * when they carry code 1000.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.activity.DoctorChatActivity;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.messagedialog.MessageDialog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.ContactDelRequest;
import com.selderix.yikangdoctor.bean.request.ContactListRequset;
import com.selderix.yikangdoctor.bean.request.ContactStarRequest;
import com.selderix.yikangdoctor.bean.response.ContactListResponse;
import com.selderix.yikangdoctor.bean.response.ContactListResponse.Item;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.dbUtils.MessageDBUtil;
import com.selderix.yikangdoctor.mode.homepage.HZChatActivity;
import com.selderix.yikangdoctor.mode.homepage.HomePageFragment;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.userManager.GetGuidUtils;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.selderix.yikangdoctor.view.MyContactsView;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase.Mode;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase.OnRefreshListener;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 联系人列表
 */
public class ContactsFragment extends BaseFragment implements OnClickListener {

	/**
	 * Pull-to-refresh wrapper; getRefreshableView gives the inner ExpandableListView that holds
	 * the header view and the adapter.
	 */
	@ViewInject(R.id.eplv_friends)
	PullToRefreshExpandableListView eplv_friends;

	private TitleUtil titls;

	@ViewInject(R.id.tv_numbers)
	TextView tv_numbers;
	/**
	 * Groups shown by the adapter; created once in init and afterwards only cleared and refilled
	 * in place, so the adapter keeps reading the same list object.
	 */
	private List<ContactListResponse> datas;
	@ViewInject(R.id.ll_search)
	LinearLayout ll_search;
	private MyAdapter adapter;

	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	/**
	 * Set in initView to the latest fragment so getInstatnce can reach it from other classes;
	 * stays null until initView first runs.
	 */
	private static ContactsFragment instance;

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.contacts_lists_frag, null);
		// Fields marked with ViewInject are bound here, so tv_ba, the list and the other injected
		// views must not be touched before this call.
		ViewUtils.inject(this, view);
		instance = this;
		// Runs before init because it only resizes the tv_ba spacer above the title.
		initTransparentTitle();
		init();
		return view;
	}

	/**
	 * Sizes the tv_ba spacer: it starts at zero height, and on KitKat and later the window draws
	 * under a translucent status bar while the spacer gets titleHeight, pushing the title below
	 * that bar.
	 */
	public void initTransparentTitle() {
			// Zero height hides the spacer on releases before KitKat, where no translucent status
			// bar is set.
			tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	/**
	 * 获取界面实例
	 */
	public static ContactsFragment getInstatnce() {
		return instance;
	}

	/**
	 * Builds the title bar, adds the list header and attaches the adapter before the first
	 * request, so its reply has an adapter to notify.
	 */
	private void init() {
		titls = new TitleUtil(view);
		titls.rl_container
				.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titls.tv_title.setText("联系人");
		titls.iv_right.setVisibility(View.VISIBLE);
		titls.iv_right.setImageResource(R.drawable.shaixuan2x);

		MyContactsView view = new MyContactsView(getActivity());
		// The header is added before setAdapter because older ListView releases reject header
		// views added after an adapter is set.
		eplv_friends.getRefreshableView().addHeaderView(view);

		datas = new ArrayList<ContactListResponse>();
		adapter = new MyAdapter();
		eplv_friends.getRefreshableView().setAdapter(adapter);

		// Shown once here; both callbacks in initDatas dismiss it.
		LoadingDailog.show(context, "加载中...");
		initDatas();
		// Only a pull down from the top of the list starts a refresh, which reruns initDatas.
		eplv_friends.setMode(Mode.PULL_FROM_START);
		eplv_friends
				.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						initDatas();
					}
				});
	}

	/**
	 * 查看联系人列表
	 */
	public void initDatas() {
		// 查看联系人列表
		ContactListRequset cr = new ContactListRequset(UserManager.getUserID()
				+ "", "", "0");
		// Requests all groups for the current user; the numeric user ID becomes a string by
		// appending an empty string.
		ContactApi.contactLists(cr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// The list is cleared, refilled and redrawn only on code 1000.
				BaseResponse br = BaseResponse.getBaseResponse(info.result);
				// A message whose first character is "1" is meant for the user: its text from the
				// third character on is toasted, so "1,Saved" shows "Saved".
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					List<ContactListResponse> lists = ContactListResponse
							.getclazz(br.getData());
					datas.clear();
					datas.addAll(lists);
					adapter.notifyDataSetChanged();
				}
				// The dialog and the refresh spinner close whatever the code was, so a rejected
				// reply still ends the pull.
				LoadingDailog.dismiss();
				eplv_friends.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure datas is left as it was and the same dialog and spinner are
				// closed.
				ToastUtils.showLong(R.string.no_networks_found);
				LoadingDailog.dismiss();
				eplv_friends.onRefreshComplete();

			}
		});
	}

	/**
	 * ViewUtils binds these ids to this method, so the header rows and the title's right image all
	 * go through this one switch.
	 */
	@OnClick({ R.id.ll_search, R.id.ll_addcontacts, R.id.ll_sendMessage,
			R.id.ll_guanzhu, R.id.ll_groupmanager, R.id.title_iv_right_image })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search:
			startActivity(SearchContactActivity.getIntent(getActivity()));
			break;
		case R.id.ll_addcontacts:
			startActivity(AddContactActivity.getIntent(getActivity()));
			break;
		case R.id.ll_sendMessage:
			sendToAllMessages();
			break;
		case R.id.ll_guanzhu:
			// 我关注的
			startActivity(StarListActivity.getIntent(getActivity()));
			break;
		case R.id.ll_groupmanager:
			// 分组管理
			startActivity(GroupManagerActivity.getIntent(getActivity()));
			break;
		case R.id.title_iv_right_image:
			// 筛选
			startActivity(ShaiXuanActivity.getIntent(getActivity()));
			break;
		}
	}

	/**
	 * Reads the cached home info and opens group sending only when state is "2"; states "1", "3"
	 * and "4" each toast their own reason, and any other value does nothing.
	 */
	private void sendToAllMessages() {
		IndexInfoSave userinfo = UserManager.getUserHomeInfo(context);
		if ("1".equals(userinfo.getState())) {
			ToastUtils.showLong("认证正在审核中，请收到审核通过的短信后重试。");
		} else if ("3".equals(userinfo.getState())) {
			ToastUtils.showLong("您的审核未通过，请联系客服处理，并重新提交认证资料。");
		} else if ("4".equals(userinfo.getState())) {
			ToastUtils.showLong("由于特殊原因，服务已经暂停，请联系客服处理。");
		} else if ("2".equals(userinfo.getState())) {
			startActivity(GroupSendActivity.getIntent(getActivity(), "0", ""));
		}
	}

	/**
	 * Maps datas to the list, with each ContactListResponse as a group and its Items as that
	 * group's children. pHolder and cHolder are shared fields that are reassigned on every bind,
	 * so they hold valid views only within that call.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		ParentHolder pHolder;

		ChildHolder cHolder;
		private int index = 0;

		// 内容列表
		class ChildHolder {

			ImageView img_head, img_guanzhu, img_chat;
			TextView tv_name;
			ImageView img_tag;

		}

		class ParentHolder {
			// 分组列表
			TextView tv_group;
			ImageView img_group;
			TextView tv_number;

		}

		@Override
		public int getGroupCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group whose Items is null counts as having no children.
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

		@Override
		public long getGroupId(int groupPosition) {
			// IDs are plain positions, and hasStableIds returns false, so the list does not rely
			// on them across data changes.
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
			// Inflates a row only when none is recycled and keeps its views in a holder tag, so
			// later binds skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.contacts_lists_adapter, null);
				pHolder = new ParentHolder();
				pHolder.tv_group = (TextView) convertView
						.findViewById(R.id.tv_group);
				pHolder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				pHolder.img_group = (ImageView) convertView
						.findViewById(R.id.img_group);
				convertView.setTag(pHolder);
			} else {
				pHolder = (ParentHolder) convertView.getTag();
			}
			pHolder.tv_group.setText(datas.get(groupPosition).Name);
			// Num is the server's count shown in parentheses, so 5 becomes "(5)"; it is not taken
			// from Items.size().
			pHolder.tv_number.setText("(" + datas.get(groupPosition).Num + ")");
			// The arrow icon follows the expand state and is set both ways because recycled rows
			// keep the last icon.
			if (isExpanded)
				pHolder.img_group.setImageResource(R.drawable.bottom_arr_07);
			else {
				pHolder.img_group.setImageResource(R.drawable.right_a_07);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.contacts_lists_adapter_item, null);
				cHolder = new ChildHolder();
				cHolder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				cHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				cHolder.img_guanzhu = (ImageView) convertView
						.findViewById(R.id.img_guanzhu);
				cHolder.img_chat = (ImageView) convertView
						.findViewById(R.id.img_chat);
				cHolder.img_tag = (ImageView) convertView
						.findViewById(R.id.img_tag);

				convertView.setTag(cHolder);
			} else {
				cHolder = (ChildHolder) convertView.getTag();
			}
			cHolder.tv_name.setText(datas.get(groupPosition).Items.get(
					childPosition).Name);
			// Doctor "2" shows img_tag; visibility is set both ways since a recycled row may still
			// carry the previous contact's setting.
			if ("2".equals(datas.get(groupPosition).Items.get(childPosition).Doctor)) {
				cHolder.img_tag.setVisibility(View.VISIBLE);
			} else {
				cHolder.img_tag.setVisibility(View.GONE);
			}
			// Listeners are recreated on every bind and capture this bind's positions, so a
			// recycled row acts on the contact it now shows.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Item item = datas.get(groupPosition).Items
							.get(childPosition);
					// Doctor "2" contacts open DoctorChatActivity with the extra false and "0"
					// arguments; all others open HZChatActivity.
					if ("2".equals(datas.get(groupPosition).Items
							.get(childPosition).Doctor)) {
						startActivity(DoctorChatActivity.getIntent(context,
								item.ID, item.Name, item.Photo, false, "0"));
					} else {
						startActivity(HZChatActivity.getIntent(context,
								item.ID, item.Name, item.Photo, false));
					}
				}
			});
			// A long press asks for confirmation before sending a delete request for this contact.
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final MessageDialog dialog = new MessageDialog(
							getActivity());
					dialog.setMessage("确定删除该好友吗？");
					dialog.getOkButton().setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The item is looked up when OK is pressed and held as
									// delItem, so the callback works on the same object whose ID
									// was sent.
									final Item delItem = datas.get(groupPosition).Items
											.get(childPosition);
									ContactDelRequest cr = new ContactDelRequest(
											UserManager.getUserID() + "",
											delItem.ID);

									ContactApi.contactDel(cr,
											new RequestCallBack<String>() {

												@Override
												public void onSuccess(
														ResponseInfo<String> info) {
													BaseResponse br = BaseResponse
															.getBaseResponse(info.result);
													if ("1".equals(br.getMsg()
															.substring(0, 1))) {
														ToastUtils.showLong(br
																.getMsg()
																.substring(2));
													}
													// On code 1000 the local copies of the contact also
													// go: the chat SDK conversation, its invite messages
													// and the app's own chat record.
													if (1000 == br.getCode()) {
														EMConversation tobeDeleteCons = EMChatManager
																.getInstance()
																.getConversation(
																		delItem.ID);
														EMChatManager
																.getInstance()
																.deleteConversation(
																		tobeDeleteCons
																				.getUserName(),
																		tobeDeleteCons
																				.isGroup());
														InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(
																context);
														inviteMessgeDao
																.deleteMessage(tobeDeleteCons
																		.getUserName());
														MessageDBUtil.deleteChatById(context, delItem.ID);
														// The home page list is redrawn so it stops showing
														// the deleted chat.
														HomePageFragment.getInstance().adapter.notifyDataSetChanged();
														
														// Removing from every group rather than only
														// groupPosition drops the contact wherever datas
														// holds that object.
														for (ContactListResponse group : datas) {
															if (group.Items != null) {
																group.Items.remove(delItem);
															}
														}
														adapter.notifyDataSetChanged();
													}
												}

												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													ToastUtils
															.showLong(R.string.no_networks_found);
												}
											});
									// The dialog closes right after the request is sent, before
									// any reply arrives.
									dialog.dismiss();
								}
							});
					dialog.getCancelButton().setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.show();
					// Returning true consumes the long press so the row's click listener does not
					// fire as well.
					return true;
				}
			});
			// The loader gets half of the head view's layout width, so a width of 80 passes 40.
			RoundImageLoaderUtil.getInstance(context,
					cHolder.img_head.getLayoutParams().width / 2).loadImage(
					datas.get(groupPosition).Items.get(childPosition).Photo,
					cHolder.img_head);
			// 更改状态
			cHolder.img_guanzhu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String state;
					// Star toggles: "0" sends "1", and any other value sends "0".
					if ("0".equals(datas.get(groupPosition).Items
							.get(childPosition).Star)) {
						state = "1";
					} else {
						state = "0";
					}
					contactStar(state);

				}

				/**
				 * 更改星标状态
				 * 
				 * @param state
				 */
				private void contactStar(final String state) {
					ContactStarRequest cr = new ContactStarRequest(
							UserManager.getUserID() + "", datas.get(
									groupPosition).Items.get(childPosition).ID,
							state);
					ContactApi.contactStar(cr, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							BaseResponse br = BaseResponse
									.getBaseResponse(info.result);
							if ("1".equals(br.getMsg().substring(0, 1))) {
								ToastUtils.showLong(br.getMsg().substring(2));
							}
							// The local Star changes only after the server accepts it, and the
							// redraw then swaps the icon set below.
							if (1000 == br.getCode()) {
								datas.get(groupPosition).Items
										.get(childPosition).Star = state;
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
			// Star "0" shows message_11 and anything else shows message_03, matching the toggle
			// rule above.
			if ("0".equals(datas.get(groupPosition).Items.get(childPosition).Star)) {

				cHolder.img_guanzhu.setImageResource(R.drawable.message_11);
			} else {
				cHolder.img_guanzhu.setImageResource(R.drawable.message_03);

			}
			// 开始聊天
			cHolder.img_chat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Item item = datas.get(groupPosition).Items
							.get(childPosition);
					if ("2".equals(datas.get(groupPosition).Items
							.get(childPosition).Doctor)) {
						startActivity(DoctorChatActivity.getIntent(context,
								item.ID, item.Name, item.Photo, false, "0"));
					} else {
						startActivity(HZChatActivity.getIntent(context,
								item.ID, item.Name, item.Photo, false));
					}
				}
			});
			
			// Tapping a doctor's head calls GetGuidUtils.getGuid with the contact ID instead of
			// opening a chat; other contacts open HZChatActivity as a row tap does.
			cHolder.img_head.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Item item = datas.get(groupPosition).Items
							.get(childPosition);
					if ("2".equals(datas.get(groupPosition).Items
							.get(childPosition).Doctor)) {
						GetGuidUtils.getGuid(getActivity(), item.ID);
					} else {
						startActivity(HZChatActivity.getIntent(context,
								item.ID, item.Name, item.Photo,false));
					}
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child selection is off; taps are handled only by the listeners set in getChildView.
			return false;
		}

	}
}
