/*
 * Shows the signed-in user's custom quick replies in a list and lets the user add, edit or delete
 * them. getReplyDatas fetches the list from HomeApi at start and on every resume. It appends a
 * placeholder entry, caches the whole list as JSON through SharedPreferencesUtils and refills
 * replydatas, which EditreplyAdapter draws without its last element. The title's right button
 * toggles isEdit and redraws the list, so each row shows or hides its delete and edit controls.
 * Delete posts an edit request and refetches on success. Add and edit open AddDataView and
 * MotifyReplyActivity, and their changes appear when onResume refetches.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.google.gson.Gson;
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
import com.selderix.yikangdoctor.bean.request.EditQuickReplyRequest;
import com.selderix.yikangdoctor.bean.request.QuickReplyRequest;
import com.selderix.yikangdoctor.bean.response.ReplyInfoResponse;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.silent.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64;

/**
 * 编辑自定义回复的类
 */
public class EditReplyActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.lv_edit_reply)
	ListView lv_edit_reply;
	@ViewInject(R.id.tv_add_new_record)
	TextView tv_add_new_record;
	@ViewInject(R.id.title_tv_right_text)
	TextView title_tv_right_text;
	@ViewInject(R.id.iv_add_for_edit_reply)
	ImageView iv_add_for_edit_reply;
	@ViewInject(R.id.lv_edit_reply_noedit)
	ListView lv_edit_reply_noedit;
	private EditreplyAdapter adapter;
	private TitleUtil titles;
	private Context context;
	/**
	 * Backing list for the adapter; getReplyDatas replaces its contents, and its last element is
	 * the placeholder row.
	 */
	private List<ReplyInfoResponse> replydatas = new ArrayList<ReplyInfoResponse>();
	private boolean isopen;
	/**
	 * True in view mode, where rows hide their delete and edit controls and the right button reads
	 * 编辑; false shows the controls and the button reads 完成.
	 */
	private boolean isEdit = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_reply);
		ViewUtils.inject(this);
		context = this;
		init();
		initTransparentTitle();
	}
	
	public void initTransparentTitle() {//设置状态栏高度
		// The spacer starts collapsed; on API 19 and above the status bar becomes translucent and
		// the spacer is given the base class's titleHeight so that space is reserved.
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void init() {
		initTitle();

		adapter = new EditreplyAdapter();
		lv_edit_reply.setAdapter(adapter);
		// First fetch; onResume fetches again right after, since it also runs after onCreate.
		getReplyDatas();
	}

	private void initTitle() {
		tv_center.setText("自定义回复");
		iv_left.setImageResource(R.drawable.ico_arrow_left);
		tv_right.setText("编辑");
	}

	@OnClick(value = { R.id.ll_custom, R.id.tv_right, R.id.iv_left,
			R.id.iv_add_for_edit_reply, R.id.tv_add_new_record })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		// Flipping isEdit alone changes nothing on screen; the notifyDataSetChanged below makes
		// getView reapply each row's control visibility.
		case R.id.tv_right:// 右边的编辑
			if (isEdit) {
				isEdit = false;
				tv_right.setText("完成");
			} else {
				isEdit = true;
				tv_right.setText("编辑");
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.iv_add_for_edit_reply:
		case R.id.tv_add_new_record:
		// All three add controls open the same AddDataView screen with an empty string argument.
		case R.id.ll_custom:
				startActivity(AddDataView.getIntent(context, ""));
			break;
		default:
			break;
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, EditReplyActivity.class);
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on each resume makes replies added or changed in the screens opened from here
		// show up on return.
		getReplyDatas();

	}

	/**
	 * 获取自定义回复列表
	 */
	private void getReplyDatas() {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
		
			int userID = UserManager.getUserID();
			String type="1";

			QuickReplyRequest sr=new QuickReplyRequest(userID+"", type);
			HomeApi.quickReply(sr, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
					// The message holds a flag and text: when its first character is "1", the text
					// from index 2 on is toasted, e.g. "1|OK" toasts "OK".
					if("1".equals(br.getMsg().substring(0, 1))){
						ToastUtils.showLong(br.getMsg().substring(2));
					}
					ReplyInfoResponse res;
					// Code 1000 carries the reply list in data.
					if (1000 == br.getCode())
					{
						List<ReplyInfoResponse> lists = ReplyInfoResponse
								.getclazz(br.getData());
						// The placeholder with ID "-1" goes last; getCount leaves out the last
						// element, so it is never drawn as a reply, while the cached JSON keeps
						// it.
						res = new ReplyInfoResponse();
						res.Def = "0";
						res.ID = "-1";
						res.Msg = "+添加自定义";
						lists.add(res);
						Gson gson = new Gson();  
						String json = gson.toJson(lists);  	  
						SharedPreferencesUtils.setData(context,json);
						replydatas.clear();
						replydatas.addAll(lists);
					}else if(2100 == br.getCode())
					{
						replydatas.clear();
						
						List<ReplyInfoResponse> lists =new ArrayList<ReplyInfoResponse>();
						res = new ReplyInfoResponse();
						res.Def = "0";
						res.ID = "-1";
						res.Msg = "+添加自定义";
						lists.add(res);
						Gson gson = new Gson();  
						String json = gson.toJson(lists);  	  
						SharedPreferencesUtils.setData(context,json);
					}
					// Runs for every code, so the list redraws even when replydatas is unchanged.
					adapter.notifyDataSetChanged();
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

	/**
	 * 删除自定义回复
	 */
	private void EditQuickReply(final int position, final TextView tv, String idcontent) {

		// Sends a type "5" edit request for one reply and refetches the list when the server
		// answers with code 1000.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			
			int userID = UserManager.getUserID();
			String id =idcontent;//自定义回复表的ID
			// Sends the stored Msg as is, not the Base64-decoded text the row displays.
			String content =  replydatas.get(position).Msg;//回复内容
			String type ="5";
			EditQuickReplyRequest request=new EditQuickReplyRequest(userID+"", id+"", content+"", type+"");
			// The dialog shown here is dismissed in both callbacks.
			LoadingDailog.show(context, "正在删除...");
			HomeApi.editQuickReply(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse baseResponse = BaseResponse
							.getBaseResponse(responseInfo.result);
					// Same flag format as in getReplyDatas, split on "|": a leading "1" means
					// split[1] is the text to toast.
					String[] split = baseResponse.getMsg().split("\\|");
					if("1".equals(split[0])){
						ToastUtils.showShort(split[1] + "");
					}
					// Refetching rebuilds replydatas and the cache, with the placeholder appended
					// again.
					if (baseResponse.getCode() == 1000&& replydatas != null&& replydatas.size() > 0) {
						getReplyDatas();//刷新页面
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}
			});
		}
	}

	/**
	 * Draws replydatas without its last element, reusing row views through a ViewHolder kept in
	 * each view's tag.
	 */
	class EditreplyAdapter extends BaseAdapter {
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated and its views looked up only when no recycled view is passed in.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,R.layout.editreply_item, null);
				viewHolder.tv_replyinfo_for_editreply = (TextView)convertView.findViewById(R.id.tv_replyinfo_for_editreply);
				viewHolder.tv_delet_for_editreply = (TextView) convertView.findViewById(R.id.tv_delet_for_editreply);
				viewHolder.iv_edit_for_editreply = (ImageView) convertView.findViewById(R.id.iv_edit_for_editreply);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ReplyInfoResponse invitationList = replydatas.get(position);
			String msg=null;
			// Stored replies may be Base64-encoded; on any decode exception the raw Msg is shown
			// unchanged.
			try {
				msg  = new String(Base64.decode(invitationList.Msg));
			} catch (Exception e) {
				msg =invitationList.Msg;
			}

			viewHolder.tv_replyinfo_for_editreply.setText(msg);

			if (!isEdit) {
				viewHolder.tv_delet_for_editreply.setVisibility(View.VISIBLE);
				viewHolder.iv_edit_for_editreply.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_delet_for_editreply.setVisibility(View.GONE);
				viewHolder.iv_edit_for_editreply.setVisibility(View.GONE);
			}
			// Listeners are reattached on every bind, so a recycled row acts on its current
			// position and ID, not the one it was first built for.
			final TextView tvadd = viewHolder.tv_delet_for_editreply;
			viewHolder.tv_delet_for_editreply
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							EditQuickReply(position, tvadd, invitationList.ID);
						}
					});
			viewHolder.iv_edit_for_editreply
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads replydatas again at click time and decodes the same way, passing the
					// decoded text and the entry's ID to the editor.
					String msg=null;
					try {
						msg  = new String(Base64.decode(replydatas.get(position).Msg));
					} catch (Exception e) {
						msg =replydatas.get(position).Msg;
					}
					startActivity(MotifyReplyActivity.getIntent(context,msg, replydatas.get(position).ID));
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			// One less than the list size hides the placeholder appended last, e.g. 3 replies plus
			// the placeholder make size 4 and 3 rows; a null list gives 0.
			return replydatas==null?0:replydatas.size()-1;
		}

		@Override
		public Object getItem(int position) {
			return replydatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Holds a row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_replyinfo_for_editreply;
		TextView tv_delet_for_editreply;
		ImageView iv_edit_for_editreply;

	}
	class ViewHolderNo {
		TextView tv_replyinfo_for_editreply;
		

	}
}
