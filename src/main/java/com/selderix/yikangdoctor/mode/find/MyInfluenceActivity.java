/*
 * Lists the user's invitations, as a count and a grid of photos, and offers a share sheet for
 * inviting. onCreate starts two independent FindApi requests: invitationList fills datas and the
 * grid, and shareInfo stores the share payload that showShare later needs. Each request checks the
 * network first and shows a loading dialog that both of its callbacks dismiss. The invite button
 * shares only after shareInfo has returned code 1000 and all four share fields are non-empty.
 */
package com.selderix.yikangdoctor.mode.find;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.InvitationListRequest;
import com.selderix.yikangdoctor.bean.request.ShareInfoRequest;
import com.selderix.yikangdoctor.bean.response.InvitationListResponse;
import com.selderix.yikangdoctor.bean.response.ShareInfoResponse;
import com.selderix.yikangdoctor.net.FindApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.selderix.yikangdoctor.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的影响力
 */
public class MyInfluenceActivity extends BaseActivity {
	private Context context;

	@ViewInject(R.id.tv_num)
	TextView tv_num;// 数量
	
	@ViewInject(R.id.tv_remind)
	TextView tv_remind;// 提示
	
	@ViewInject(R.id.gridview)
	MyGridView gridview;
	
	private List<InvitationListResponse> datas;
	private mBaseAdapter mBaseAdapter;

	/**
	 * Injection must come before init and initTitle, since both use injected views; shareInfo runs
	 * last and in parallel with the list request that init started.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_myinfluence_ac);
		context = this;
		ViewUtils.inject(this);
		init();
		initTitle();
		// 初始化透明标题
		initTransparentTitle();
		shareInfo();
	}
	
	
	
	
	
	public void initTransparentTitle(){
		/** 透明标题栏 */
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	/**
	 * The adapter is attached while datas is still null. getCount returns 0 for null, so the early
	 * notifyDataSetChanged shows an empty grid. datas is created before the request so the
	 * callback can append to it.
	 */
	private void init(){
		mBaseAdapter = new mBaseAdapter();
		gridview.setAdapter(mBaseAdapter);
		mBaseAdapter.notifyDataSetChanged();
		datas = new ArrayList<InvitationListResponse>();
		invitationList(UserManager.getUserID()+"");
	}

	@ViewInject(R.id.tv_ba)
	TextView tv_ba;

	@ViewInject(R.id.iv_left)
	ImageView iv_left;// 左边返回

	@ViewInject(R.id.tv_center)
	TextView tv_center;// 中间文字

	@ViewInject(R.id.tv_invite)
	TextView tv_invite;// 立即邀请医生

	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("我的影响力");
	}

	@OnClick({ R.id.tv_invite, R.id.rl_left })
	public void Onclick(View v) {
		switch (v.getId()) {
		case R.id.tv_invite:
			showShare();
			break;

		case R.id.rl_left:
			finish();
			break;

		default:
			break;
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, MyInfluenceActivity.class);
		return intent;
	}

	// 获取影响力列表
	public void invitationList(String userID) {
		// With no network the method shows a toast and returns before the loading dialog is shown,
		// so nothing needs dismissing.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
			return;
		}

		InvitationListRequest request = new InvitationListRequest(userID);

		LoadingDailog.show(context,"正在获取数据...");
		FindApi.invitationList(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse
						.getBaseResponse(responseInfo.result);
				// The message is split on '|'. For "1|text", the first part "1" triggers a toast
				// of "text".
				String[] split = result.getMsg().split("\\|");
				if ("1".equals(split[0])) {
					ToastUtils.showShort(split[1] + "");
				}
				// Code 1000 shows the grid, sets the count from this response's size and appends
				// the items to datas. Code 2100 shows the reminder only while nothing has been
				// loaded. Other codes change nothing.
				if (result.getCode() == 1000) {
					tv_remind.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
					List<InvitationListResponse> response = InvitationListResponse.getclazz(result.getData());
					tv_num.setText(response.size()+"");
					datas.addAll(response);
					mBaseAdapter.notifyDataSetChanged();
				}else if(result.getCode() == 2100){
					if("null".equals(datas) || datas == null || datas.size() == 0){
						tv_remind.setVisibility(View.VISIBLE);
					}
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

	/**
	 * Feeds datas to the grid, one photo per cell, and returns 0 items while datas is null.
	 */
	class mBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new cell is inflated only when no recycled view is offered; otherwise the holder
			// stored in that view's tag is reused, which avoids repeating findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_gridview, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// 赋值
			RoundImageLoaderUtil.getInstance(context,
					viewHolder.iv_photo.getLayoutParams().height/2).loadImage(datas.get(position).Photo, viewHolder.iv_photo);
			return convertView;
		}

	}

	class ViewHolder {
		ImageView iv_photo;
	}

	/**
	 * 显示分享控件
	 */
	private void showShare() {
		// 分享数据尚未获取到
		if(shareInfoResponse == null){
			ToastUtils.showShort("没有获取到分享数据!");
			return;
		}
		
		// 分享标题
		String title = shareInfoResponse.Title;
		// Title, intro, URL and image are checked in turn, and the first empty one stops with the
		// same toast as a missing response.
		if(TextUtils.isEmpty(title)){
			ToastUtils.showShort("没有获取到分享数据!");
			return;
		}
		
		// 分享文字
		String intro = shareInfoResponse.Intro;
		if(TextUtils.isEmpty(intro)){
			ToastUtils.showShort("没有获取到分享数据!");
			return;
		}
		
		// 要分享的链接
		String url = shareInfoResponse.URL;
		if(TextUtils.isEmpty(url)){
			ToastUtils.showShort("没有获取到分享数据!");
			return;
		}
		
		// 分享图片
		String image = shareInfoResponse.Image;
		if(TextUtils.isEmpty(image)){
			ToastUtils.showShort("没有获取到分享数据!");
			return;
		}
		
		// The SDK is initialised on every share before the OnekeyShare sheet is built. The same
		// url serves as both the title link and the shared link.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// 分享文字
		oks.setText(intro);

		oks.setImageUrl(image);
		oks.setUrl(url);
		// 显示九宫格
		oks.show(this);
	}

	/**
	 * Stays null until shareInfo's callback gets code 1000; showShare checks it before reading any
	 * field.
	 */
	ShareInfoResponse shareInfoResponse;
	public void shareInfo() {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
			return;
		}

		ShareInfoRequest request = new ShareInfoRequest(UserManager.getUserID()+"");

		LoadingDailog.show(context,"正在获取数据...");
		FindApi.shareInfo(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse
						.getBaseResponse(responseInfo.result);
				String[] split = result.getMsg().split("\\|");
				if ("1".equals(split[0])) {
					ToastUtils.showShort(split[1] + "");
				}
				if (result.getCode() == 1000) {
					List<ShareInfoResponse> response = ShareInfoResponse.getclazz(result.getData());
					// Only the first element of the parsed list is kept.
					shareInfoResponse = response.get(0);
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
