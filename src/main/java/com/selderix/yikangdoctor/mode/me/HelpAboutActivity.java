/*
 * Shows a fixed web page in a titled screen whose back arrow closes it. onCreate inflates the
 * layout and injects the annotated views through xUtils. It then loads the page, sets the title
 * and sizes the status-bar spacer. The WebViewClient keeps link navigation inside the same WebView
 * and shows a ProgressDialog from each page start to its finish. getIntent builds the launch
 * Intent, which carries no extras.
 */
package com.selderix.yikangdoctor.mode.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.userManager.UserManager;

public class HelpAboutActivity extends BaseActivity{
	
	private Context context;
	@ViewInject(R.id.tv_ba)	
	TextView tv_ba;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.webview)
	WebView webview;
	private String url = "http://www.baidu.com";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_help_ac);
		context=this;
		// Injection must follow setContentView so the @ViewInject fields resolve to views in
		// me_help_ac; init, initTitle and initTransparentTitle all read those fields afterwards.
		ViewUtils.inject(this);
		init();
		initTitle();
		initTransparentTitle();
	}
	
	//适配4.4及以上的透明状体栏
		public void initTransparentTitle(){
			// Zeroing the spacer first means that before KitKat, where the window is not made
			// translucent, no gap appears above the title.
			tv_ba.getLayoutParams().height = 0 ;//状体栏高度
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// From KitKat on, the status bar overlays the content, so the spacer takes
				// titleHeight (inherited from BaseActivity) to push the title below it.
				int statusbar_height = titleHeight;
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						statusbar_height);
				tv_ba.setLayoutParams(lParams);
			}
		}

	private void init() {
		UserManager.getUserID();
		webview.loadUrl(url);
		webview.getSettings().setJavaScriptEnabled(true);
		// One dialog serves every load: each onPageStarted shows it and each onPageFinished
		// dismisses it.
		final ProgressDialog dialog=new ProgressDialog(context);
		webview.setWebViewClient(new WebViewClient(){  
			// Loading the URL into this WebView and returning true keeps tapped links in this
			// screen instead of handing them to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				webview.loadUrl(url);  
				return true;  
			}  
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
                dialog.show();
            }
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
		});  
	}
	

	private void initTitle() {
		tv_center.setText("关于我们");
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
	}
	
	@OnClick({R.id.rl_left})
	private void OnClick(View v) {
		switch (v.getId()) {
		/**
		 * title左边按钮
		 */
		case R.id.rl_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, HelpAboutActivity.class);
		return intent;
	}
}
