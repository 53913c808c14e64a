/*
 * Hosts a help or web page in a WebView, under a title taken from the launching Intent. init picks
 * the page: a non-empty "ID" extra loads Constant.HELP_NET followed by that ID, and otherwise the
 * "url" extra is loaded as given. getIntent supplies only the ID and title, while getIntent2 also
 * supplies the URL used when the ID is empty. The shared LoadingDailog is shown from each page
 * start to its finish, and tapped links stay in the same WebView.
 */
package com.selderix.yikangdoctor.mode.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.contant.Constant;

public class HelpWebActivity extends BaseActivity{
	
	private Context context;
	@ViewInject(R.id.rl_title)
	LinearLayout rl_title;
	@ViewInject(R.id.tv_ba)	
	TextView tv_ba;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.webview)
	WebView webview;
	private String gUId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is shared with the personal home screen, which is why initTitle hides its
		// right-hand button.
		setContentView(R.layout.me_personhome_ac);
		// Views are injected after setContentView and before init, because init and initTitle
		// dereference the injected fields.
		ViewUtils.inject(this);
		context=this;
		init();
		initTitle();
		//紧凑布局
	    initTransparentTitle();
	}
	
	//适配4.4及以上的透明状体栏
	public void initTransparentTitle(){
		tv_ba.getLayoutParams().height = 0 ;//状体栏高度
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbar_height = titleHeight;
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					statusbar_height);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void init() {
		String id=getIntent().getStringExtra("ID");
		// TextUtils.isEmpty treats a missing extra (null) and "" alike, so either falls through to
		// the "url" extra. For example, ID "12" loads HELP_NET + "12" and ignores any url.
		if(TextUtils.isEmpty(id)){
			String url=getIntent().getStringExtra("url");
			webview.loadUrl(url);
		}else{
			String url=Constant.HELP_NET+id;
			webview.loadUrl(url);
		}
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){  
			// Returning true after loading the URL here keeps navigation inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				webview.loadUrl(url);  
				return true;  
			}  
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// LoadingDailog is driven statically with the activity context; every page start
				// shows it and every page finish dismisses it.
				LoadingDailog.show(context, "正在加载...");
            }
			@Override
			public void onPageFinished(WebView view, String url) {
				LoadingDailog.dismiss();
			}
		});  
	}
	
	private void initTitle() {
		String name=getIntent().getStringExtra("TitleName");
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText(name);
		// the shared layout's right button (编辑) belongs to the home page, not to help pages
		findViewById(R.id.rl_right).setVisibility(View.GONE);
	}
	
	/**
	 * Only rl_left has a case and finishes the screen; a click on iv_right reaches the default
	 * branch and does nothing.
	 */
	@OnClick({R.id.rl_left,R.id.iv_right})
	public void OnClick(View v) {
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
	
	public static Intent getIntent(Context context,String id,String name) {
		Intent intent = new Intent(context, HelpWebActivity.class);
		intent.putExtra("ID",id);
		intent.putExtra("TitleName", name);
		return intent;
	}
	/**
	 * Passing an empty or null id makes init load url; a non-empty id takes priority, and url is
	 * then never read.
	 */
	public static Intent getIntent2(Context context,String id,String name,String url) {
		Intent intent = new Intent(context, HelpWebActivity.class);
		intent.putExtra("ID",id);
		intent.putExtra("TitleName", name);
		intent.putExtra("url", url);
		return intent;
	}
}
