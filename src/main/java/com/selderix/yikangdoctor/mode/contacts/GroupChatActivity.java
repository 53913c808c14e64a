/*
 * Screen for sending one text to several contacts at once. The contacts arrive as a serializable
 * extra set by getIntent, and init shows them as a count plus names. The send button builds one
 * text message per contact and passes it to HomeActivity.sendChat, together with a new
 * message-list row for that contact. A counter of successful sends, changed only on the UI thread,
 * closes the screen once every message has succeeded.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;
import com.selderix.yikangdoctor.bean.response.SearchContactsResponse;
import com.selderix.yikangdoctor.mode.home.HomeActivity;

import java.util.ArrayList;

/**
 * 群发消息：同一条文字分别发给选中的每个联系人
 */
public class GroupChatActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.tv_names)
	TextView tv_names;
	@ViewInject(R.id.et_content)
	EditText et_content;
	private TitleUtil titles;
	private Context context;
	private ArrayList<SearchContactsResponse> lists;
	/**
	 * Counts success callbacks for the current press of send; reset to 0 each time and compared
	 * with lists.size().
	 */
	private int sent;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_groupchat_ac);
		ViewUtils.inject(this);
		context = this;
		// The activity must be started through getIntent so this extra is present, because init
		// reads lists.size() immediately.
		lists = (ArrayList<SearchContactsResponse>) getIntent().getSerializableExtra("lists");
		initTransparentTitle();
		init();
	}

	public void initTransparentTitle() {
		// The status-bar placeholder starts at zero height. On API 19 and above the status bar
		// becomes translucent and the placeholder takes titleHeight, so the content starts below
		// the bar.
		title.getLayoutParams().height = 0;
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
		titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_title.setText("群发消息");
		titles.tv_right.setText("发送");
		titles.tv_right.setVisibility(View.VISIBLE);
		// 收件人：共N人 + 名字
		StringBuilder names = new StringBuilder();
		// Names are joined with "、". For example, contacts A, B and C show as "发送给3位联系人：A、B、C".
		for (int i = 0; i < lists.size(); i++) {
			if (i > 0) {
				names.append("、");
			}
			names.append(lists.get(i).Name);
		}
		tv_names.setText("发送给" + lists.size() + "位联系人：" + names);
	}

	public static Intent getIntent(Context context, ArrayList<SearchContactsResponse> lists) {
		Intent intent = new Intent(context, GroupChatActivity.class);
		intent.putExtra("lists", lists);
		return intent;
	}

	@Override
	@OnClick({ R.id.title_iv_left_image, R.id.title_tv_right_text })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left_image:
			finish();
			break;
		case R.id.title_tv_right_text:
			sendMessage();
			break;
		default:
			break;
		}
	}

	private void sendMessage() {
		// The text is trimmed, so input made only of spaces counts as empty and nothing is sent.
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showShort("消息内容不能为空");
			return;
		}
		sent = 0;
		for (int i = 0; i < lists.size(); i++) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			// Each message gets its own receiver, the contact's ID; the same content goes into
			// every message.
			message.setReceipt(lists.get(i).ID);
			message.addBody(new TextMessageBody(content));
			// 记入首页会话列表：每个联系人一行
			MessageListDBBean row = new MessageListDBBean();
			// saveChat uses this row only if the contact has no stored row yet; an existing row
			// keeps its own name and photo.
			row.setChatter(lists.get(i).ID);
			row.setName(lists.get(i).Name);
			row.setPhoto(lists.get(i).Photo);
			row.setDoctor(lists.get(i).Doctor);
			// Groupfg "1" is given by HomeActivity only to group rows without a TGID; a one-to-one
			// contact is "0".
			row.setGroupfg("0");
			HomeActivity.sendChat(context, row, message, new EMCallBack() {

				@Override
				public void onSuccess() {
					// SDK callbacks are moved to the UI thread, so sent++ and the finish check
					// never run at the same time.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sent++;
							// 全部发出后提示并关闭
							if (sent == lists.size()) {
								ToastUtils.showShort("发送成功");
								finish();
							}
						}
					});
				}

				@Override
				public void onError(int code, String error) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Each failed contact shows its own toast; sent is not advanced.
							ToastUtils.showShort("发送失败");
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}
}
