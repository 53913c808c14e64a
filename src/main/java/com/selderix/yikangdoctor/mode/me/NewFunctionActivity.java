/*
 * Shows one web page in a full-screen WebView under a title bar with a back button. onCreate sets
 * the layout and injects the annotated views, then loads the page, fills the title and sizes the
 * status-bar spacer. Injection has to come first because every annotated field is null until
 * ViewUtils.inject runs. A progress dialog covers each page load from start to finish.
 */
package com.selderix.yikangdoctor.mode.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

public class NewFunctionActivity extends BaseActivity {
    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.webview)
    WebView webview ;

    @ViewInject(R.id.tv_ba)
    TextView tv_ba ;

    @ViewInject(R.id.tv_center)
    TextView tv_center ;
    /**
     * Address given to the WebView in init; the url parameter of shouldOverrideUrlLoading shadows
     * this field inside the client.
     */
    private String url = "http://www.baidu.com";
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_newfunction_ac);
        context = this;
        ViewUtils.inject(this);
        init();
        initTitle();
        initTransparentTitle();
    }

    /**
     * Collapses the tv_ba spacer to zero height. On API 19 and above it also makes the status bar
     * translucent and gives the spacer the inherited titleHeight, so content starts below the bar;
     * below API 19 the spacer stays at zero.
     */
    public void initTransparentTitle() {
        //4.4及以上使用透明状态栏，并用tv_ba占出标题栏高度
        tv_ba.getLayoutParams().height = 0;
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, titleHeight);
            tv_ba.setLayoutParams(lParams);
        }
    }
    private void init() {
        UserManager.getUserID();
        webview.loadUrl(url);
        webview.getSettings().setJavaScriptEnabled(true);
        final ProgressDialog dialog = new ProgressDialog(context);
        // One dialog is created and reused: it is shown on every page start and dismissed on every
        // page finish, so redirects within one navigation show and hide it again.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                // Returning true tells the WebView the load is handled here, and the explicit
                // loadUrl keeps the followed link in this same view.
                webview.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                dialog.show();
            }
            @Override
            public void onPageFinished(WebView view, String url){
                dialog.dismiss();
            }
        });
    }

    private void initTitle() {
        tv_center.setText("关于我们");
        iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
    }

    /**
     * xUtils binds this to rl_left, so the back area closes the activity.
     */
    @OnClick(R.id.rl_left)
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.rl_left:
                finish();
                break;
        }
    }

    /**
     * Explicit intent with no extras; callers start this screen through it.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, NewFunctionActivity.class);
        return intent;
    }

}
