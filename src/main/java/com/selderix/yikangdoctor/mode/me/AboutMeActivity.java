/*
 * Shows the about-us web page from Constant.ABOUTME_NET in a WebView under the title bar, and the
 * back arrow finishes the activity. onCreate binds views by injection, then init starts the load
 * and attaches a client that keeps link navigation inside this WebView and shows a progress dialog
 * while each page loads.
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
import com.selderix.yikangdoctor.contant.Constant;
import com.selderix.yikangdoctor.userManager.UserManager;

public class AboutMeActivity extends BaseActivity {

	@ViewInject(value = R.id.iv_left)
	ImageView iv_left;
	@ViewInject(value = R.id.tv_center)
	TextView tv_center;
	@ViewInject(value = R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.webview)
	WebView webview;

	private String url = Constant.ABOUTME_NET;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_aboutme_ac);
		context = this;
		// Injection has to come before init and initTitle, which both use the injected views.
		ViewUtils.inject(this);
		init();
		initTitle();
		initTransparentTitle();
	}
	
	public void initTransparentTitle(){
		// The spacer is handled the same way as in AboutActivity: zero height below API 19, and
		// titleHeight from API 19 with a translucent status bar.
		tv_ba.getLayoutParams().height=0;
		 if (Build.VERSION.SDK_INT >= 19) {
			 getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
					 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			 LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight); 
			 tv_ba.setLayoutParams(lParams); 
	    }
	}



	private void init() {
		UserManager.getUserID();
		webview.loadUrl(url);
		webview.getSettings().setJavaScriptEnabled(true);
		// One dialog is shared by every page load: it is shown at each page start and dismissed at
		// each finish.
		final ProgressDialog dialog = new ProgressDialog(context);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every clicked link inside this
				// WebView instead of handing it to another app.
				webview.loadUrl(url);
				return true;
			}
			@Override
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
		case R.id.rl_left:
			finish();
			break;
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, AboutMeActivity.class);
		return intent;
	}

}
