/*
 * Shows and edits one patient's basic record, which arrives as a GetPatientInfoResponse intent
 * extra built by getIntent. init copies that record into the labels and into the sex and GID
 * fields, then loads the doctor's contact groups into datas in the background. Name and remark are
 * edited in EditTextActivity and come back through onActivityResult. Sex, group and dates are
 * picked in dialogs that change only the labels and fields. saveDatas sends whatever the labels
 * and fields then hold. The delete action removes the contact on the server and clears its local
 * chat data.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.date.DateUtil;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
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
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;
import com.selderix.yikangdoctor.bean.request.ContactDelRequest;
import com.selderix.yikangdoctor.bean.request.ContactListRequset;
import com.selderix.yikangdoctor.bean.request.SavePatientInfoRequest;
import com.selderix.yikangdoctor.bean.response.ContactListResponse;
import com.selderix.yikangdoctor.bean.response.GetPatientInfoResponse;
import com.selderix.yikangdoctor.dbUtils.DbUtil;
import com.selderix.yikangdoctor.dbUtils.MessageDBUtil;
import com.selderix.yikangdoctor.mode.contacts.ContactsFragment;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.view.DateTimePickDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 患者基本信息
 */
public class PatientMessageActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.title)
	TextView title;
	/**
	 * Set in onCreate before initTransparentTitle, which casts it to Activity; the adapter's
	 * getView also inflates rows with it.
	 */
	private Context context;
	private MyAdapter adapter;

	@ViewInject(R.id.tv_name)
	TextView tv_name;
	
	@ViewInject(R.id.tv_sex)
	TextView tv_sex;
	
	@ViewInject(R.id.tv_brithday)
	TextView tv_brithday;
	
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	
	@ViewInject(R.id.tv_group)
	TextView tv_group;
	
	@ViewInject(R.id.tv_beizhu)
	TextView tv_beizhu;

	@ViewInject(R.id.tv_delpatient)
	TextView tv_delpatient;
	
	/**
	 * The record as received; later edits never change it, so gr.UserId and gr.Birthday keep their
	 * incoming values.
	 */
	private GetPatientInfoResponse gr;
	
	/**
	 * Sex code to be saved, "1" for male and "2" for female as set by the sex dialog; starts as
	 * the server's raw value.
	 */
	private String sex ;

	/**
	 * Group id to be saved; starts as the record's group and is replaced by a pick in the group
	 * dialog.
	 */
	private String GID;
	
	private TitleUtil titles;
	
	@Override
	protected void onCreate(Bundle arg0) {
		// The title feature must be requested before the content view is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.homepage_patientmsg_ac);
		// Binds the @ViewInject fields and the @OnClick handler; it needs setContentView to have
		// run so the ids can be found.
		ViewUtils.inject(this);
		context = this;
		initTransparentTitle();
		init();

	}
	public void initTransparentTitle() {
		// Collapses the title spacer; on API 19 and later the status bar turns translucent and the
		// spacer is given the inherited titleHeight so content starts below the bar.
		title.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			android.widget.LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			title.setLayoutParams(lParams);
		}
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_title.setText("基本信息编辑");
		titles.tv_right.setText("保存");
		titles.tv_right.setVisibility(View.VISIBLE);
		
		// Key must match the one written by getIntent.
		gr = (GetPatientInfoResponse) getIntent().getSerializableExtra("GetPatientInfoResponse");

		tv_name.setText(gr.Name);
		// Any sex value other than "1" is shown as female, while sex keeps the raw value until the
		// user picks one.
		tv_sex.setText("1".equals(gr.Sex) ? "男" : "女");
		sex = gr.Sex;
		GID = gr.GID;
		// Server dates such as "1990-05-01 00:00:00" are shown as "1990-05-01"; saveDatas later
		// sends this shortened text back.
		tv_brithday.setText(DateUtil.formatToformat(gr.Birthday, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		tv_time.setText(DateUtil.formatToformat(gr.Time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		tv_group.setText(gr.GName);
		// The remark is stored encoded and shown after OruitBase64.decode; saveDatas sends the
		// displayed text as it is.
		tv_beizhu.setText(new String(com.oruit.oruitkey.OruitBase64.decode(gr.Remark)));

		// datas is a field initializer, so it already exists here even though it is declared near
		// the end of the class.
		adapter = new MyAdapter(context, datas);
		getGroup();
	}


	private void getGroup() {
		// Asks for the current doctor's groups; the group dialog stays empty until this reply adds
		// rows to datas.
		ContactListRequset cr = new ContactListRequset(UserManager.getUserID()+"", "", "0");
		ContactApi.contactLists(cr, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				// A message whose first character is "1" is shown to the user without its first
				// two characters, so "1,OK" shows "OK"; the same rule appears in each reply
				// handler here.
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// Code 1000 marks success in each reply handler in this class.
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
	@OnClick({ R.id.rl_name, R.id.rl_sex, R.id.rl_brithday,
		R.id.rl_time, R.id.rl_group,R.id.rl_beizhu,R.id.tv_delpatient,R.id.title_iv_left_image,R.id.title_tv_right_text})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_name:
			startActivityForResult(EditTextActivity.getIntent(context, "0", "编辑名字", tv_name.getText()
					.toString().trim(), ""), 301);
			break;
		case R.id.rl_sex:
			showDialog_sex();
			break;
		case R.id.rl_brithday:
			// The picker starts from the original gr.Birthday, not from the label, so a birthday
			// picked earlier in this session is not the starting point; an empty birthday starts
			// at the current time.
			Date date = null;
			try {
				if(TextUtils.isEmpty(gr.Birthday)){
					date  = new Date();
				}else{
					date = DateUtil.parseStringToDate(gr.Birthday, "yyyy-MM-dd");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			String initEndDateTime = sdf.format(date);
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					PatientMessageActivity.this, initEndDateTime);
			dateTimePicKDialog
					.dateTimePicKDialog(tv_brithday);
			break;
		case R.id.rl_time:
			Date date1 = new Date();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			String initEndDateTime1 = sdf1.format(date1); // 初始化系统时间
			DateTimePickDialogUtil dateTimePicKDialog1 = new DateTimePickDialogUtil(
					PatientMessageActivity.this, initEndDateTime1);
			// The first-visit picker starts at the current time and also receives the birthday
			// text shown in the label.
			dateTimePicKDialog1
					.dateTimePicKDialog2(tv_time,tv_brithday.getText().toString());
			break;
		case R.id.rl_group:
			showDialog_Group();
			break;
		case R.id.rl_beizhu:
			startActivityForResult(EditTextActivity.getIntent(context, "0", "编辑备注", tv_beizhu.getText()
					.toString().trim(), ""), 302);
			break;
		case R.id.tv_delpatient:// 删除患者
			// The request is sent and the confirm dialog closed at once, without waiting for the
			// reply; the cleanup below runs only on code 1000.
			final MessageDialog dialog =new MessageDialog(context);
			dialog.setMessage("确定删除该好友吗？");
			dialog.getOkButton().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ContactDelRequest cr = new ContactDelRequest(UserManager
							.getUserID()+"", gr.UserId);
					ContactApi.contactDel(cr, new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
							if ("1".equals(br.getMsg().substring(0, 1))) {
								ToastUtils.showLong(br.getMsg().substring(2));
							}
							if(1000 == br.getCode()){
								if(ContactsFragment.getInstatnce() != null){
									ContactsFragment.getInstatnce().initDatas();
								}
								// The chat conversation is removed first, then the invite messages
								// under the same user name, then this app's stored chat rows,
								// before the home list is redrawn and both the chat screen and
								// this one close.
								EMConversation tobeDeleteCons = EMChatManager.getInstance().getConversation(gr.UserId);
								EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
								InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(context);
								inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
								MessageDBUtil.deleteChatById(context, gr.UserId);
								HomePageFragment.getInstance().adapter.notifyDataSetChanged();
								HZChatActivity.getInstance().finish();
								PatientMessageActivity.this.finish();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showLong(R.string.no_networks_found);
						}
					});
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
			break;
		case R.id.title_iv_left_image:
			finish();
			break;
		case R.id.title_tv_right_text:
			saveDatas();
			break;
		}
	}

	/**
	 * 性别选择
	 */
	private void showDialog_sex() {
		// Reuses the photo chooser layout; its two buttons are relabelled as the male and female
		// choices.
		View view = (View) getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		Button btn_tulu = (Button) view.findViewById(R.id.tuku);
		btn_tulu.setText("男");
		Button btn_paizhao = (Button) view.findViewById(R.id.paizhao);
		btn_paizhao.setText("女");
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset equal to the display height, with full width and wrapped height, places the
		// dialog at the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true); // 设置点击外围解散
		dialog.show();
		btn_quxiao.setOnClickListener(new OnClickListener() {// 取消
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_tulu.setOnClickListener(new OnClickListener() {// 男
			@Override
			public void onClick(View v) {
				tv_sex.setText("男");
				sex = "1";
				dialog.dismiss();
			}
		});
		btn_paizhao.setOnClickListener(new OnClickListener() {// 女
			@Override
			public void onClick(View v) {
				tv_sex.setText("女");
				sex = "2";
				dialog.dismiss();
			}
		});
	}

	/**
	 * 分组dialog
	 */
	private void showDialog_Group() {
		View view = (View) getLayoutInflater().inflate(
				R.layout.group_choose_dialog, null);
		ListView lv = (ListView)view.findViewById(R.id.lv_group);
		// Shows whatever groups have arrived so far; if the list request failed or is still
		// pending the list is empty.
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true); // 设置点击外围解散
		dialog.show();
		btn_quxiao.setOnClickListener(new OnClickListener() {// 取消
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only GID and the label change here; nothing reaches the server until save is
				// tapped.
				GID = datas.get(position).GID;
				tv_group.setText(datas.get(position).Name);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 保存数据
	 */
	private void saveDatas() {
		// Final because the success callback uses it to rename the open chat screens and the
		// stored message row.
		final String name = tv_name.getText().toString().trim();
		String brithday = tv_brithday.getText().toString().trim();
		String time =  tv_time.getText().toString().trim();
		String remark = tv_beizhu.getText().toString().trim();
		// Checks run in order name, birthday, first-visit time; only the first empty one is
		// reported and nothing is sent.
		if(TextUtils.isEmpty(name)){
			ToastUtils.showLong("名字不能为空");
		}else if(TextUtils.isEmpty(brithday)){
			ToastUtils.showLong("出生日期不能为空");
		}else if(TextUtils.isEmpty(time)){
			ToastUtils.showLong("初诊时间不能为空");
		}else{
			LoadingDailog.show(context, "正在提交...");
			// Sends the label texts together with the pending sex and GID values for the patient's
			// UserId.
			SavePatientInfoRequest sr = new SavePatientInfoRequest(UserManager.getUserID()+"", gr.UserId, name, sex, time, brithday, GID, remark);
			FirstApi.savePatientInfo(sr, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
					if ("1".equals(br.getMsg().substring(0, 1))) {
						ToastUtils.showLong(br.getMsg().substring(2));
					}
					if(1000 == br.getCode()){
						// Every open screen that shows this patient is refreshed or renamed, and
						// each fragment is checked for null before use.
						if(HZMessageFragemnt.getInstance() != null){
							HZMessageFragemnt.getInstance().getDatas();
						}
						if(ContactsFragment.getInstatnce() != null){
							ContactsFragment.getInstatnce().initDatas();
						}
						HZChatActivity.getInstance().name = name;
						HZChatActivity.getInstance().tv_title.setText(name);
						if(HZChatFragment.getInstance() != null){
							HZChatFragment.getInstance().username = name;
						}
						// Errors while updating the stored message row are swallowed so the screen
						// still closes after a successful save.
						try{
							MessageListDBBean bean = MessageDBUtil.selectorPerson(context, gr.UserId);
							if(bean != null){
								bean.setName(name);
								DbUtil.getDefaultDbUtils(context).saveOrUpdate(bean);
								if(HomePageFragment.getInstance() != null){
									HomePageFragment.getInstance().getDatas("1");
								}
							}
						}catch(Exception e){
							
						}
						PatientMessageActivity.this.finish();
					}
					// Runs for any reply, so the loading dialog closes even when the code is not
					// 1000 and the screen stays open.
					LoadingDailog.dismiss();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.showLong(R.string.no_networks_found);
					LoadingDailog.dismiss();
				}
			});
		}
	}

	class MyAdapter extends BaseAdapter {

		public MyAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder pattern: new rows store their two TextViews as the tag, and recycled rows
			// read them back.
			MyHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.group_dialog_adapter, null);
				holder = new MyHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.item);
				holder.t = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// The first row gets the gallery selector, the last the camera selector with the
			// second view hidden, and rows between get a flat #EBEBEB fill; with one group the
			// first-row style wins, and with two, row 0 is first and row 1 is last.
			if(position == 0){
				holder.tv.setBackgroundResource(R.drawable.photo_gallery_selector);
				holder.t.setVisibility(View.VISIBLE);
			}else if(position == datas.size()-1){
				holder.tv.setBackgroundResource(R.drawable.photo_camera_selector);
				holder.t.setVisibility(View.GONE);
			}else{
				holder.tv.setBackgroundColor(Color.parseColor("#EBEBEB"));
				holder.t.setVisibility(View.VISIBLE);
			}
			// Reads the outer datas list, the same list passed to the constructor.
			holder.tv.setText(datas.get(position).Name);
			return convertView;
		}

		class MyHolder {
			TextView tv,t;
		}

	}

	/**
	 * Groups loaded by getGroup; rows are only appended, and the group dialog's positions index
	 * into this list.
	 */
	private List<ContactListResponse> datas = new ArrayList<ContactListResponse>();
	/**
	 * Builds the intent that init reads; the response object must be Serializable to go in as an
	 * extra.
	 */
	public static Intent getIntent(Context context,GetPatientInfoResponse gr){
		Intent intent = new Intent(context, PatientMessageActivity.class);
		intent.putExtra("GetPatientInfoResponse", gr);
		return intent;
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Request 301 is the name editor and 302 the remark editor; both return their text under
		// the "name" extra, and cancelled edits leave the labels unchanged.
		if(arg0 == 301 && arg1 == RESULT_OK){
			String name = arg2.getStringExtra("name");
			tv_name.setText(name);
		}else if(arg0 == 302 && arg1 == RESULT_OK){
			String beizhu = arg2.getStringExtra("name");
			tv_beizhu.setText(beizhu);
		}
	}
	
	
	
}
