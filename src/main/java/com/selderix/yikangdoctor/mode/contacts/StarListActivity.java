/*
 * Shows the signed-in user's special-attention contacts as a list, sorted and indexed by the first
 * pinyin letter of each name, and opens a chat when a row is tapped. init builds the title bar,
 * adds a floating letter view to the window for the side bar, binds the adapter to the shared
 * datas list and starts one request through getDatas. The response fills datas, gives each entry
 * its index letter, sorts it and links the side bar to the list. The letter view is added to the
 * WindowManager in init and taken off again in onDestroy.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.easemob.chatuidemo.activity.DoctorChatActivity;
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
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.PinyinComparator;
import com.selderix.yikangdoctor.bean.request.StarListRequest;
import com.selderix.yikangdoctor.bean.response.SearchContactsResponse;
import com.selderix.yikangdoctor.mode.homepage.HZChatActivity;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.HanZiToPinYin;
import com.selderix.yikangdoctor.view.SideBar;
import com.silent.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StarListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created activity so that getInstance can return it.
     */
    private static StarListActivity instance;
    @ViewInject(R.id.lv_star)
    public ListView lv_star;
    @ViewInject(R.id.sb_star)
    SideBar sb_star;
    public MyAdapter adapter;
    @ViewInject(R.id.tv_con)
    TextView tv_con;
    /**
     * Added directly to the WindowManager rather than to the layout, so it floats above the screen
     * and has to be removed by hand in onDestroy.
     */
    private TextView mDialogText;
    private WindowManager mWindowManager;
    private Context context;
    private TitleUtil titles;
    /**
     * The adapter holds this same list object, so filling it in getDatas and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private List<SearchContactsResponse> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_starlist_ac);
        ViewUtils.inject(this);
        context = this;
        instance = this;
        initTransparentTitle();
        init();
    }

    public static StarListActivity getInstance() {
        return instance;
    }

    /**
     * Gives the spacer view tv_con zero height by default; on API 19 and up it turns on the
     * translucent status bar and makes the spacer as tall as the inherited titleHeight, so the
     * content starts below the status bar area.
     */
    public void initTransparentTitle() {
        tv_con.getLayoutParams().height = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
            tv_con.setLayoutParams(lParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The overlay was attached to the WindowManager on its own, so it does not go away with
        // the activity's views; it is removed here before the activity is destroyed.
        mWindowManager.removeView(mDialogText);
        super.onDestroy();
    }

    private void init() {
        titles = new TitleUtil(this);
        titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titles.tv_title.setText("特别关注");
        titles.iv_left.setImageResource(R.drawable.white_aaa_03);
        titles.iv_left.setVisibility(View.VISIBLE);

        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.GONE);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // NOT_TOUCHABLE and NOT_FOCUSABLE let touches and key focus pass through the letter
        // overlay to the list underneath. It starts as GONE, and the side bar is handed this view
        // so it can show the current letter.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);
        sb_star.setTextView(mDialogText);

        datas = new ArrayList<>();
        adapter = new MyAdapter(context, datas);
        lv_star.setAdapter(adapter);
        // Shown before the request starts; both callbacks in getDatas dismiss it.
        LoadingDailog.show(context, "加载中...");
        getDatas();

        lv_star.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A Doctor value of "2" opens the doctor chat screen, passing false and "0" as
                // extra arguments. Any other value, including null, opens the HZChatActivity chat.
                // Both receive the row's ID, Name and Photo.
                if("2".equals(datas.get(position).Doctor)){
                    StarListActivity.this.startActivity(DoctorChatActivity.getIntent(context, datas.get(position).ID, datas.get(position).Name, datas.get(position).Photo, false, "0"));
                }else{
                    StarListActivity.this.startActivity(HZChatActivity.getIntent(context, datas.get(position).ID, datas.get(position).Name, datas.get(position).Photo, false));
                }
            }
        });

    }

    /**
     * Makes one request for the current user's special-attention list, with the user ID turned
     * into a string.
     */
    private void getDatas() {
        StarListRequest sr = new StarListRequest(UserManager.getUserID() + "");
        ContactApi.starList(sr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
                // A message that starts with "1" is shown as a toast from its third character on.
                // For example, "1|Saved" shows "Saved".
                if ("1".equals(br.getMsg().substring(0, 1))) {
                    ToastUtils.showLong(br.getMsg().substring(2));
                }
                if (1000 == br.getCode()) {
                    List<SearchContactsResponse> lists = SearchContactsResponse.getclazz(br.getData());
                    datas.addAll(lists);
                    // The loop runs over all of datas, not only the rows just added. An entry
                    // whose first pinyin character is not a single ASCII letter gets an empty
                    // index letter. The regex class also accepts a comma.
                    for (int i = 0; i < datas.size(); i++) {
                        if (!HanZiToPinYin.firstChar(datas.get(i).Name).matches("[a-z,A-Z]")) {
                            datas.get(i).litter = "";
                        } else {
                            datas.get(i).litter = HanZiToPinYin.firstChar(datas.get(i).Name);
                        }
                    }
                }
                // The sort, the side-bar binding and the refresh run whatever the response code
                // is, so the list is redrawn even when nothing was added.
                Collections.sort(datas, new PinyinComparator());
                sb_star.setListView(lv_star);
                adapter.notifyDataSetChanged();
                LoadingDailog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the list stays empty and the loading dialog is closed.
                ToastUtils.showLong(R.string.no_networks_found);
                LoadingDailog.dismiss();
            }
        });
    }

    /**
     * Bound by xUtils to the title bar's left image; tapping it closes the screen.
     */
    @OnClick(R.id.title_iv_left_image)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left_image:
                finish();
                break;
        }
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, StarListActivity.class);
        return intent;
    }
}
