/*
 * Drives the doctor's home screen: a message list that mixes server messages, local chat rows and
 * filter results, a preview of today's schedule, a header background image, and an unread counter.
 * initView inflates and injects the views, stores the static instance and calls init, which wires
 * the title bar and pull-to-refresh and then starts every first load; pulling down runs initData,
 * which reloads a subset. Loaded data is kept in the MessageDBUtil store, in UserManager, and in
 * SharedPreferencesUtils for quick replies. The fragment-wide state is the message adapter and its
 * flag, the Type/GID filter pair, the group list `lists`, and the Boolean tags on ll_shaixuan
 * (true means the filter panel is hidden) and ll_huanzhe (true means the group grid is expanded).
 * MsgInit must run before getDatas or the filter handlers, because they all dereference adapter.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.ruit.utils.sdk.SPUtils;
import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.date.DateUtil;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.activity.DoctorChatActivity;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.oruitkey.OruitBase64;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.messagedialog.MessageDialog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;
import com.selderix.yikangdoctor.bean.request.ContactListRequset;
import com.selderix.yikangdoctor.bean.request.DeleteMessageRequest;
import com.selderix.yikangdoctor.bean.request.FilterMessageListRequest;
import com.selderix.yikangdoctor.bean.request.IndexInfoRequest;
import com.selderix.yikangdoctor.bean.request.MessageListRequest;
import com.selderix.yikangdoctor.bean.request.MidNightEMRequest;
import com.selderix.yikangdoctor.bean.request.MyIndexInfoRequest;
import com.selderix.yikangdoctor.bean.request.QuickReplyRequest;
import com.selderix.yikangdoctor.bean.request.ScheduleListForDayRequest;
import com.selderix.yikangdoctor.bean.request.UpdateMessageStateRequest;
import com.selderix.yikangdoctor.bean.response.ContactListResponse;
import com.selderix.yikangdoctor.bean.response.IndexInfoResponse;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.bean.response.MidNightEMResponse;
import com.selderix.yikangdoctor.bean.response.MyIndexInfoResponse;
import com.selderix.yikangdoctor.bean.response.ReplyInfoResponse;
import com.selderix.yikangdoctor.bean.response.ScheduleListResponse;
import com.selderix.yikangdoctor.dbUtils.MessageDBUtil;
import com.selderix.yikangdoctor.mode.contacts.ContactsFragment;
import com.selderix.yikangdoctor.mode.contacts.FriendsApplyActivity;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserInfo;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.ImageLoaderUtil;
import com.selderix.yikangdoctor.utils.SetViewHeight;
import com.selderix.yikangdoctor.view.MyListView;
import com.silent.adapter.HomeScheduleAdapter;
import com.silent.adapter.ReplyAdapter;
import com.silent.utils.SharedPreferencesUtils;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase.Mode;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase.OnRefreshListener;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Message-list home tab; execute() is the only CallBackInterface method shown, and it is empty.
 */
public class HomePageFragment extends BaseFragment implements OnClickListener,CallBackInterface {
	private Context context;
	/**
	 * Assigned in initView, so getInstance returns null until this fragment's view has been built
	 * at least once.
	 */
	private static HomePageFragment instance;
	@ViewInject(R.id.lv_msg) public MyListView lv_msg;
	@ViewInject(R.id.gv_huanzhe) GridView gv_huanzhe;
	@ViewInject(R.id.tv_msg) TextView tv_msg;
	@ViewInject(R.id.tv_today1) TextView tv_today1;
	@ViewInject(R.id.tv_today2) TextView tv_today2;
	@ViewInject(R.id.tv_today3) TextView tv_today3;
	@ViewInject(R.id.tv_candler) TextView tv_candler;
	@ViewInject(R.id.ll_shaixuan) LinearLayout ll_shaixuan;
	@ViewInject(R.id.ll_1) LinearLayout ll_1;
	@ViewInject(R.id.ll_2) LinearLayout ll_2;
	@ViewInject(R.id.ll_3) LinearLayout ll_3;
	@ViewInject(R.id.ll_bg) LinearLayout ll_bg;
	@ViewInject(R.id.ll_huanzhe) LinearLayout ll_huanzhe;
	@ViewInject(R.id.tv_quanbu) TextView tv_quanbu;
	@ViewInject(R.id.tv_huanzhe) TextView tv_huanzhe;
	@ViewInject(R.id.tv_haoyou) TextView tv_haoyou;
	@ViewInject(R.id.tv_xitong) TextView tv_xitong;
	@ViewInject(R.id.tv_unread) TextView tv_unread;
	@ViewInject(R.id.img_titlebg) ImageView img_titlebg;
	@ViewInject(R.id.scv_view) PullToRefreshScrollView scv_view;
	@ViewInject(R.id.tv_title) TextView tv_title;
	private boolean isopen;
	/**
	 * The adapter's flag is rewritten before each load: getDatas stores the flag it was given, and
	 * every filter path stores "0".
	 */
	public MyAdapter adapter;
	public ReplyAdapter replydapter;
	public HomeScheduleAdapter schedule_adapter;
	public TitleUtil titles;
	private List<ScheduleListResponse> srs;
	private MyIndexInfoResponse mybg;
	MidNightEMResponse m;
	String quickreply;
	/**
	 * Current filter kind: "1" from the patient tab, "2" from the friend tab, or the type of a
	 * tapped group entry; getFileterDatas passes it to MessageDBUtil.selectorAllPeople.
	 */
	private String Type="";
	/**
	 * Selected group ID; the empty string means no group, which makes getFileterDatas filter
	 * locally without a server call.
	 */
	private String GID="";
	private MyContactsAdapter cAdapter;
	/**
	 * Group entries shown in gv_huanzhe: four fixed entries built in getContactsList, followed by
	 * whatever the server returns; MyContactsAdapter reads this field directly.
	 */
	private List<ContactListResponse> lists=new ArrayList<ContactListResponse>();
	private List<ReplyInfoResponse> replydatas=new ArrayList<ReplyInfoResponse>();
	private List<MyIndexInfoResponse> first_datas=new ArrayList<MyIndexInfoResponse>();
	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.home_fragment, null);
		ViewUtils.inject(this,view);
		// Must be set before initTransparentTitle, which casts context to Activity.
		context=getActivity();
		instance=this;
		initTransparentTitle();
		// Runs after ViewUtils.inject, since init touches the injected views.
		init();
		return view;
	}

	public void initTransparentTitle() {
		// Starts the status-bar spacer at zero height, so on releases before KitKat it takes no
		// room.
		tv_title.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// On KitKat and later the status bar becomes translucent, so the spacer gets
			// titleHeight to keep the content below the bar.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					titleHeight);
			tv_title.setLayoutParams(lParams);
		}
	}
	public static HomePageFragment getInstance(){
		return instance;
	}
	private void init() {
		titles = new TitleUtil(view);
		titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titles.tv_title.setText("首页");
		titles.iv_left.setVisibility(View.VISIBLE);
		// The "isOpen" preference, default true, chooses the left icon; TopEvetInit and
		// onActivityResult later change this icon.
		if(SPUtils.getBoolean("isOpen", true)) {
			titles.iv_left.setImageResource(R.drawable.open);
		}else{
			titles.iv_left.setImageResource(R.drawable.close);
		}
		titles.iv_right.setImageResource(R.drawable.erweima);
		titles.iv_right.setVisibility(View.VISIBLE);
		// Keeps the message list inside the scroll view from taking focus.
		lv_msg.setFocusable(false);
		// Only a pull from the top refreshes, and that runs initData; getDatas ends the refresh
		// animation in both of its callbacks.
		scv_view.setMode(Mode.PULL_FROM_START);
		scv_view.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}
		});
		// MsgInit comes first because it creates adapter, which the later calls and the filter
		// handlers use.
		MsgInit();
		ScheduleInit();
		TopEvetInit();
		MyIndexInfo();
		setUnReadNum();
		getReplyDatas(UserManager.getUserID());
	}

	/**
	 * Refresh reloads messages with flag "1", the schedule, the background and the unread count;
	 * contacts, profile info and quick replies are not reloaded.
	 */
	public void initData() {
		getDatas("1");
		ScheduleInit();
		MyIndexInfo();
		setUnReadNum();
	}

	@OnClick({R.id.rl_today, R.id.rl_today, R.id.img_shaixuan, R.id.tv_quanbu, R.id.tv_huanzhe, R.id.tv_haoyou, R.id.tv_xitong})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_today:
				startActivity(ScheduleManageActivity2.getIntent(context));
				break;
			case R.id.img_shaixuan:
				// The tag is true while the panel is hidden; MsgInit seeds it with true, so the
				// first tap shows the panel.
				boolean tag = (Boolean) ll_shaixuan.getTag();
				if(tag){
					ll_shaixuan.setTag(false);
					ll_shaixuan.setVisibility(View.VISIBLE);
				}else{
					ll_shaixuan.setTag(true);
					ll_shaixuan.setVisibility(View.GONE);
				}
				break;
			// "All" hides the panel, collapses the group grid without animation and reloads the
			// full list through the flag "1" path.
			case R.id.tv_quanbu:
				setColor(R.id.tv_quanbu);
				ll_shaixuan.setTag(true);
				ll_shaixuan.setVisibility(View.GONE);
				ll_huanzhe.getLayoutParams().height=0;
				ll_huanzhe.setTag(false);
				getDatas("1");
				break;
			case R.id.tv_huanzhe:
				setColor(R.id.tv_huanzhe);
				// Selects patients with no group, rebuilds the group adapter over `lists` and
				// animates the grid open or shut; the list is only filtered once a group entry is
				// tapped.
				Type="1";
				GID="";
				cAdapter=new MyContactsAdapter(getActivity(), lists);
				gv_huanzhe.setAdapter(cAdapter);
				setValueAnimator();
				break;
			case R.id.tv_haoyou:
				setColor(R.id.tv_haoyou);
				// Friends are filtered at once from the local store because GID is cleared.
				Type="2";
				GID="";
				ll_shaixuan.setTag(true);
				ll_shaixuan.setVisibility(View.GONE);
				ll_huanzhe.getLayoutParams().height=0;
				ll_huanzhe.setTag(false);
				getFileterDatas();

				break;
			case R.id.tv_xitong:
				setColor(R.id.tv_xitong);
				ll_shaixuan.setTag(true);
				ll_shaixuan.setVisibility(View.GONE);
				ll_huanzhe.getLayoutParams().height=0;
				ll_huanzhe.setTag(false);
				// Flag "0" makes getDatas put the server list straight into the adapter instead of
				// saving it to the store.
				getDatas("0");
				break;
		}
	}

	/**
	 * 获取快捷回复自定义内容
	 */
	private void getReplyDatas(int userID) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		String type="1";
		QuickReplyRequest sr = new QuickReplyRequest(userID+"",type);
		HomeApi.quickReply(sr, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
				if (1000 == result.getCode()) {
					List<ReplyInfoResponse> lists=ReplyInfoResponse.getclazz(result.getData());
					ReplyInfoResponse res=new  ReplyInfoResponse();
					res.Def = "0";
					res.ID ="-1";
					res.Msg ="+添加自定义";
					lists.add(res);

					Gson gson=new Gson();
					String json=gson.toJson(lists);
					SharedPreferencesUtils.setData(context,json);
					}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
				LoadingDailog.dismiss();
			}
		});
	}

	/**
	 * 获取日程列表
	 */
	private void ScheduleList() {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		int userID=UserManager.getUserID();
		String startTime= DateUtil.getCurrent_ZeroTime();
		String endTime= DateUtil.getTomorrow("yyyy-MM-dd 00:00:00");
		ScheduleListForDayRequest request = new ScheduleListForDayRequest(userID+"",startTime+"",endTime+"");
		HomeApi.scheduleList2(request, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				// Messages whose first character is "1" carry toast text from index 2 on, so
				// "1|text" shows "text"; the same check appears in most callbacks here.
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// The preview is cleared before the code check, so any response other than 1000
				// leaves zero entries showing.
				ll_1.setVisibility(View.GONE);
				ll_2.setVisibility(View.GONE);
				ll_3.setVisibility(View.GONE);
				tv_candler.setText("0");
				if (1000 == br.getCode()) {
					srs=ScheduleListResponse.getclazz(br.getData());
					if(srs!=null && srs.size()!=0){
						// The counter shows the full size while only the first three rows are
						// filled; for example, 5 entries show "5" and rows 1 to 3.
						tv_candler.setText(srs.size() + "");
						if(srs.size()==1){
							ll_1.setVisibility(View.VISIBLE);
							ll_2.setVisibility(View.GONE);
							ll_3.setVisibility(View.GONE);
							if (!"".equals(srs.get(0).Name)) {
								// Content is Base64 decoded by OruitBase64 and turned into text
								// with the platform default charset; a non-empty Name is put in
								// front as "@Name ".
								tv_today1.setText("@"+srs.get(0).Name+" "+ new String(OruitBase64.decode(srs.get(0).Content)));
							} else {
								tv_today1.setText(new String(OruitBase64.decode(srs.get(0).Content)));
							}
						}else if(srs.size()==2){
							ll_1.setVisibility(View.VISIBLE);
							ll_2.setVisibility(View.VISIBLE);
							ll_3.setVisibility(View.GONE);
							if (!"".equals(srs.get(0).Name)) {
								tv_today1.setText("@"+srs.get(0).Name+" "+ new String(OruitBase64.decode(srs.get(0).Content)));
							} else {
								tv_today1.setText(new String(OruitBase64.decode(srs.get(0).Content)));
							}
							if (!"".equals(srs.get(1).Name)) {
								tv_today2.setText("@"+srs.get(1).Name+" "+ new String(OruitBase64.decode(srs.get(1).Content)));
							} else {
								tv_today2.setText(new String(OruitBase64.decode(srs.get(1).Content)));
							}
						}else if(srs.size()>=3){
							ll_1.setVisibility(View.VISIBLE);
							ll_2.setVisibility(View.VISIBLE);
							ll_3.setVisibility(View.VISIBLE);
							if (!"".equals(srs.get(0).Name)) {
								tv_today1.setText("@"+srs.get(0).Name+" "+ new String(OruitBase64.decode(srs.get(0).Content)));
							} else {
								tv_today1.setText(new String(OruitBase64.decode(srs.get(0).Content)));
							}
							if (!"".equals(srs.get(1).Name)) {
								tv_today2.setText("@"+srs.get(1).Name+" "+ new String(OruitBase64.decode(srs.get(1).Content)));
							} else {
								tv_today2.setText(new String(OruitBase64.decode(srs.get(1).Content)));
							}
							if (!"".equals(srs.get(2).Name)) {
								tv_today3.setText("@"+srs.get(2).Name+" "+ new String(OruitBase64.decode(srs.get(2).Content)));
							} else {
								tv_today3.setText(new String(OruitBase64.decode(srs.get(2).Content)));
							}
						}
					}else{
						ll_1.setVisibility(View.GONE);
						ll_2.setVisibility(View.GONE);
						ll_3.setVisibility(View.GONE);
						tv_candler.setText("0");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {}
		});
	}


	/**
	 * 个人首页背景图等信息
	 */
	public void MyIndexInfo() {
		MyIndexInfoRequest sr = new MyIndexInfoRequest(UserManager.getUserID()+"");
		HomeApi.myIndexInfo(sr, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					mybg = MyIndexInfoResponse.getclazz(br.getData());
					setData(mybg);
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
	 * Seeds the panel state (filter panel hidden, group grid collapsed at height 0), creates the
	 * adapter, starts the first load with flag "1", and installs the click and long-click routing.
	 */
	private void MsgInit() {
		ll_shaixuan.setTag(true);
		ll_huanzhe.getLayoutParams().height=0;
		ll_huanzhe.setTag(false);
		adapter = new MyAdapter(getActivity());
		lv_msg.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		LoadingDailog.show(getActivity(), "加载中...");
		getDatas("1");
		lv_msg.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Routing goes by bean type: "-1" is a chat conversation, "3" a friend request,
				// "6" a patient chat whose peer ID is in Paras, "4" or "7" a system message that
				// also reloads contacts, "11" a state change, and anything else a plain detail
				// page.
				final MessageListDBBean bean = adapter.getItem(position);
				// 会话列表的点击状态为-1
				if ("-1".equals(bean.getType())) {
					// The conversation is fetched first, because it is needed both for isGroup and
					// for resetting the unread count after navigation.
					EMConversation conversation = EMChatManager.getInstance().getConversation(bean.getChatter());

					// Both values are compared as strings; when the chatter is the user, only a
					// toast appears and nothing is marked read.
					if((bean.getChatter()+"").equals(bean.getUserID()+""))
					{
						ToastUtils.showLong("不能和自己聊天");
					}else{
					// Doctor "2" opens doctor chat in mode "0", "1" opens the patient chat screen,
					// and "0" splits into group and single chats.
					if("2".equals(bean.getDoctor())){
						startActivity(DoctorChatActivity.getIntent(getActivity(), bean.getChatter(), bean.getName(), bean.getPhoto(), false, "0"));
					}else if ("1".equals(bean.getDoctor())) {
						// 这种是聊天列表跳转医患聊天界面的，非医生跳转
						startActivity(HZChatActivity.getIntent(getActivity(),  bean.getChatter(), bean.getName(), bean.getPhoto(), false));
					}else if("0".equals(bean.getDoctor())){
						if (conversation.isGroup()){
							if ("1".equals(bean.getGroupfg())) {
								// Groups with Groupfg "1" do not open directly; updateMidNight
								// first asks the server for the group to join.
								midNightEM(position);
							} else {
								// 群聊的状态为3,并传递是否为管理员和群组ID
								startActivity(DoctorChatActivity.getIntent2(getActivity(), bean.getChatter(), bean.getName(), bean.getPhoto(), true, "3",bean.getIsAdmin(),bean.getTGID()));
							}
						}else{
							// 单聊的状态为1,只有109进入医生聊天会话界面
							if("109".equals(bean.getChatter())) {
								startActivity(DoctorChatActivity.getIntent(getActivity(), bean.getChatter(), bean.getName(), bean.getPhoto(), false, "1"));
							}
						}
						}
						// Runs after every routed conversation tap, except the self-chat case,
						// even when nothing was opened.
						conversation.resetUnreadMsgCount();
						MessageDBUtil.updateIsRead(getActivity(),bean);
						adapter.notifyDataSetChanged();
						setUnReadNum();
						// 更新未读消息总数
						if (HomeActivity.getInstance()!= null) {
							HomeActivity.getInstance().updateUnreadLabel();
						}
					}
				} else if ("3".equals(bean.getType())){
					// Unread items ("0") are reported to the server before the detail screen
					// opens; delRedPoint updates local state only after the server answers.
					if("0".equals(bean.getIsRead())){
						delRedPoint(bean.getID());
					}
					startActivity(FriendsApplyActivity.getIntent(getActivity()));
				} else if ("6".equals(bean.getType())){
					if("0".equals(bean.getIsRead())){
						delRedPoint(bean.getID());
					}
					startActivity(HZChatActivity.getIntent(getActivity(), bean.getParas(), bean.getName(), bean.getPhoto(), false));
				} else if ("4".equals(bean.getType())||"7".equals(bean.getType())){
					if("0".equals(bean.getIsRead())){
						delRedPoint(bean.getID());
						// Reloads ContactsFragment's data when that fragment exists, and only for
						// unread messages of these types.
						if(ContactsFragment.getInstatnce()!=null){
							ContactsFragment.getInstatnce().initDatas();
						}
					}
					startActivity(SystemMessageDateilActivity.getIntent(getActivity(),bean));
				} else if ("11".equals(bean.getType())) {
					// 类型11需同步更新本地保存的用户状态
					if("0".equals(bean.getIsRead())){
						delRedPoint(bean.getID());
						// For type 11, Paras is written into the saved home info as the new State,
						// but only the first time the item is opened while unread.
						IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
						userHomeInfo.setState(bean.getParas());
						UserManager.updateHomeUserinfo(context, userHomeInfo);
					}
					startActivity(SystemMessageDateilActivity.getIntent(getActivity(), bean));
				} else {
					if("0".equals(bean.getIsRead())){
						delRedPoint(bean.getID());
					}
					startActivity(SystemMessageDateilActivity.getIntent(getActivity(),bean));
				}
			}
		});
		lv_msg.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Long press marks the item read before asking anything, so cancelling the dialog
				// still clears its unread state.
				MessageListDBBean bean = adapter
						.getItem(position);
				MessageDBUtil.updateIsRead(getActivity(), bean);
				if ("-1".equals(bean.getType())){
					showDeleteChatDialog(position);
				} else{
					showDeleteMessageDialog(position);
				}
				// Returning true consumes the long press, so the normal click handler does not
				// also fire.
				return true;
			}
		});
		// Profile info and the group list load once, here; initData does not repeat them.
		indexInfo(UserManager.getUserID()+"");
		Log.e("indexInfo的用户id是 ", UserManager.getUserID()+"");
		getContactsList();
	}

	/**
	 * 午夜八卦
	 */
	private void midNightEM(final int position) {
		updateMidNight(position);
	}

	/**
	 * 午夜八卦
	 */
	public void updateMidNight(final int position){
		// Looks up the group for the tapped row. On 1000 the row at `position`, read again when
		// the reply arrives, gets the returned group ID and photo and is saved, and then the group
		// chat opens in mode "2". On 2100 a notice dialog appears whose two buttons both just
		// close it.
		MidNightEMRequest mr = new MidNightEMRequest(UserManager.getUserID()+"");
		FirstApi.midNightEM(mr, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				if (1000 == br.getCode()) {
					MidNightEMResponse md = MidNightEMResponse.getclazz(br.getData());
					MessageListDBBean bean = adapter.getItem(position);
					bean.setChatter(md.EMGroupID);
					bean.setPhoto(md.Photo);
					MessageDBUtil.updateMessageListDBBean(getActivity(),bean);
					startActivity(DoctorChatActivity.getIntent(getActivity(), md.EMGroupID, md.NickName, md.Photo, true, "2"));
				} else if (2100 == br.getCode()) {
					//显示对话框提示
					final MessageDialog dialog = new MessageDialog(getActivity());
					dialog.setTitle("温馨提示");
					dialog.setMessage("午夜八卦的开始时间是每天晚上19点到次日6点");
					dialog.getOkButton().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.getCancelButton().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else if ("1".equals(br.getMsg().substring(0,1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
			}
		});
	}


	/**
	 * 时间转换
	 */
	public long getLongTime(String time,String format){
		// Parses time with the given pattern in the default time zone and returns epoch
		// milliseconds, or 0 when parsing fails, for example for "abc".
		SimpleDateFormat sf = new SimpleDateFormat(format);
		long time1 = 0;
		try {
			Date date = sf.parse(time);
			time1 = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time1;
	}

	/**
	 * 筛选数据
	 */
	private void getFileterDatas(){
		// With a group selected, the patient chatters in the local store (query "1") are joined
		// with "|", for example "a|b", and sent with GID. Server results are kept by matching each
		// result ID against a local chatter. With no group, the local list for Type "1" or "2" is
		// shown directly.
		String items="";
		if(!"".equals(GID)){
			final List<MessageListDBBean> dds=new ArrayList<MessageListDBBean>();
			final List<MessageListDBBean> lists = MessageDBUtil.selectorAllPeople(getActivity(),"1");
			for(int i=0;i<lists.size();i++){
				items+=lists.get(i).getChatter()+"|";
			}
			// No local patients means no request: an empty list is shown with a no-data toast.
			if(items.length()>0){
				items=items.substring(0, items.length()-1);
				LogUtils.i("items=="+items);
				FilterMessageListRequest fr = new FilterMessageListRequest(UserManager.getUserID()+"", "1", GID, items);
				FirstApi.filterMessageList(fr, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
						if ("1".equals(br.getMsg().substring(0, 1))) {
							ToastUtils.showLong(br.getMsg().substring(2));
						}
						if (1000 == br.getCode()) {
							List<MessageListDBBean> lts = MessageListDBBean.parseJson(br.getData());
							// Output follows the server's order, and a chatter is added once for
							// every result carrying its ID.
							for(int j=0;j<lts.size();j++){
								for(int i=0;i<lists.size();i++){
									if (lists.get(i).getChatter().equals(lts.get(j).getID())) {
										dds.add(lists.get(i));
									}
								}
							}
						}
						// Runs for any code, so a response other than 1000 shows an empty list;
						// onFailure leaves the adapter untouched.
						adapter.flag="0";
						adapter.setList(dds);
						adapter.notifyDataSetChanged();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showLong(R.string.no_networks_found);
					}
				});
			}else{
				adapter.flag="0";
				adapter.setList(dds);
				adapter.notifyDataSetChanged();
				ToastUtils.showLong("无数据");
			}
		}else{
			// Neither branch runs when Type is anything other than "1" or "2", and the list then
			// stays as it was.
			if("1".equals(Type)){
				List<MessageListDBBean> lists = MessageDBUtil.selectorAllPeople(getActivity(),"1");
				adapter.flag="0";
				adapter.setList(lists);
				adapter.notifyDataSetChanged();
				if(lists.size()>0){
					ToastUtils.showLong("操作成功");
				}else{
					ToastUtils.showLong("无数据");
				}
			}
			if("2".equals(Type)) {
				List<MessageListDBBean> lists = MessageDBUtil.selectorAllPeople(getActivity(),"2");
				adapter.flag="0";
				adapter.setList(lists);
				adapter.notifyDataSetChanged();
				if(lists.size()>0){
					ToastUtils.showLong("操作成功");
				}else{
					ToastUtils.showLong("无数据");
				}
			}
		}
	}
	/**
	 * 获取分组列表
	 */
	private void getContactsList() {
		// Clearing and rebuilding keeps the four fixed entries at indexes 0 to 3: "All" with empty
		// GID (preselected through flags) and GIDs "-1", "-2" and "-3"; server groups follow them.
		lists.clear();
		ContactListResponse c1 =new ContactListResponse();
		c1.GID="";
		c1.type="1";
		c1.Name="全部";
		c1.flags=true;
		lists.add(c1);
		ContactListResponse c2 =new ContactListResponse();
		c2.GID="-1";
		c2.type="1";
		c2.Name="收费";
		lists.add(c2);
		ContactListResponse c3 =new ContactListResponse();
		c3.GID="-2";
		c3.type="1";
		c3.Name="免费";
		lists.add(c3);
		ContactListResponse c4 =new ContactListResponse();
		c4.GID="-3";
		c4.type="1";
		c4.Name="特别关注";
		lists.add(c4);
		ContactListRequset cr = new ContactListRequset(UserManager.getUserID()+"", "","0");
		ContactApi.contactLists(cr, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				if ("1".equals(br.getMsg().substring(0,1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					List<ContactListResponse> list = ContactListResponse.getclazz(br.getData());
					// Appends into the same list that MyContactsAdapter reads, so the groups
					// appear the next time the grid adapter is built or refreshed.
					lists.addAll(list);
					SetViewHeight.setGridViewHeightBasedOnChildren(gv_huanzhe,4);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
			}
		});
	}

	@Override
	public void onResume() {
		// Scrolls back to the top every time the tab resumes, then recounts unread messages from
		// the local store.
		scv_view.getRefreshableView().smoothScrollTo(0, 0);
		super.onResume();
		setUnReadNum();
	}

	/***
	 * 设置未读消息数量
	 */
	public void setUnReadNum() {
		// All three counts come from the local store; tv_msg shows the doctor and patient counts,
		// and the badge shows the total.
		int number = MessageDBUtil.selectorMessageNumber(getActivity());
		LogUtils.i("number unread=="+number);
		int dPNumber = MessageDBUtil.selectorMessageListDoctor(getActivity());
		int hPNumber = MessageDBUtil.selectorMessageListPatient(getActivity());
		tv_msg.setText("(" + dPNumber + "个医生," + hPNumber + "个患者发来消息)");
		if (number > 0){
			tv_unread.setVisibility(View.VISIBLE);
			tv_unread.setText(number + "");
		} else{
			// INVISIBLE rather than GONE keeps the badge's space in the layout.
			tv_unread.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取消息列表
	 * @param flag
	 */
	public void getDatas(final String flag) {
		// The flag is stored before the request, so the adapter already has it when the response
		// arrives.
		adapter.flag=flag;
		setUnReadNum();
		MessageListRequest gmr = new MessageListRequest(UserManager.getUserID()+"", "0","");
		FirstApi.getIndexMsg(gmr, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					List<MessageListDBBean> tempList = MessageListDBBean
							.parseJson(br.getData());
					for (int i = 0; i < tempList.size(); i++) {
						// Times are rewritten from "yyyy-M-d HH:mm:ss" to "yyyy-MM-dd HH:mm:ss",
						// so a month or day of 3 becomes 03.
						tempList.get(i).setTime(DateUtil.formatToformat(tempList.get(i).getTime(), "yyyy-M-d HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
					}
					// Flag "1" saves the parsed rows into the local store without calling setList;
					// any other flag replaces the adapter list with the server rows.
					if ("1".equals(flag)) {
						MessageDBUtil.saveOrUpdateAll(getActivity(), tempList);
					} else{
						adapter.setList(tempList);
					}
				}
				// Runs for every successful response, so the refresh spinner and loading dialog
				// always end here.
				adapter.notifyDataSetChanged();
				scv_view.onRefreshComplete();
				LoadingDailog.dismiss();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
				scv_view.onRefreshComplete();
				LoadingDailog.dismiss();
			}
		});
	}

	/**
	 * 展开或收起患者分组
	 */
	private void setValueAnimator(){
		// The tag is true while the grid is expanded. The grid animates over 400 ms from its
		// current measured height to 0, or to its natural content height. The tag flips at once,
		// so a second tap mid-animation reverses direction from the last measured height.
		final ViewGroup.LayoutParams params3 = ll_huanzhe.getLayoutParams();
		final int height3 = ll_huanzhe.getMeasuredHeight();
		final int targetHeight3;
		boolean tag3 = (Boolean) ll_huanzhe.getTag();
		if(tag3){
			ll_huanzhe.setTag(false);
			targetHeight3=0;
		}else{
			ll_huanzhe.setTag(true);
			targetHeight3=onMeasureContentHeight(ll_huanzhe);
		}
		ValueAnimator mValueAnimator3 = ValueAnimator.ofInt(height3, targetHeight3);
		mValueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params3.height = (Integer) mValueAnimator3.getAnimatedValue();
				ll_huanzhe.setLayoutParams(params3);
			}
		});
		mValueAnimator3.setDuration(400);
		mValueAnimator3.start();
	}

	/**
	 * 更新选择的颜色
	 * @param id
	 */
	public void setColor(int id){
		// Exactly one tab, the one whose ID is passed, gets the title color; the other three turn
		// black.
		tv_quanbu.setTextColor(id==R.id.tv_quanbu?getResources().getColor(R.color.title_bg):getResources().getColor(R.color.black));
		tv_huanzhe.setTextColor(id==R.id.tv_huanzhe?getResources().getColor(R.color.title_bg):getResources().getColor(R.color.black));
		tv_haoyou.setTextColor(id==R.id.tv_haoyou?getResources().getColor(R.color.title_bg):getResources().getColor(R.color.black));
		tv_xitong.setTextColor(id==R.id.tv_xitong?getResources().getColor(R.color.title_bg):getResources().getColor(R.color.black));
	}

	/**
	 * 计算高度
	 * @param wv
	 * @return
	 */
	public int onMeasureContentHeight(View wv) {
		int width = wv.getMeasuredWidth();// 获得容器的宽度
		// Switching to WRAP_CONTENT before measuring yields the natural height even while the view
		// is collapsed to 0; the animator then overwrites this height frame by frame.
		wv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		// Exact current width with a large AT_MOST height bound, so the measured height is the
		// content height limited only by that bound.
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.AT_MOST);
		wv.measure(widthMeasureSpec, heightMeasureSpec);
		return wv.getMeasuredHeight();
	}




	/**
	 * 获取个人信息并保存到本地
	 */
	public void indexInfo(String userID) {
		// Loads the profile and copies it into UserManager: a full IndexInfoSave and a smaller
		// UserInfo. Only the first response element is used.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		IndexInfoRequest request = new IndexInfoRequest(userID);
		LoadingDailog.show(context, "正在获取数据...");
		MeAPI.indexInfo(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
				// The message is split on "|"; a first part of "1" shows the second part as a
				// short toast.
				String[] split = result.getMsg().split("\\|");
				if("1".equals(split[0])){
					ToastUtils.showShort(split[1]	+"");
				}
				if (result.getCode() == 1000) {
					List<IndexInfoResponse> response = IndexInfoResponse.getclazz(result.getData());
					// 个人信息
					IndexInfoResponse indexInfo = response.get(0);
					UserManager.setPhoto(indexInfo.Photo);
					// 把个人信息保存到IndexInfoSave
					IndexInfoSave indexInfoSave = new IndexInfoSave();
					indexInfoSave.setUserId(Integer.parseInt(indexInfo.UserId));
					indexInfoSave.setName(indexInfo.Name);
					indexInfoSave.setPhoto(indexInfo.Photo);
					indexInfoSave.setAcceptMsg(indexInfo.AcceptMsg);
					indexInfoSave.setSignature(indexInfo.Signature);
					indexInfoSave.setCertif(indexInfo.Certif);
					// Reads certificate photo entries at indexes 0, 1 and 2, so the response is
					// expected to hold at least three.
					indexInfoSave.setCertifPhoto(indexInfo.CertifPhoto.get(0).Image);
					indexInfoSave.setCertifPhoto1(indexInfo.CertifPhoto.get(1).Image);
					indexInfoSave.setCertifPhoto2(indexInfo.CertifPhoto.get(2).Image);
					indexInfoSave.setID(indexInfo.CertifPhoto.get(0).ID);
					indexInfoSave.setID1(indexInfo.CertifPhoto.get(1).ID);
					indexInfoSave.setID2(indexInfo.CertifPhoto.get(2).ID);
					indexInfoSave.setHospital(indexInfo.Hospital);
					indexInfoSave.setOffice(indexInfo.Office);
					indexInfoSave.setPosition(indexInfo.Position);
					indexInfoSave.setWorkDate(indexInfo.WorkDate);
					indexInfoSave.setHospitalTitle(indexInfo.HospitalTitle);
					indexInfoSave.setOfficeTitle(indexInfo.OfficeTitle);
					indexInfoSave.setPositionTitle(indexInfo.PositionTitle);
					indexInfoSave.setIntro(indexInfo.Intro);
					indexInfoSave.setSchool(indexInfo.School);
					indexInfoSave.setPhoto(indexInfo.Photo);
					indexInfoSave.setUserGuid(indexInfo.UserGuid);
					indexInfoSave.setState(indexInfo.State);
					UserManager.updateHomeUserinfo(context,
							indexInfoSave);
					UserInfo userInfo = new UserInfo();
					userInfo.setUserID(Integer.parseInt(indexInfo.UserId));
					userInfo.setPhoto(indexInfo.Photo);
					userInfo.setTrueName(indexInfo.Name);
					UserManager.updateUserinfo(context, userInfo);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDailog.dismiss();
				ToastUtils.showShort(getResources().getString(R.string.request_failure));
			}
		});
	}

	@Override
	public void execute() {

	}

	/**
	 * On confirmation, removes the conversation from the chat SDK, its invite messages and its
	 * local row, then refreshes the counts and removes the row from the adapter by chatter. The
	 * row is read by position when OK is pressed.
	 */
	public void showDeleteChatDialog(final int position) {
		final MessageDialog dialog=new MessageDialog(getActivity());
		dialog.setMessage("确认删除此会话吗？");
		dialog.getOkButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				final MessageListDBBean bean = adapter.getItem(position);
				EMConversation tobeDeleteCons = EMChatManager.getInstance().getConversation(bean.getChatter());
				// 删除此会话
				EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
				InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
				inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
				MessageDBUtil.deleteChat(getActivity(),bean);
				setUnReadNum();
				HomeActivity.getInstance().updateUnreadLabel();
				adapter.remove(bean.getChatter());
			}
		});
		dialog.getCancelButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 更改消息是否已读的状态(点击消息已读后)
	 */
	private void delRedPoint(final String id) {
		UpdateMessageStateRequest up = new UpdateMessageStateRequest(id);
		FirstApi.updateMessageState(up, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					// 本地数据更新为已读
					MessageListDBBean bean = MessageDBUtil.findMessageListByChatter(getActivity(), id);
					MessageDBUtil.updateIsRead(getActivity(), bean);
					if (HomeActivity.getInstance() != null) {
						HomeActivity.getInstance().updateUnreadLabel();
					}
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
	 * Asks before deleting one non-conversation message; the ID is read from the row at `position`
	 * when OK is pressed.
	 */
	public void showDeleteMessageDialog(final int position) {
		final MessageDialog dialog=new MessageDialog(getActivity());
		dialog.setMessage("确认删除此消息吗？");
		dialog.getOkButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MessageListDBBean bean = adapter.getItem(position);
				delMessage(bean.getID());
			}
		});
		dialog.getCancelButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 删除消息（长按删除指定消息）
	 */
	private void delMessage(final String id) {
		// Local deletion happens only after the server answers 1000; the row is found by using the
		// message ID as the chatter and is removed from the adapter by that ID.
		DeleteMessageRequest dr = new DeleteMessageRequest(id);
		FirstApi.deleteMessage(dr, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					MessageListDBBean bean = MessageDBUtil.findMessageListByChatter(getActivity(), id);
					MessageDBUtil.deleteChat(getActivity(),bean);
					adapter.remove(id);
					// 更新未读消息总数
					HomeActivity.getInstance().updateUnreadLabel();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
			}
		});
	}

	/**
	 * Exposed publicly so other code can reload the schedule preview; it only calls ScheduleList.
	 */
	public void ScheduleInit(){
		ScheduleList();
	}
	/**
	 * 上部分点击事件
	 */
	private void TopEvetInit() {
		//左边
		titles.iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SPUtils.getBoolean("isOpen",true)){
					Intent intent=new Intent(context, QuickReplyActivity.class);
					startActivityForResult(intent,2401);
					return;
				}else{
					SPUtils.putBoolean("isOpen",true);
					titles.iv_left.setImageResource(R.drawable.open);
				}
			}
		});
		//右边
		titles.iv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(NewAddPatient.getIntent(getActivity()));
			}
		});
	}

	/**
	 * Loads the Backgroud URL into the header image through ImageLoaderUtil.
	 */
	public void setData(MyIndexInfoResponse myIndexInfoResponse) {
		ImageLoaderUtil.getInstance(context).loadImage(myIndexInfoResponse.Backgroud, img_titlebg);
	}

	/**
	 * Grid adapter for the group entries. Rows read the outer `lists`, and tapping one selects it
	 * exclusively, copies its GID and type into the filter fields, hides the panel and runs
	 * getFileterDatas.
	 */
	class MyContactsAdapter extends BaseAdapter {
		/**
		 * The holder is stored in a field but is reassigned on every getView call, so it is only
		 * valid inside that call.
		 */
		MyCHolder ho;
		public MyContactsAdapter(Context context, List<?> list) {
			super(context, list);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.homepage_text, null);
				ho = new MyCHolder();
				ho.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(ho);
			}else{
				ho =(MyCHolder) convertView.getTag();
			}
			ho.tv.setText(lists.get(position).Name);
			ho.tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single selection: only the tapped index keeps flags set, and the highlight
					// color below follows flags.
					for(int i=0;i<lists.size();i++){
						if(position==i){
							lists.get(i).flags=true;
						}else{
							lists.get(i).flags=false;
						}
					}
					cAdapter.notifyDataSetChanged();
					GID=lists.get(position).GID;
					Type= lists.get(position).type;
					ll_shaixuan.setTag(true);
					ll_shaixuan.setVisibility(View.GONE);
					getFileterDatas();
				}
			});
			if(lists.get(position).flags){
				ho.tv.setTextColor(Color.parseColor("#44b1c9"));
			}else{
				ho.tv.setTextColor(Color.parseColor("#999999"));
			}
			return convertView;
		}
		class MyCHolder {
			TextView tv;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning OK from the quick-reply editor (request 2401) switches the left icon to
		// closed; the "isOpen" preference itself is not changed here.
		if (requestCode == 2401) {// 快捷回复编辑后返回结果
			if ((Activity.RESULT_OK) == resultCode) {
				titles.iv_left.setImageResource(R.drawable.close);
			}
		}
	}
}
