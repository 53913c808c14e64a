/*
 * Shows the signed-in user's quick-reply list. Picking a row puts its text into the chat input,
 * and the screen also lets the user add, edit or delete entries. onCreate injects the views, sets
 * up the status bar and calls init. init binds the adapter to the shared datas list and starts
 * getDatas, whose callback refills that list. The title's right text carries a Boolean tag that
 * onClick flips to show or hide each row's edit and delete icons through every item's flags field.
 * Messages are stored Base64-encoded and decoded for display, falling back to the raw text when
 * decoding throws.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.EditQuickReplyRequest;
import com.selderix.yikangdoctor.bean.request.QuickReplyRequest;
import com.selderix.yikangdoctor.bean.response.QuickReplyResponse;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64;

/**
 * 快捷回复列表
 */
public class KuaiJieHuiFUActivity extends BaseActivity implements
		View.OnClickListener {
	private  Context context;
	private  List<QuickReplyResponse> datas;
	private  MyAdapter adapter;
	/**
	 * Set in onCreate so other screens can reach the most recently created instance through
	 * getInstance.
	 */
	private static KuaiJieHuiFUActivity instance;
	@ViewInject(R.id.lv_kuaijie)  ListView lv_kuaijie;
	@ViewInject(R.id.tv_quaijie)  TextView tv_quaijie;//状态栏占位
	public TitleUtil titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_kuaijiehuif_ac);
		ViewUtils.inject(this);
		instance=this;
		context=this;
		initTransparentTitle();
		init();
	}

	
	/** 设置半透明状态栏，并为状态栏留出占位高度 */
	public void initTransparentTitle() {
		// The placeholder starts at zero height, so it takes no space below API 19. From 19 on,
		// the window draws under a translucent status bar, and the placeholder is sized to the
		// inherited titleHeight so the content sits below the bar.
		tv_quaijie.getLayoutParams().height=0;
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_quaijie.setLayoutParams(lParams);
		}

	}
	public static KuaiJieHuiFUActivity getInstance() {
		return instance;
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_title.setText("快捷回复");
		titles.tv_right.setText("编辑");
		titles.tv_right.setVisibility(View.VISIBLE);
		// The tag records the mode, where true means not editing. onClick casts it to Boolean, so
		// it must be set before the first click.
		titles.tv_right.setTag(true);
		
		 
		// The adapter shares this same list, so changing datas and then calling
		// notifyDataSetChanged is how the rows refresh.
		datas=new ArrayList<QuickReplyResponse>();
		adapter=new MyAdapter(context, datas);
		lv_kuaijie.setAdapter(adapter);
		// Both getDatas callbacks dismiss this dialog.
		LoadingDailog.show(context, "加载中...");
		getDatas();
		
		
		 
    	lv_kuaijie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a row switches the chat screen with setCurrent(1), copies the decoded
				// text into the chat fragment's input box and closes this list. Both chat
				// instances must already exist.
				HZChatActivity.getInstance().setCurrent(1);
				
				String msg=datas.get(position).Msg;
				try {
					// If decoding throws, msg keeps the stored text unchanged.
					msg =  new String(Base64.decode(msg));
				} catch (Exception e) {
					
				}
				HZChatFragment.getInstance().mEditTextContent.setText(msg);
				finish();
			}
		});
	}

	
	//获取快捷回复列表
	public void getDatas() {

		// Sends the user ID as a string and type "2", the same type the add screen receives below.
		QuickReplyRequest qr = new QuickReplyRequest(UserManager.getUserID()
				+ "", "2");
		HomeApi.quickReply(qr, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The list is cleared before parsing, so a non-1000 reply leaves it empty rather
				// than showing old rows.
				datas.clear();
				adapter.notifyDataSetChanged();
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				// A message starting with "1" is shown from index 2 on. For example, "1|ok" gives
				// substring(0,1) = "1" and shows "ok".
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// Only code 1000 counts as success, and only then is the data payload parsed and
				// appended.
				if (1000 == br.getCode()) {

					List<QuickReplyResponse> lists = QuickReplyResponse.getclazz(br.getData());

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

	@OnClick({R.id.ll_addkuaijie,R.id.title_iv_left_image,R.id.title_tv_right_text})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_addkuaijie:  //增加快捷回复
			
			// Opens the add screen with type "2", id "0" and empty text.
			startActivity(AddQuicklyRelyActivity.getIntent(context, "2", "0", ""));
			break;
		case R.id.title_iv_left_image:
			finish();
			break;
		case R.id.title_tv_right_text: {  //编辑
			
			// Entering edit mode sets every flag true and relabels the button "完成". Leaving edit
			// mode clears the flags, restores "编辑" and closes the activity.
			boolean tag=(Boolean) titles.tv_right.getTag();
			if (tag) {
				titles.tv_right.setTag(false);
				titles.tv_right.setText("完成");
				for (int i = 0; i < datas.size(); i++) {
					datas.get(i).flags=true;
				}
				adapter.notifyDataSetChanged();
			}else {
				titles.tv_right.setTag(true);
				titles.tv_right.setText("编辑");
				for (int i = 0; i < datas.size(); i++) {
					datas.get(i).flags=false;
				}
				adapter.notifyDataSetChanged();
				finish();
			}
			
			
		}
			break;
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, KuaiJieHuiFUActivity.class);
		return intent;
	}
	
	class MyAdapter extends BaseAdapter{

		public MyAdapter(Context context, List<?> list) {
			super(context, list);
		}

		MyHolder holder;
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

				if (convertView==null) {
					// Inflates the row once, keeps its views in a holder stored as the view's tag,
					// and reuses them when the row is recycled.
					convertView = View.inflate(context, R.layout.homepage_quickly_adapter, null);
					holder = new MyHolder();
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_msg);
					holder.img_edit = (ImageView) convertView
							.findViewById(R.id.img_edit);
					holder.img_del = (ImageView) convertView
							.findViewById(R.id.img_del);
					convertView.setTag(holder);
				} else {
					holder = (MyHolder) convertView.getTag();
				}
				
				String msg;
				try {
					msg = new String(Base64.decode(datas.get(position).Msg));
				} catch (Exception e) {
					msg = datas.get(position).Msg;
				}
				holder.tv_title.setText(msg); 
				
				// INVISIBLE rather than GONE keeps the icons' space, so the rows don't shift when
				// the mode toggles.
				if (datas.get(position).flags) {
					holder.img_edit.setVisibility(View.VISIBLE);
					holder.img_del.setVisibility(View.VISIBLE);
				}else {
					holder.img_edit.setVisibility(View.INVISIBLE);
					holder.img_del.setVisibility(View.INVISIBLE);
				}
				//编辑
				holder.img_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String msg;
						try {
							msg = new String(Base64.decode(datas.get(position).Msg));
						} catch (Exception e1) {
							msg = datas.get(position).Msg;
						}
						
						// Editing opens the add screen with type "3", the item's ID and its
						// decoded text.
						startActivity(AddQuicklyRelyActivity.getIntent(context,"3", datas.get(position).ID,msg));
					}
				});
				 //删除
				holder.img_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadingDailog.show(context, "正在提交...");
						// A delete is sent as an edit request with empty content and type "5". On
						// code 1000 the item at the captured position is removed from the list.
						EditQuickReplyRequest er = new EditQuickReplyRequest(
								UserManager.getUserID() + "", datas.get(position).ID, "", "5");
						HomeApi.editQuickReply(er, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
								if ("1".equals(br.getMsg().substring(0, 1))) {
									ToastUtils.showLong(br.getMsg().substring(2));
								}
								if (1000 == br.getCode()) {
									datas.remove(datas.get(position));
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
				});
			
			return convertView;
		}
		class MyHolder{
			TextView tv_title;
			ImageView img_edit,img_del;
		}
	}

}
