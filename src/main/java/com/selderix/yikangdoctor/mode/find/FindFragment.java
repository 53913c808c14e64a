/*
 * Shows the Find tab. It loads the signed-in user's photo into a round avatar and sends each
 * tapped row to its screen according to a state string read from UserManager at tap time. Only
 * state "2" opens a screen; "1", "3" and "4" each show a toast, and null or any other value does
 * nothing. The night row fetches a session from FirstApi, and comeIn then opens a group chat only
 * inside that session's time window. setUserVisibleHint refreshes the avatar and state when the
 * tab is shown, but only after init has run.
 */
package com.selderix.yikangdoctor.mode.find;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.easemob.chatuidemo.activity.DoctorChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.MidNightEMRequest;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.bean.response.MidNightEMResponse;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发现
 */
public class  FindFragment extends BaseFragment {

	/**
	 * Injection has to come before initTitle, init and initTransparentTitle, because all three use
	 * tv_ba, tv_center or iv_photo, and these stay null until ViewUtils.inject runs.
	 */
	public View initView() {
		view = View.inflate(context, R.layout.find_fragment, null);
		ViewUtils.inject(this, view);		
		initTitle();
		init();
		initTransparentTitle();
		return view;
	}
	
	
	
	/**
	 * Collapses the tv_ba spacer to zero height. On KitKat and later it then makes the status bar
	 * translucent and gives the spacer the inherited titleHeight instead; on older versions the
	 * spacer stays at zero.
	 */
	public void initTransparentTitle(){
		/** 透明标题栏 */
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}
	
	/**
	 * Set by init once the views are injected, so setUserVisibleHint never reaches iv_photo before
	 * initView has run.
	 */
	private boolean isComplete; 
	
	private void init()
	{
		isComplete = true;
		String photo = "";
		// getUserHomeInfo can return null, in which case photo stays empty and no image load
		// starts.
		if(UserManager.getUserHomeInfo(context)!=null){
			photo = UserManager.getUserHomeInfo(context).getPhoto();
		}
		if (!TextUtils.isEmpty(photo)) {
			RoundImageLoaderUtil.getInstance(context, iv_photo.getLayoutParams().width).loadImage(
					 photo, iv_photo);
		}
	}

	private void initTitle() {
		tv_center.setText("发现");
	}

	@OnClick({ R.id.rl_myinfluence, R.id.rl_samehospital,
			R.id.rl_sameoffice, R.id.rl_colleague,R.id.rl_schoolmate, R.id.rl_gossip1})
	public void OnClick(View v) {
		// State is read again on every tap rather than taken from setUserVisibleHint, so any user
		// info stored since the tab was shown is what decides the outcome.
		IndexInfoSave userInfo = UserManager.getUserHomeInfo(context);
		state=userInfo != null ? userInfo.getState() : null;
		switch (v.getId()) {
		case R.id.rl_myinfluence:
			if("1".equals(state)){
	    		   ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
	       }else if("2".equals(state)){
	    	   startActivity(MyInfluenceActivity.getIntent(context));
	       }else if("3".equals(state)){
	    	   ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
	       }else if("4".equals(state)){
	    	   ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
	       }
			break;
		case R.id.rl_samehospital:
			if("1".equals(state)){
	    		   ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
	       }else if("2".equals(state)){
	    	   startActivity(SameHospitalActivity.getIntent(context));
	       }else if("3".equals(state)){
	    	   ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
	       }else if("4".equals(state)){
	    	   ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
	       }
			break;
		case R.id.rl_sameoffice:
			if("1".equals(state)){
	    		   ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
	       }else if("2".equals(state)){
	    	   startActivity(SameOfficeActivity.getIntent(context));
	       }else if("3".equals(state)){
	    	   ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
	       }else if("4".equals(state)){
	    	   ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
	       }
			break;
		case R.id.rl_colleague:
			if("1".equals(state)){
	    		   ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
	       }else if("2".equals(state)){
	    	   startActivity(ColleagueActivity.getIntent(context));
	       }else if("3".equals(state)){
	    	   ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
	       }else if("4".equals(state)){
	    	   ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
	       }
			break;
		case R.id.rl_schoolmate:
			if("1".equals(state)){
	    		   ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
	       }else if("2".equals(state)){
	    	   // For state "2", an empty or null school id opens SchoolmateActivity with an empty
	    	   // string; otherwise Schoolmate_2Activity receives the id.
	    	   IndexInfoSave info = UserManager.getUserHomeInfo(context);
	    	   String schoolid = info.getSchool();
	    	   if(TextUtils.isEmpty(schoolid)){
	    		   startActivity(SchoolmateActivity.getIntent(context,""));
	    	   }else {
	    		   startActivity(Schoolmate_2Activity.getIntent(context,schoolid));
	    	   }
	       }else if("3".equals(state)){
	    	   ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
	       }else if("4".equals(state)){
	    	   ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
	       }
			break;
			
		case R.id.rl_gossip1:
			if("1".equals(state)){
	    		   ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
	       }else if("2".equals(state)){
				comeInMidNight();
			}else if("3".equals(state)){
	    	   ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
	       }else if("4".equals(state)){
	    	   ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
	       }
			break;

		default:
			break;
		}
	}

	/**
	 * Clears the flag so that each tap allows comeIn one fresh refetch.
	 */
	private void comeInMidNight() {
		midNightRefetched = false;
		getMidNightEM();
	}

	
	/**
	 * Holds the last session parsed from a code-1000 response.
	 */
	MidNightEMResponse m;

	/**
	 * Limits comeIn to a single refetch per tap, so an expired window cannot trigger requests
	 * without end.
	 */
	private boolean midNightRefetched;

	/**
	 * 获取深夜群聊
	 */
	private void getMidNightEM() {
		MidNightEMRequest mr = new MidNightEMRequest(UserManager.getUserID() + "");
		FirstApi.midNightEM(mr, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The message carries a flag in its first character: a message like "1|text" shows
				// "text", read from index 2, as a toast. Only code 1000 goes on to parse the data
				// and call comeIn; any other code stops after the message check.
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}

				if (1000 == br.getCode()) {
					m = MidNightEMResponse.getclazz(br.getData());
					LogUtils.i("MidNightEMResponse 2==" + m);
					comeIn(m);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only shows a toast and leaves the refetch flag as it was.
				ToastUtils.showLong(R.string.no_networks_found);
			}

		});
	}
	
	/**
	 * 进入聊天
	 */
	private void comeIn(MidNightEMResponse midNight){
		// The chat opens only when now lies in [BeginTime, EndTime], both ends included. After
		// EndTime the session is fetched again once. Before BeginTime nothing happens.
		long nowTime = System.currentTimeMillis();
		// getLongTime returns 0 when a time fails to parse. Both bounds then become 0, so now is
		// past the end, and one refetch follows before the method stops.
		long startTime = getLongTime(midNight.BeginTime, "yyyy-MM-dd HH:mm:ss");
		long endTime = getLongTime(midNight.EndTime, "yyyy-MM-dd HH:mm:ss");
		if(nowTime>=startTime && nowTime<=endTime){
			startActivity(DoctorChatActivity.getIntent(getActivity(), midNight.EMGroupID, midNight.NickName, midNight.Photo, true, "2"));
		}else if(nowTime>endTime && !midNightRefetched){
			midNightRefetched = true;
			getMidNightEM();
		}
	}

	/**
	 * Parses time with a new SimpleDateFormat in the default locale and time zone and returns
	 * epoch milliseconds. On a ParseException, such as a string missing the time part for
	 * "yyyy-MM-dd HH:mm:ss", the trace is printed and 0 is returned.
	 */
	public long getLongTime(String time, String format) {
		SimpleDateFormat sf = new SimpleDateFormat(format);
		long longTime = 0;
		try {
			Date date = sf.parse(time);
			longTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return longTime;
	}

	private String state;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Runs only when the tab becomes visible, after init, and while HomeActivity has an
		// instance; that instance's context is used for UserManager and the image loader.
		if (isVisibleToUser && isComplete && HomeActivity.getInstance()!=null) {
			IndexInfoSave userInfo = UserManager.getUserHomeInfo(HomeActivity.getInstance().getContext());
			// With no stored user info, both state and the avatar stay unchanged.
			if (userInfo == null) {
				return;
			}
			String photo = userInfo.getPhoto();
			state=userInfo.getState();
			if (!TextUtils.isEmpty(photo)) 
			{
				RoundImageLoaderUtil.getInstance(HomeActivity.getInstance().getContext(), iv_photo.getLayoutParams().width).loadImage(
						photo, iv_photo);
			}
		} 
	}

	@ViewInject(R.id.tv_ba)
	TextView tv_ba;

	@ViewInject(R.id.tv_center)
	TextView tv_center;// 中间文字
	
	@ViewInject(R.id.iv_photo)
	ImageView iv_photo;
}
