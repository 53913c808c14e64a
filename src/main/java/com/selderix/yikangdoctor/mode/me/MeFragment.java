/*
 * Drives the "me" tab: it shows the doctor's name, signature, photo and certification state,
 * switches push-message reception, and routes menu taps to other screens or to logout. initView
 * injects the views, publishes the fragment for getInstance, restores the toggle and requests the
 * profile. onResume, and setUserVisibleHint once init has run, request the profile again. A
 * response with code 1000 is saved through UserManager by updateUserInfo and then rendered by
 * setData. OnClick reads the saved record's State to gate the registration, schedule and fee
 * screens. getLocations renders the saved record without any request.
 */
package com.selderix.yikangdoctor.mode.me;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.SPUtils;
import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import cn.jpush.android.api.JPushInterface;

import com.easemob.applib.utils.NotificationUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.messagedialog.MessageDialog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.AcceptMsgRequest;
import com.selderix.yikangdoctor.bean.request.IndexInfoRequest;
import com.selderix.yikangdoctor.bean.response.IndexInfoResponse;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.mode.login.ChangePassWordActivity;
import com.selderix.yikangdoctor.mode.login.LoginActivity;
import com.selderix.yikangdoctor.mode.login.PersonalDataActivity;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.Base64;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

public class MeFragment extends BaseFragment {
	/**
	 * Assigned in initView to the most recent fragment; getInstance returns null until a view has
	 * been built.
	 */
	private static MeFragment instance;
	@ViewInject(R.id.iv_photo)
	ImageView iv_photo;
	@ViewInject(R.id.iv_certif)
	ImageView iv_certif;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_signature)
	TextView tv_signature;
	@ViewInject(R.id.tlb_information)
	ToggleButton tlb_information;
	private Context context;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_certif)
	TextView tv_certif;
	/** 个人主页信息 */
	IndexInfoResponse indexInfodata;
	/**
	 * Set true only after init has issued the first request, so setUserVisibleHint never requests
	 * before the injected views exist.
	 */
	private boolean isComplete = false;

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.me_fragment, null);
		// Injecting against the inflated view makes xUtils look the ids up in this fragment's
		// layout rather than in the host activity.
		ViewUtils.inject(this, view);
		context = getActivity();
		instance = this;
		init();
		initTitle();
		// 紧凑布局
		initTransparentTitle();
		return view;
	};

	// 适配4.4及以上的透明状体栏
	public void initTransparentTitle() {
		// Zeroing the spacer first leaves no gap before KitKat, where the window is not made
		// translucent.
		tv_ba.getLayoutParams().height = 0;// 状体栏高度
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// titleHeight comes from BaseFragment; the spacer takes that height so the title sits
			// below the translucent status bar.
			int statusbar_height = titleHeight;
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, statusbar_height);
			tv_ba.setLayoutParams(lParams);
		}
	}

	public static MeFragment getInstance() {
		return instance;
	}

	private void initTitle() {
		tv_center.setText("我的");
	}

	private void init() {
		// A stored "Toggle" of 0, which is also the default when nothing is stored, shows the
		// switch on; any other value, such as the 2 the listener writes, shows it off.
		int toggle = SPUtils.getInt("Toggle", 0);
		if (toggle == 0) {
			tlb_information.setToggleOn();
		} else {
			tlb_information.setToggleOff();
		}
		// The user ID is turned into a string by concatenating "", because the request takes a
		// String.
		indexInfo(UserManager.getUserID() + "");
		isComplete = true;
		// Switching on stores 0 and resumes both JPush and NotificationUtils message reception;
		// switching off stores 2 and stops both, so the next init restores the same position.
		tlb_information.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					SPUtils.putInt("Toggle", 0);
					JPushInterface.resumePush(getActivity().getApplicationContext());
					NotificationUtils.receiverMsg();
				} else {
					SPUtils.putInt("Toggle", 2);
					JPushInterface.stopPush(getActivity().getApplicationContext());
					NotificationUtils.rejectMsg();
				}
			}
		});
	}

	@OnClick({ R.id.rl_personhome, R.id.rl_changepersondata,
			R.id.rl_addregistration, R.id.rl_outpatienttime,
			R.id.rl_feeservice, R.id.rl_template, R.id.rl_changepassword,
			R.id.rl_about, R.id.tv_exit, 2131427705 })
	public void OnClick(View v) {
		// State is read from the saved profile on every click; with no saved record it stays "",
		// and the three gated rows then do nothing.
		IndexInfoSave userHome = UserManager
				.getUserHomeInfo(context);
		String state="";
		if (userHome!=null) {
			state=userHome.getState(); //0-未认证，1-审核中，2-已认证，3-未通过，4-停诊
		}
		switch (v.getId()) {
		case R.id.rl_personhome:// 个人主页
			startActivity(PersonHomeActivity.getIntent(context, "1", ""));
			break;
		case R.id.rl_changepersondata:// 修改个人资料
			startActivity(PersonalDataActivity.getIntent(context, "2"));
			break;
		case R.id.rl_addregistration:// 添加号源
			// Only state "2" opens the screen; "1", "3" and "4" each toast the reason, while "0"
			// or "" produce no response at all. The same pattern gates the two rows below.
			if("1".equals(state)){
				ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
			}else if ("2".equals(state)){
				startActivity(AddRegistrationActivity.getIntent(context));
			}else if ("3".equals(state)){
				ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
			}else if ("4".equals(state)){
				ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
			}
			break;
		case R.id.rl_outpatienttime:// 出诊时间
			if("1".equals(state)){
				ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
			}else if ("2".equals(state)){
				startActivity(OutpatientTimeActivity.getIntent(context));
			}else if ("3".equals(state)){
				ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
			}else if ("4".equals(state)){
				ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
			}
			break;
		case R.id.rl_feeservice:// 收费服务
			if("1".equals(state)){
				ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
			}else if ("2".equals(state)){
				startActivity(FeeserviceActivity.getIntent(context));
			}else if ("3".equals(state)){
				ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
			}else if ("4".equals(state)){
				ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
			}
			break;
		case R.id.rl_template:// 模板分类
			startActivity(TemplateActivity.getIntent(context, "-1"));
			break;
		case R.id.rl_changepassword:// 修改密码
			startActivity(ChangePassWordActivity.getIntent(context));
			break;
		case R.id.rl_about:// 关于我们
			startActivity(AboutActivity.getIntent(context));
			break;
		case R.id.tv_exit:// 退出登录
			exit();
			break;
		default:
			break;
		}
	}

	/**
	 * Logout happens only on OK: it clears the session through UserManager, opens the login screen
	 * and closes the dialog. Cancel just closes the dialog.
	 */
	private void exit() {
		final MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage("您确定要退出登录吗?");
		dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserManager.logout(context);
				startActivity(LoginActivity.getIntent(context));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The decoded Intro bytes become a String using the platform default charset. The photo check
	 * reads the record UserManager has saved, and indexInfoSave must be non-null there.
	 */
	private void setData(IndexInfoResponse indexInfo) {
		// 设置用户名和签名
		tv_name.setText(indexInfo.Name);
		// 签名为base64，解码成字符串
		tv_signature.setText(new String(Base64.decode(indexInfo.Intro)));
		indexInfodata = indexInfo;
		IndexInfoSave indexInfoSave = UserManager.getUserHomeInfo(context);
		if(iv_photo.getDrawable()==null||!indexInfo.Photo.equals(indexInfoSave.getPhoto())){// 头像为空或已变更时重新加载
			RoundImageLoaderUtil.getInstance(context, iv_photo.getLayoutParams().width)
			.loadImage(indexInfo.Photo, iv_photo);
		}
		
		// Certif "0" and "1" share the uncertified icon and differ only in text; any other value
		// leaves the previous text and icon in place.
		if ("0".equals(indexInfo.Certif)) {
			tv_certif.setText("未认证");
			iv_certif.setBackgroundResource(R.drawable.weirenzheng2x);
		} else if ("1".equals(indexInfo.Certif)) {
			tv_certif.setText("审核中");
			iv_certif.setBackgroundResource(R.drawable.weirenzheng2x);
		} else if ("2".equals(indexInfo.Certif)) {
			tv_certif.setText("已认证");
			iv_certif.setBackgroundResource(R.drawable.renzheng2x);
		}

	}

	/**
	 * 个人主页接口函数
	 * 
	 * @param userID
	 *            用户ID
	 */
	public void indexInfo(String userID) {
		// Without a network, only a toast appears: no request is sent and no dialog is shown.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			IndexInfoRequest login = new IndexInfoRequest(userID);
			// isDialogFirst defaults to true and is cleared by the first response with code 1000,
			// so the loading dialog appears only until that response; later refreshes run without
			// it.
			Boolean isDialogFirst = SPUtils.getBoolean("isDialogFirst", true);
			if (isDialogFirst) {
				LoadingDailog.show(context, "正在获取数据...");
			}
			MeAPI.indexInfo(login, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse base = BaseResponse.getBaseResponse(responseInfo.result);
					// The message is split on "|". When the first part is "1", the second part is
					// toasted, so "1|text" shows "text"; in that case a second part must exist, or
					// msg[1] throws.
					String[] msg = base.getMsg().split("\\|");
					if ("1".equals(msg[0])) {
						ToastUtils.showShort(msg[1]+"");
					}
					// Code 1000 marks success. The data must parse to a non-empty list, of which
					// only the first element is saved and then displayed, in that order.
					if (base.getCode() == 1000) {
						SPUtils.putBoolean("isDialogFirst", false);
						List<IndexInfoResponse> loginList = IndexInfoResponse
								.getclazz(base.getData());
						IndexInfoResponse indexInfo = loginList.get(0);
						updateUserInfo(indexInfo);
						setData(indexInfo);
					}
				}

				@Override
				public void onFailure(HttpException error, String errorMsg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}
			});
		}

	}

	/**
	 * Copies every shown field into an IndexInfoSave and stores it through
	 * UserManager.updateHomeUserinfo, from which OnClick and getLocations read it back. UserId
	 * must parse as an int and CertifPhoto must hold at least three entries, or parseInt or get
	 * throws.
	 */
	public void updateUserInfo(IndexInfoResponse indexInfo) {
		UserManager.setPhoto(indexInfo.Photo);
		IndexInfoSave indexInfoSave = new IndexInfoSave();
		indexInfoSave.setUserId(Integer.parseInt(indexInfo.UserId));
		indexInfoSave.setName(indexInfo.Name);
		indexInfoSave.setPhoto(indexInfo.Photo);
		indexInfoSave.setAcceptMsg(indexInfo.AcceptMsg);
		indexInfoSave.setSignature(indexInfo.Signature);
		indexInfoSave.setCertif(indexInfo.Certif);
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
		UserManager.updateHomeUserinfo(context, indexInfoSave);
	}

	/**
	 * 接受消息接口函数
	 * 
	 * @param userID
	 *            用户ID
	 * @param val
	 *            设置值
	 */
	public void acceptMsg(String userID, String val) {
		if (!NetWorkUtils.checkNetworkAvailable1(getActivity())) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			AcceptMsgRequest request = new AcceptMsgRequest(userID, val);
			LoadingDailog.show(context, "正在保存...");
			MeAPI.acceptMsg(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse base = BaseResponse.getBaseResponse(responseInfo.result);
					// Same "1|text" convention as indexInfo: a leading "1" requires a text part
					// after the bar.
					String[] msg = base.getMsg().split("\\|");
					if ("1".equals(msg[0])) {
						ToastUtils.showShort(msg[1]+"");
					}
					if (base.getCode() == 1000) {
					}
				}

				@Override
				public void onFailure(HttpException error, String errorMsg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}
			});
		}
	}
	
	/**
	 * Renders from the saved profile only. Unlike setData, it shows Intro as stored without Base64
	 * decoding and loads the photo unconditionally; with no saved record nothing changes.
	 */
	public void getLocations() {
		IndexInfoSave indexInfo = UserManager.getUserHomeInfo(context);
		if (indexInfo != null) {
			// 设置用户名和签名
			tv_name.setText(indexInfo.getName());
			tv_signature.setText(indexInfo.getIntro());
			// 设置头像
			RoundImageLoaderUtil.getInstance(context, iv_photo.getLayoutParams().width)
					.loadImage(indexInfo.getPhoto(), iv_photo);
			if ("0".equals(indexInfo.getCertif())) {
				tv_certif.setText("未认证");
				iv_certif.setBackgroundResource(R.drawable.weirenzheng2x);
			} else if ("1".equals(indexInfo.getCertif())) {
				tv_certif.setText("审核中");
				iv_certif.setBackgroundResource(R.drawable.weirenzheng2x);
			} else if ("2".equals(indexInfo.getCertif())) {
				tv_certif.setText("已认证");
				iv_certif.setBackgroundResource(R.drawable.renzheng2x);
			}

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("TAG", "onAttach");
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The request waits for isComplete, so a visibility change that arrives before initView
		// has run cannot touch uninjected views.
		if (isVisibleToUser && isComplete) // 相当于Fragment的onResume 和下面的代码是一样的
		{
			indexInfo(UserManager.getUserID() + "");

		}
		Log.d("TAG", "setUserVisibleHint" + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume refetches the profile, so the tab refreshes after returning from any screen
		// opened in OnClick; together with setUserVisibleHint, one appearance can trigger two
		// requests.
		indexInfo(UserManager.getUserID() + ""); 
	}
}
