/*
 * Builds a new schedule entry from a date-time, a reminder lead time, a person to remind and a
 * required remark, then posts it with HomeApi.scheduleAdd. onCreate reads the person from intent
 * extras. init fills the lead-time labels and puts the current time on screen. Clicks go through
 * onClick to the date picker, the contact picker (request 2301), the lead-time dialog or
 * ScheduleAdd. The fields advance, goldid, Forme, Time and remark hold what ScheduleAdd sends, and
 * advance is worked out again from the shown label text. On success the schedule list and home
 * page are refreshed if they exist, and the screen closes.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.oruitkey.OruitBase64;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.ScheduleAddRequest;
import com.selderix.yikangdoctor.bean.response.SearchContactsResponse;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.AndroidBug5497Workaround;
import com.selderix.yikangdoctor.view.DateTimePickDialogUtil;
import com.zcw.togglebutton.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreateScheduleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Adapter over datas, built once in init and attached again each time the lead-time dialog
     * opens.
     */
    private MyAdapter adapter;
    private Context context;
    @ViewInject(R.id.et_remark_for_cs)
    EditText et_remark_for_cs;
    /**
     * Passed unchanged to the date-time picker; no code in this class assigns it.
     */
    private String initEndDateTime;
    @ViewInject(R.id.rl_time_tixing)
    RelativeLayout rl_time_tixing;
    @ViewInject(R.id.rl_tixing_time_cs)
    RelativeLayout rl_tixing_time_cs;
    @ViewInject(R.id.rl_zhiding_cs)
    RelativeLayout rl_zhiding_cs;
    @ViewInject(R.id.title_create_schedule)
    TextView title_create_schedule;
    private TitleUtil titles;
    @ViewInject(R.id.tlb_information_sc)
    ToggleButton tlb_information_sc;
    @ViewInject(R.id.tv_time_xs_for_rl)
    private TextView tv_time_xs_for_rl;
    @ViewInject(R.id.tv_tx_time_for_rl)
    TextView tv_tx_time_for_rl;
    @ViewInject(R.id.tv_zhiding_name_for_rl)
    TextView tv_zhiding_name_for_rl;
    /**
     * Lead-time labels in display order. ScheduleAdd matches these exact strings, and MyAdapter
     * styles rows by first and last index.
     */
    private List<String> datas = new ArrayList();
    /**
     * One-row prompt list used by showDialog_Group2.
     */
    private List<String> datasts = new ArrayList();
    /**
     * Reminder lead time in minutes, kept as a string; "-1" means no reminder and "0" means at the
     * event time.
     */
    private String advance = "-1";
    private String remark = "";
    /**
     * Id of the person to remind; "0" stands for nobody. onCreate overwrites it from the "userId"
     * extra, which may be null.
     */
    private String goldid = "0";
    /**
     * "1" while the reminder toggle is on and "0" when it is off; sent as the last request field.
     */
    private String Forme = "1";
    /**
     * Event time as "yyyy-MM-dd HH:mm:ss"; ScheduleAdd reloads it from the time text view before
     * sending.
     */
    private String Time = "";
    private String name = "";
    private MyAdapterts adapterts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window feature 1 removes the title bar; feature requests have to come before any content
        // is set.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createschedule);
        // Fills the @ViewInject fields and binds the @OnClick handler. It must run after
        // setContentView and before init, which uses those views.
        ViewUtils.inject(this);
        this.context = this;
        // Both extras may be missing; a null name skips the "@" label in init, and a null id
        // becomes "0" in ScheduleAdd.
        this.name = getIntent().getStringExtra("username");
        this.goldid = getIntent().getStringExtra("userId");
        initTransparentTitle();
        init();
    }

    /**
     * Collapses the placeholder title view to zero height. On API 19 and up it makes the status
     * bar translucent and resizes the view to titleHeight, so content starts below the status bar.
     */
    public void initTransparentTitle() {
        this.title_create_schedule.getLayoutParams().height = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            ((Activity) this.context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.titleHeight);
            this.title_create_schedule.setLayoutParams(lParams);
            AndroidBug5497Workaround.assistActivity(this);
        }
    }

    private void init() {
        this.titles = new TitleUtil(this);
        this.titles.tv_title.setText("新建日程");
        this.titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
        this.titles.iv_left.setImageResource(R.drawable.fanhui);
        this.titles.iv_left.setVisibility(View.VISIBLE);
        this.titles.tv_right.setText("保存");
        this.titles.tv_right.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(this.name)) {
            this.tv_zhiding_name_for_rl.setText("@" + this.name);
        }
        // Each label maps to minutes in ScheduleAdd; for example "提前1小时" becomes "60" and "提前1天"
        // becomes "1440".
        this.datas.add("无");
        this.datas.add("发生时");
        this.datas.add("提前5分钟");
        this.datas.add("提前15分钟");
        this.datas.add("提前30分钟");
        this.datas.add("提前1小时");
        this.datas.add("提前2小时");
        this.datas.add("提前1天");
        this.datas.add("提前2天");
        this.datasts.add("请选择指定提醒人");
        this.adapterts = new MyAdapterts(this.context, this.datasts);
        this.adapterts.notifyDataSetChanged();
        Date date = new Date();
        // The display and Time share one format, so the text ScheduleAdd reads back is already in
        // request form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.Time = sdf.format(date);
        this.tv_time_xs_for_rl.setText(sdf.format(date));
        this.adapter = new MyAdapter(this.context, this.datas);
        this.adapter.notifyDataSetChanged();
        // The toggle starts on to match Forme's default "1". The listener is attached afterwards,
        // so this setup never runs onToggle.
        this.tlb_information_sc.setToggleOn();
        this.tlb_information_sc.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    CreateScheduleActivity.this.Forme = "1";
                    CreateScheduleActivity.this.rl_tixing_time_cs.setClickable(true);
                    return;
                }
                // Turning the toggle off locks the lead-time row and resets both label and
                // advance. ScheduleAdd then yields "-1" whatever was picked before.
                CreateScheduleActivity.this.Forme = "0";
                CreateScheduleActivity.this.rl_tixing_time_cs.setClickable(false);
                CreateScheduleActivity.this.tv_tx_time_for_rl.setText("无");
                CreateScheduleActivity.this.advance = "-1";
            }
        });
    }

    /**
     * xUtils routes these five view ids here; the switch picks the action by id.
     */
    @OnClick({R.id.title_iv_left_image, R.id.title_tv_right_text, R.id.rl_zhiding_cs, R.id.rl_tixing_time_cs, R.id.rl_time_tixing})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_time_tixing:
                Date date = new Date();
                // The picker gets the time text view, and ScheduleAdd reads Time back from that
                // same view.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, this.initEndDateTime);
                dateTimePicKDialog.dateTimePicKDialog2(this.tv_time_xs_for_rl);
                return;
            case R.id.rl_zhiding_cs:
                // Request code 2301 is the one onActivityResult checks for the chosen contact.
                startActivityForResult(ZhuanjieHZActivity.getIntent(this.context, this.goldid, "1", "CreateScheduleActivity"), 2301);
                return;
            case R.id.title_iv_left_image:
                finish();
                return;
            case R.id.rl_tixing_time_cs:
                showDialog_Group();
                return;
            case R.id.title_tv_right_text:
                ScheduleAdd();
                return;
            default:
                return;
        }
    }

    /**
     * Checks the network first, then gathers the form, checks it, sends the request, and refreshes
     * other screens on success.
     */
    public void ScheduleAdd() {
        if (!NetWorkUtils.checkNetworkAvailable1(this.context)) {
            ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
            return;
        }
        int userID = UserManager.getUserID();
        this.remark = this.et_remark_for_cs.getText().toString().trim();
        this.Time = this.tv_time_xs_for_rl.getText().toString();
        // Converts the shown label into minutes. For example "提前2天" gives "2880" (2 × 1440).
        // showDialog_Group stores the raw label in advance, so this step turns it into a number.
        String cc1 = this.tv_tx_time_for_rl.getText().toString();
        if (cc1.equals("无")) {
            this.advance = "-1";
        } else if (cc1.equals("发生时")) {
            this.advance = "0";
        } else if (cc1.equals("提前5分钟")) {
            this.advance = "5";
        } else if (cc1.equals("提前15分钟")) {
            this.advance = "15";
        } else if (cc1.equals("提前30分钟")) {
            this.advance = "30";
        } else if (cc1.equals("提前1小时")) {
            this.advance = "60";
        } else if (cc1.equals("提前2小时")) {
            this.advance = "120";
        } else if (cc1.equals("提前1天")) {
            this.advance = "1440";
        } else if (cc1.equals("提前2天")) {
            this.advance = "2880";
        }
        // A missing or empty person id is sent as "0", which means nobody.
        if (TextUtils.isEmpty(this.goldid)) {
            this.goldid = "0";
        }
        // The remark is the only required input; without it the method returns before a request is
        // built.
        if (TextUtils.isEmpty(this.remark)) {
            ToastUtils.showLong("请填写提醒备注");
            return;
        }
        // Only the remark is encoded: its bytes, in the platform default charset, go through
        // OruitBase64. The other fields are sent as plain strings.
        ScheduleAddRequest request = new ScheduleAddRequest(String.valueOf(userID), this.goldid, this.Time, this.advance, OruitBase64.encode(this.remark.getBytes()), this.Forme);
        // The loading dialog is closed in both onSuccess and onFailure.
        LoadingDailog.show(this.context, "正在提交...");
        HomeApi.scheduleAdd(request, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoadingDailog.dismiss();
                BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
                // A message whose first character is "1" is shown to the user starting at its
                // third character. For example "1,done" shows "done".
                if ("1".equals(br.getMsg().substring(0, 1))) {
                    ToastUtils.showLong(br.getMsg().substring(2));
                }
                // Code 1000 is the only case that refreshes other screens and closes this one; any
                // other code keeps the form open.
                if (1000 == br.getCode()) {
                    // Each refresh runs only if that screen has a live instance.
                    if (ScheduleManageActivity2.getInsatnce() != null) {
                        ScheduleManageActivity2.getInsatnce().ScheduleList();
                    }
                    if (HomePageFragment.getInstance() != null) {
                        HomePageFragment.getInstance().ScheduleInit();
                    }
                    CreateScheduleActivity.this.finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failure only shows a toast; the form stays filled so the user can save
                // again.
                LoadingDailog.dismiss();
                ToastUtils.showShort(CreateScheduleActivity.this.getResources().getString(R.string.request_failure));
            }
        });
    }

    /**
     * Shows the lead-time list as a full-width dialog at the bottom of the screen. Tapping a row
     * sets both the label and advance.
     */
    private void showDialog_Group() {
        View view = getLayoutInflater().inflate(R.layout.group_choose_dialog, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_group);
        lv.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y equal to the display height places the window at the bottom. Width -1 and height -2
        // mean match parent and wrap content.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = -1;
        wl.height = -2;
        // Applies the changed attributes to the dialog's window before it is shown.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CreateScheduleActivity.this.tv_tx_time_for_rl.setText(CreateScheduleActivity.this.datas.get(position));
                // Stores the label text, not minutes; ScheduleAdd turns it into minutes at submit
                // time.
                CreateScheduleActivity.this.advance = CreateScheduleActivity.this.datas.get(position);
                dialog.dismiss();
            }
        });
    }

    /**
     * Same bottom-dialog setup over datasts. Tapping any row opens the contact picker with request
     * code 2301.
     */
    private void showDialog_Group2() {
        View view = getLayoutInflater().inflate(R.layout.group_choose_dialogts, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_group_ts);
        lv.setAdapter(this.adapterts);
        this.adapterts.notifyDataSetChanged();
        Button btn_quxiao = (Button) view.findViewById(R.id.quxiao_ts);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = -1;
        wl.height = -2;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CreateScheduleActivity.this.startActivityForResult(ZhuanjieHZActivity.getIntent(CreateScheduleActivity.this.context, CreateScheduleActivity.this.goldid, "1", "CreateScheduleActivity"), 2301);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2301 is the request code used to start the contact picker. A cancelled picker leaves the
        // current person unchanged.
        if (requestCode == 2301 && resultCode == RESULT_OK) {
            // The picker returns a SearchContactsResponse under the key "Date". An ID of 0 is
            // shown as "@无".
            SearchContactsResponse ar = (SearchContactsResponse) data.getSerializableExtra("Date");
            this.goldid = String.valueOf(ar.ID);
            this.name = ar.Name;
            if ("0".equals(this.goldid)) {
                this.tv_zhiding_name_for_rl.setText("@无");
            } else {
                this.tv_zhiding_name_for_rl.setText("@" + ar.Name);
            }
        }
    }

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static Intent getIntent(Context context, String id, String name) {
        Intent intent = new Intent(context, CreateScheduleActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("username", name);
        return intent;
    }

    /**
     * Lead-time row adapter. The first row uses the gallery selector, the last uses the camera
     * selector and hides t, and middle rows get flat #EBEBEB.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Holder for the row being bound, reset on every getView call.
         */
        MyHolder holder;

        public MyAdapter(Context context, List<?> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when there is no recycled view, and keeps the holder in the
            // view's tag for reuse.
            if (convertView == null) {
                convertView = View.inflate(CreateScheduleActivity.this.context, R.layout.group_dialog_adapter, null);
                this.holder = new MyHolder();
                this.holder.tv = (TextView) convertView.findViewById(R.id.item);
                this.holder.t = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(this.holder);
            } else {
                this.holder = (MyHolder) convertView.getTag();
            }
            if (position == 0) {
                this.holder.tv.setBackgroundResource(R.drawable.photo_gallery_selector);
                this.holder.t.setVisibility(View.VISIBLE);
            } else if (position == CreateScheduleActivity.this.datas.size() - 1) {
                this.holder.tv.setBackgroundResource(R.drawable.photo_camera_selector);
                this.holder.t.setVisibility(View.GONE);
            } else {
                this.holder.tv.setBackgroundColor(Color.parseColor("#EBEBEB"));
                this.holder.t.setVisibility(View.VISIBLE);
            }
            this.holder.tv.setText(CreateScheduleActivity.this.datas.get(position));
            return convertView;
        }

        /**
         * t is the row's extra text view; tv shows the label.
         */
        class MyHolder {
            TextView t;
            TextView tv;

            MyHolder() {
            }
        }
    }

    /**
     * Same row styling as MyAdapter, but reading datasts.
     */
    class MyAdapterts extends BaseAdapter {
        MyHolder holder;

        public MyAdapterts(Context context, List<?> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(CreateScheduleActivity.this.context, R.layout.group_dialog_adapter, null);
                this.holder = new MyHolder();
                this.holder.tv = (TextView) convertView.findViewById(R.id.item);
                this.holder.t = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(this.holder);
            } else {
                this.holder = (MyHolder) convertView.getTag();
            }
            // datasts has one entry, so its only row is position 0 and always takes the first-row
            // style.
            if (position == 0) {
                this.holder.tv.setBackgroundResource(R.drawable.photo_gallery_selector);
                this.holder.t.setVisibility(View.VISIBLE);
            } else if (position == CreateScheduleActivity.this.datasts.size() - 1) {
                this.holder.tv.setBackgroundResource(R.drawable.photo_camera_selector);
                this.holder.t.setVisibility(View.GONE);
            } else {
                this.holder.tv.setBackgroundColor(Color.parseColor("#EBEBEB"));
                this.holder.t.setVisibility(View.VISIBLE);
            }
            this.holder.tv.setText(CreateScheduleActivity.this.datasts.get(position));
            return convertView;
        }

        /**
         * Same two views as MyAdapter's holder.
         */
        class MyHolder {
            TextView t;
            TextView tv;

            MyHolder() {
            }
        }
    }
}
