/*
 * Shows one contact's detail screen and lets the user move that contact to another group or delete
 * them. onCreate reads the contact's name and id from the launching Intent, then init fetches the
 * contact's current group and the user's group list through separate requests. The group list
 * fills the shared lists field, which the MyAdapter2 instance shows inside a bottom dialog.
 * Picking a row sends a change-group request, and confirming deletion removes the contact, its
 * stored chat and both related screens. Each server reply is checked the same way: a message
 * starting with "1" is shown as a toast, and code 1000 counts as success.
 */
package com.selderix.yikangdoctor.mode.homepage;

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
import com.oruit.widget.messagedialog.MessageDialog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.ChangeGroupRequest;
import com.selderix.yikangdoctor.bean.request.ContactDelRequest;
import com.selderix.yikangdoctor.bean.request.ContactGroupInfoRequest;
import com.selderix.yikangdoctor.bean.request.ContactListRequset;
import com.selderix.yikangdoctor.bean.response.ContactListResponse;
import com.selderix.yikangdoctor.dbUtils.MessageDBUtil;
import com.selderix.yikangdoctor.mode.contacts.ContactsFragment;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.userManager.GetGuidUtils;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorMessageActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.title) TextView title;
	@ViewInject(R.id.tv_name) TextView tv_name;
	/**
	 * Set to this activity in onCreate so the anonymous callbacks can reach it as a Context.
	 */
	private Context context;
	/**
	 * name and ID come from the Intent extras; groupId and groupName hold the contact's current
	 * group and are overwritten by the server reply or by a pick in the group dialog.
	 */
	private String name,ID,groupId,groupName;
	private TitleUtil titles;
	private MyAdapter2 adapter2;
	/**
	 * Holds the group list that backs adapter2. Each call to getGroupList appends to it without
	 * clearing it first.
	 */
	private List<ContactListResponse> lists = new ArrayList<ContactListResponse>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_doctormess_ac);
		ViewUtils.inject(this);
		context = this;
		// Must run after ViewUtils.inject, because it resizes the injected title view.
		initTransparentTitle();
		name = getIntent().getStringExtra("name");
		ID = getIntent().getStringExtra("id");
		// ID has to be read before init, since both of init's requests send it.
		init();
	}
	
	
	
	/**
	 * Collapses the title placeholder to zero height. On API 19 and up it makes the status bar
	 * translucent and gives the placeholder titleHeight, so the content starts below the status
	 * bar.
	 */
	public void initTransparentTitle(){
		title.getLayoutParams().height =0 ;
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			title.setLayoutParams(lParams);
		}
	}
	
	
	
	private void init() {
		titles = new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_title.setText(name);
		getGroudName();
		// The adapter is created before getGroupList, whose callback calls notifyDataSetChanged on
		// it.
		adapter2 = new MyAdapter2(context, lists);
		getGroupList();
	}
	
	private void getGroudName() {
		LoadingDailog.show(context, "加载中...");
		// Sends the user's id and the contact's ID so the server can return the group this contact
		// is in.
		ContactGroupInfoRequest info = new ContactGroupInfoRequest(UserManager.getUserID() + "", ID);
		FirstApi.contactGroupInfo(info, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				 BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				 // A message such as "1:text" shows "text", because substring(2) skips the prefix
				 // character and its separator.
				 if("1".equals(br.getMsg().substring(0, 1))){
		                ToastUtils.showLong(br.getMsg().substring(2));
		            }
				if(1000 ==br.getCode()){
					try {
						// Only the first object of the returned JSON array is read. A parse error
						// is logged, and the group name label keeps its old text.
						JSONObject obj = new JSONArray(br.getData()).getJSONObject(0);
						groupId = obj.getString("GroupID");
						groupName = obj.getString("GroupName");
						tv_name.setText(groupName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The loading dialog is closed on every success path, including replies with a
				// code other than 1000.
				LoadingDailog.dismiss();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				 ToastUtils.showLong(R.string.no_networks_found);
				 LoadingDailog.dismiss();
			}
		});
	}
	
	private void getGroupList() {
		// Asks for the user's contact groups; the empty string and "0" are passed as the request's
		// other two arguments.
		ContactListRequset cr = new ContactListRequset(UserManager.getUserID() + "", "", "0");
		ContactApi.contactLists(cr, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				 BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				 if("1".equals(br.getMsg().substring(0, 1))){
		                ToastUtils.showLong(br.getMsg().substring(2));
		            }
				if(1000 ==br.getCode()){
					// Appends the parsed groups to lists and refreshes the adapter, so an open
					// group dialog updates in place.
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
	 * Builds a dialog on each call that reuses the same adapter2 and lists. It pins the dialog to
	 * the bottom by setting y to the display height, with full width and content height.
	 */
	private void showDialog_Group() {
		final View view = getLayoutInflater().inflate(
				R.layout.group_choose_dialog, null);
		ListView lv = (ListView) view.findViewById(R.id.lv_group);
		lv.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Applies the changed x, y, width and height to the dialog window before it is shown.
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
				// The clicked position indexes lists directly, because adapter2 was built on that
				// same list.
				groupId = lists.get(position).GID;
				groupName = lists.get(position).Name;
				LoadingDailog.show(context, "正在提交...");
				ChangeGroupRequest cr = new ChangeGroupRequest(UserManager.getUserID() + "", ID, groupId);
				FirstApi.changeGroup(cr, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						 BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
						 if("1".equals(br.getMsg().substring(0, 1))){
				                ToastUtils.showLong(br.getMsg().substring(2));
				            }
						if(1000 ==br.getCode()){
							// ContactsFragment may not exist, so the check keeps the reload from
							// running on a null instance.
							if (ContactsFragment.getInstatnce()!=null) {
								//更换通讯录分组
								ContactsFragment.getInstatnce().initDatas();
							}
							// The label is updated only on code 1000, while groupId and groupName
							// were already set when the row was tapped.
							tv_name.setText(groupName);
							dialog.dismiss();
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

		});

	}
	
	/**
	 * Draws each group as one row in the choose-group dialog, reading names from the outer lists
	 * field.
	 */
	class MyAdapter2 extends BaseAdapter {
		public MyAdapter2(Context context, List<?> list) {
            super(context, list);
        }

		/**
		 * A single holder field is shared by all rows and reassigned on every getView call.
		 */
		MyHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(DoctorMessageActivity.this.context,
						R.layout.group_dialog_adapter, null);
				holder = new MyHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.item);
				holder.t = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			// first and last rows use rounded selectors, the last one hides its divider
			if (position == 0) {
				holder.tv.setBackgroundResource(R.drawable.photo_gallery_selector);
				holder.t.setVisibility(View.VISIBLE);
			} else if (position == lists.size() - 1) {
				holder.tv.setBackgroundResource(R.drawable.photo_camera_selector);
				holder.t.setVisibility(View.GONE);
			} else {
				// Middle rows get a flat gray background and keep their divider.
				holder.tv.setBackgroundColor(Color.parseColor("#EBEBEB"));
				holder.t.setVisibility(View.VISIBLE);
			}
			holder.tv.setText(lists.get(position).Name);

			return convertView;
		}

		class MyHolder {
			TextView t;
			TextView tv;
		}
	}
	
	/**
	 * Builds the launch Intent. The "name" and "id" keys must match the ones onCreate reads.
	 */
	public static Intent getIntent(Context context,String name,String ID){
		Intent intent = new Intent(context, DoctorMessageActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("id", ID);
		return intent;
	}
	
	@Override
	@OnClick({R.id.rl_info,R.id.title_iv_left_image,R.id.rl_name,R.id.tv_deldoctor})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_name:
			showDialog_Group();
			break;
		case R.id.rl_info:
			// Passes the contact's ID to GetGuidUtils.getGuid.
			GetGuidUtils.getGuid(context, ID);
			break;
		case R.id.tv_deldoctor:
			final MessageDialog dialog = new MessageDialog(context);
			dialog.setMessage("确定删除该好友吗？");
			dialog.getOkButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete request starts only after the user confirms. The confirm dialog
					// is closed right away, without waiting for the reply.
					ContactDelRequest cr = new ContactDelRequest(UserManager.getUserID() + "", ID);
					ContactApi.contactDel(cr, new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							 BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
							 if("1".equals(br.getMsg().substring(0, 1))){
					                ToastUtils.showLong(br.getMsg().substring(2));
					            }
							// On success it reloads the contact list if it exists, deletes the
							// stored chat for ID, refreshes the home page list, and closes both
							// the chat screen and this screen.
							if(1000 ==br.getCode()){
								if (ContactsFragment.getInstatnce()!=null) {
									ContactsFragment.getInstatnce().initDatas();
								}
								MessageDBUtil.deleteChatById(context, ID);
								HomePageFragment.getInstance().adapter.notifyDataSetChanged();
								DoctorChatActivity.activityInstance.finish();
								DoctorMessageActivity.this.finish();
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
			dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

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

		default:
			break;
		}
	}

}
