/*
 * Shows a user's home page in a WebView, using a URL built from a base address, the current user
 * id and a target GUId. The intent extra ComeFrom decides whose page it is. "2" takes the GUId
 * from the intent and hides the edit button, while "1" uses the current user's locally stored home
 * info. The right button opens IndexConfigActivity, and onRestart reloads the same URL whenever
 * the activity comes back from the stopped state.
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
import com.selderix.yikangdoctor.contant.Constant;
import com.selderix.yikangdoctor.userManager.UserManager;

public class PersonHomeActivity extends BaseActivity {
    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.webview)
    WebView webview ;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.rl_title)
    LinearLayout rl_title ;
    @ViewInject(R.id.tv_ba)
    TextView tv_ba ;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    private Context context;
    /**
     * GUId of the page owner, set in init. If neither branch assigns it, it stays null, and string
     * concatenation puts the text "null" into the URL.
     */
    private String gUId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_personhome_ac);
        ViewUtils.inject(this);
        context = this;
        init();
        initTitle();
        initTransparentTitle();
    }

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
        String comeFrom = getIntent().getStringExtra("ComeFrom");
        // Any ComeFrom value other than "1" or "2", including a missing extra, skips both
        // branches.
        if ("2".equals(comeFrom)){
            iv_right .setVisibility(View.GONE);
            gUId = getIntent() .getStringExtra("GUId");
        }else if ("1".equals(comeFrom)){
            //判断本地是否保存了用户的信息
            if (UserManager.getUserHomeInfo(context)!=null) {
                gUId = UserManager.getUserHomeInfo(context).getUserGuid();
            }
        }
        UserManager.getUserID();
        //拼接个人主页的Url
        webview.loadUrl(Constant.PERSON_NET + UserManager.getUserID() + "&g=" + gUId);
        webview.getSettings().setJavaScriptEnabled(true);
        final ProgressDialog dialog = new ProgressDialog(context);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                // Returning true without loading anything means links tapped inside the page go
                // nowhere.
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
        iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
        tv_center.setText("个人主页");
        iv_right.setBackgroundResource(R.drawable.xiugai);
    }

    @OnClick({R.id.rl_left, R.id.rl_right})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            // Opens IndexConfigActivity; coming back from it triggers onRestart, which reloads the
            // page.
            case R.id.rl_right:
                startActivity(IndexConfigActivity.getIntent(context));
                break ;

        }
    }

    /**
     * Builds the intent that init reads. ComeFrom carries isComeFromMyself ("1" or "2" as init
     * expects), and GUId is the page owner, used only when ComeFrom is "2".
     */
    public static Intent getIntent(Context context,String isComeFromMyself,String GUId) {
        Intent intent = new Intent(context, PersonHomeActivity.class);
        intent.putExtra("ComeFrom", isComeFromMyself);
        intent.putExtra("GUId", GUId);
        return intent;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the URL from the current user id and the gUId fixed in init, so the page is
        // fetched again.
        webview.loadUrl(Constant.PERSON_NET + UserManager.getUserID() + "&g=" + gUId);
    }
    // 当非onCreate()方法启动后台一个Activity会调用onRestart()方法，就在onStart()之前。

}
