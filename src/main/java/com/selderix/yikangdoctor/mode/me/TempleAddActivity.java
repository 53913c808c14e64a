/*
 * Builds and saves a follow-up template: a name, start and end dates, two reminder switches with
 * an advance time, and a list of measurement rows that the user adds one at a time. On start,
 * inspectionItem fetches the measurement options into datas. Each added row view is kept in views
 * and re-added to ll_addcontent whenever the list changes. Picker results come back by three
 * routes: date picks through returnDate, repeat cycles through onActivityResult under request code
 * 2206, and custom item names under 2207. The fields whichButton, tv_repeattime and
 * tv_projectcustom record which label a pending result should fill. On save, getData checks every
 * field and row, then savePlantemplate posts the request through MeAPI.savePlantemplate.
 */
package com.selderix.yikangdoctor.mode.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.SPUtils;
import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.messagedialog.MessageDialog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.ItemDatas;
import com.selderix.yikangdoctor.bean.request.InspectionItemRequest;
import com.selderix.yikangdoctor.bean.request.SavePlantemplateRequest;
import com.selderix.yikangdoctor.bean.response.InspectionItemResponse;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.DateListener;
import com.selderix.yikangdoctor.utils.DateUtil_2;
import com.selderix.yikangdoctor.view.TimeUtil;
import com.zcw.togglebutton.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TempleAddActivity extends BaseActivity implements DateListener {
    /**
     * Holds this activity; it is used as the context for dialogs, adapters, network checks and
     * intents.
     */
    private Context context;
    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.tv_ba)
    TextView tv_ba;
    @ViewInject(R.id.rl_topdelete)
    RelativeLayout rl_topdelete;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.et_topcontent)
    EditText et_topcontent;
    @ViewInject(R.id.tv_remindcontent)
    TextView tv_remindcontent;
    @ViewInject(R.id.tv_starttime)
    TextView tv_starttime;
    @ViewInject(R.id.tv_endtime)
    TextView tv_endtime;
    @ViewInject(R.id.ll_addcontent)
    LinearLayout ll_addcontent;
    @ViewInject(R.id.tlb_me)
    ToggleButton tlb_me;
    @ViewInject(R.id.tlb_patient)
    ToggleButton tlb_patient;
    /**
     * Not injected: it points at the repeat label of the row whose repeat cell was tapped last, so
     * the 2206 result is written into that row.
     */
    TextView tv_repeattime;
    /**
     * Not injected: it points at the project label of the row where the custom entry was picked,
     * so the 2207 result is written there.
     */
    TextView tv_projectcustom;

    /**
     * Row views in display order; a row's index here is the position given to setOnclick, and
     * getData reads the rows in this same order.
     */
    private List<View> views;
    /**
     * Options shown in the item picker, filled by inspectionItem; the adapter and the click
     * handler both index into it by list position.
     */
    private List<InspectionItemResponse> datas;

    /**
     * Either "START" or "END". It is set just before a date picker opens, so returnDate knows
     * which label to update.
     */
    private String whichButton;
    /**
     * Day-only format used both to seed the pickers and to parse their results, so every
     * comparison in returnDate is at day precision.
     */
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdfTime;
    /**
     * The switch states are sent as the strings "1" and "0"; both start at "1" to match the
     * switches, which initToggleButton turns on.
     */
    private String remindme = "1";
    private String remindpatient = "1";
    /**
     * "-1" means no reminder time was chosen; any other value is minutes before the event, for
     * example "60" for one hour and "1440" for 24 × 60 minutes, one day.
     */
    private String advance = "-1";//提前分钟数
    /**
     * Controls whether tapping the reminder-time cell opens the chooser; it becomes false only
     * when both reminder switches are off.
     */
    private boolean advanceIsClick = true;

    /**
     * These fields are filled by getData and then passed to savePlantemplate; getViewData resends
     * whatever they last held.
     */
    String patientId;
    String templateName;
    String startTime;
    String endTime;
    List<ItemDatas> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content view is set, otherwise the platform rejects the window
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_mytemple_ac);
        context = this;
        // Fills the @ViewInject fields and binds the @OnClick handler from the inflated layout, so
        // it must come after setContentView and before initTitle and init use those views.
        ViewUtils.inject(this);
        initTitle();
        init();
        // Runs last, after injection, because it resizes the injected tv_ba spacer.
        initTransparentTitle();//沉浸式
    }


    private void init() {
        // getStringExtra gives null when the extra is missing; getData replaces only the value
        // "-1" with "0".
        patientId = getIntent().getStringExtra("patientId");
        // Both switches start on, matching the "1" defaults of remindme and remindpatient.
        initToggleButton();
        // 已添加的测量项目视图
        views = new ArrayList<View>();
        // 查找项页面的数据
        datas = new ArrayList<InspectionItemResponse>();
        //开始时间结束时间格式
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Gives the "HH:mm" text used as a row's default time; getData later splits that text on
        // the colon into hours and minutes.
        sdfTime = new SimpleDateFormat("HH:mm");


        // The request starts at once, and the item picker shows an empty list until the response
        // fills datas.
        inspectionItem();
    }

    private void initToggleButton() {
        // The switch's initial on state is set before the listener is attached.
        tlb_me.setToggleOn();
        tlb_me.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    remindme = "1";
                    // Switching either reminder back on makes the reminder-time cell tappable
                    // again, but it keeps whatever advance was chosen before.
                    advanceIsClick = true;
                } else {
                    remindme = "0";
                    // Runs only when the other switch is also off. It clears advance to "-1",
                    // shows "none" and locks the cell, so getData's reminder check passes because
                    // neither flag is "1".
                    if ("0".endsWith(remindpatient)) {
                        advanceIsClick = false;
                        tv_remindcontent.setText("无");
                        advance = "-1";
                    }
                }
            }
        });
        tlb_patient.setToggleOn();
        tlb_patient.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    remindpatient = "1";
                    advanceIsClick = true;
                } else {
                    remindpatient = "0";
                    // Mirrors the check in the first switch: clearing happens only once both
                    // reminders are off.
                    if ("0".endsWith(remindme)) {
                        advanceIsClick = false;
                        tv_remindcontent.setText("无");
                        advance = "-1";
                    }
                }
            }
        });
    }

    private void showRemindTime() {
        // Inflates a bottom sheet of preset reminder offsets; each preset button stores the offset
        // in advance as a string of minutes.
        View view = getLayoutInflater().inflate(R.layout.dialog_remind_choose, null);
        Button bt_none = (Button) view.findViewById(R.id.bt_none);// 无
        Button bt_happen = (Button) view.findViewById(R.id.bt_happen);//发生时
        Button bt_remind5minute = (Button) view.findViewById(R.id.bt_remind5minute);//提前5分钟
        Button bt_remind15minute = (Button) view.findViewById(R.id.bt_remind15minute);//提前15分钟
        Button bt_remind30minute = (Button) view.findViewById(R.id.bt_remind30minute);//提前30分钟
        Button bt_remind1hour = (Button) view.findViewById(R.id.bt_remind1hour);//提前1小时
        Button bt_remind2hour = (Button) view.findViewById(R.id.bt_remind2hour);//提前2小时
        Button bt_remind1day = (Button) view.findViewById(R.id.bt_remind1day);//提前1天
        Button bt_remind2day = (Button) view.findViewById(R.id.bt_remind2day);//提前2天
        Button quxiao = (Button) view.findViewById(R.id.quxiao);
        // The transparent frame style and the animation style below make the sheet slide in from
        // the bottom.
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        // 在dialog.show()前设置：弹出底部框
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams wl = window.getAttributes();

        wl.x = 0;
        // Setting y to the full display height pushes the window down against the bottom edge, and
        // the width below stretches it across the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The changed attributes are applied before show(), so the sheet first appears already in
        // its final position.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        bt_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "-1" is the same value as no reminder, so choosing this while a switch is on
                // will make getData ask for a reminder time again.
                advance = "-1";
                tv_remindcontent.setText("无");
                dialog.dismiss();
            }
        });
        bt_happen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" means a reminder at the moment of the event, not before it.
                advance = "0";
                tv_remindcontent.setText("发生时");
                dialog.dismiss();
            }
        });
        bt_remind5minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance = "5";
                tv_remindcontent.setText("提前5分钟");
                dialog.dismiss();
            }
        });
        bt_remind15minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance = "15";
                tv_remindcontent.setText("提前15分钟");
                dialog.dismiss();
            }
        });
        bt_remind30minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance = "30";
                tv_remindcontent.setText("提前30分钟");
                dialog.dismiss();
            }
        });
        bt_remind1hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One hour is stored as 60 minutes, and two hours below as 120.
                advance = "60";
                tv_remindcontent.setText("提前1小时");
                dialog.dismiss();
            }
        });
        bt_remind2hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance = "120";
                tv_remindcontent.setText("提前2小时");
                dialog.dismiss();
            }
        });
        bt_remind1day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One day is 24 × 60 = 1440 minutes, and two days below are 2880.
                advance = "1440";
                tv_remindcontent.setText("提前1天");
                dialog.dismiss();
            }
        });
        bt_remind2day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance = "2880";
                tv_remindcontent.setText("提前2天");
                dialog.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet and leaves both advance and the label as they were.
                dialog.dismiss();
            }
        });


    }


    private void initTitle() {
        iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
        tv_center.setText("随访模板");
        tv_right.setText("保存");
    }


    /**
     * 描述：4.4以上沉浸式状态栏
     */
    public void initTransparentTitle() {
        // The spacer starts at zero height so there is no gap below API 19. On 19 and later the
        // status bar is translucent, so the spacer is set to titleHeight to keep content below it.
        tv_ba.getLayoutParams().height = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
            tv_ba.setLayoutParams(lParams);
        }
    }


    /**
     * Bound by xUtils to the listed view ids; row cells are not in this list because setOnclick
     * wires them by hand.
     */
    @OnClick({R.id.rl_left, R.id.rl_right, R.id.rl_starttime, R.id.rl_endtime, R.id.tv_addmore, R.id.rl_remindtime, R.id.rl_topdelete})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left://左侧图标
                goBack();
                break;
            case R.id.rl_right:
                // The save button runs the full check and, if every field passes, the upload.
                getData();
                break;
            case R.id.rl_remindtime:
                // When both reminders are off, the tap is ignored and no chooser opens.
                if (advanceIsClick) {
                    showRemindTime();
                }
                break;
            case R.id.rl_topdelete:
                et_topcontent.setText("");
                break;
            case R.id.rl_starttime:
                // Set before the picker opens so that returnDate applies the picked date to the
                // start label.
                whichButton = "START";
                String startTime = tv_starttime.getText().toString();
                // An empty label or a placeholder seeds the picker with today's date in
                // "yyyy-MM-dd" form.
                if (TextUtils.isEmpty(startTime) || "请选择起始时间".equals(startTime)) {
                    Calendar calendar = Calendar.getInstance();
                    Date startTimeDate = calendar.getTime();
                    startTime = sdf.format(startTimeDate);
                }
                DateUtil_2 datePickDialogStartTime = new DateUtil_2(this, startTime);
                datePickDialogStartTime.dateTimePicKDialog();
                break;
            case R.id.rl_endtime:
                // Same flow as the start cell, but aimed at the end label.
                whichButton = "END";
                String endTime = tv_endtime.getText().toString();
                if (TextUtils.isEmpty(endTime) || "请选择结束时间".equals(endTime)) {

                    Calendar calendar = Calendar.getInstance();
                    Date endTimeDate = calendar.getTime();
                    endTime = sdf.format(endTimeDate);
                }
                DateUtil_2 datePickDialogEndTime = new DateUtil_2(this, endTime);
                datePickDialogEndTime.dateTimePicKDialog();
                break;
            case R.id.tv_addmore:
                addContentView();
                break;
        }
    }

    /**
     * 描述：放弃编辑
     */
    private void goBack() {
        // Asks for confirmation; only the OK button closes the screen, and cancel just closes the
        // dialog.
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage("确认放弃编辑吗?");
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 添加view
     */
    private void addContentView() {
        // Each tap inflates a fresh row and rebuilds the whole container, so the rows are numbered
        // again from zero.
        View view = View.inflate(this, R.layout.item_templecontent, null);
        views.add(view);
        setContentView();
    }


    /**
     * 从集合中移除视图
     *
     * @param position
     */
    private void removeContentView(int position) {
        // position must be a valid index into views; remove throws IndexOutOfBoundsException
        // otherwise.
        views.remove(position);

        setContentView();
    }


    /**
     * 设置集合中所有view
     */
    private void setContentView() {
        // The container is cleared first because the same View objects are added again, and a view
        // that still has a parent cannot be added a second time.
        ll_addcontent.removeAllViews();

        // An empty list leaves the container empty once removeAllViews has run.
        if (views == null || views.size() == 0) {
            return;
        }

        for (int i = 0; i < views.size(); i++) {

            View v = views.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(layoutParams);
            v.setTag(false);
            ll_addcontent.addView(v);
            // Listeners are attached again on every rebuild, so each row's delete tag always holds
            // its current index.
            setOnclick(v, i);

        }
    }


    /**
     * 设置每一个view item中的点击事件
     *
     * @param v 设置相应的监听
     */

    public void setOnclick(final View v, int position) {
        final RelativeLayout rl_delete = (RelativeLayout) v.findViewById(R.id.rl_delete);
        RelativeLayout rl_projectname = (RelativeLayout) v.findViewById(R.id.rl_projectname);//点击弹出项目列表
        RelativeLayout rl_time = (RelativeLayout) v.findViewById(R.id.rl_time);//测量时间

        final TextView tv_project = (TextView) v.findViewById(R.id.tv_project);
        final TextView tv_time = (TextView) v.findViewById(R.id.tv_time);

        RelativeLayout rl_repeattime = (RelativeLayout) v.findViewById(R.id.rl_repeattime);//重复时间


        //删除按钮
        rl_delete.setTag(position);
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) rl_delete.getTag();
                views.remove(position);
                setContentView();
            }
        });

        //选择测量项目
        rl_projectname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen item name goes into this row's own project label, which is passed on
                // as the target.
                setInspectionItem(tv_project);
            }
        });


        //测量时间
        rl_time.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                // 时间选择器
                String time = tv_time.getText().toString();
                // An empty time label seeds the time picker with the current time in "HH:mm" form;
                // TimeUtil writes the picked time straight into tv_time.
                if (TextUtils.isEmpty(time)) {
                    Date date = new Date();
                    time = sdfTime.format(date);
                }
                TimeUtil timeUtil = new TimeUtil(TempleAddActivity.this, time);
                timeUtil.dateTimePicKDialog(tv_time);

            }
        });


        //重复时间
        rl_repeattime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 选择周期的弹窗
                startActivityForResult(TimeDialogActivity.getIntent(context), 2206);
                // v here is the row view passed to setOnclick, not the clicked cell, so the lookup
                // finds this row's repeat label.
                tv_repeattime = (TextView) v.findViewById(R.id.tv_repeattime);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The tag stores the raw result as "type|content", which getData later splits. For type
        // "2" and content "3", the label reads "每3天1次" (once every 3 days) and the tag is "2|3".
        // Any other type leaves the label unchanged.
        if (requestCode == 2206 && resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("CONTENT");
            String whichReturn = data.getStringExtra("WHICHRETURN");
            // 星期 月 时间
            if ("2".equals(whichReturn)) {
                tv_repeattime.setText("每" + content + "天1次");
                tv_repeattime.setTag(whichReturn + "|" + content);
            } else if ("1".equals(whichReturn)) {
                // For type "1", the returned content is shown exactly as given.
                String time = data.getStringExtra("CONTENT");
                tv_repeattime.setText(time);
                tv_repeattime.setTag(whichReturn + "|" + time);
            }
        }

        // The custom name from CustomProjectActivity goes into the row label saved in
        // tv_projectcustom.
        if (requestCode == 2207 && resultCode == Activity.RESULT_OK) {
            String custom = data.getStringExtra("CUSTOM");
            tv_projectcustom.setText(custom);

        }
    }


    /**
     * 自定义选择项的adapter
     */
    class mBaseAdapter extends BaseAdapter {

        public mBaseAdapter(Context context, List<?> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new row layout is inflated only when there is no recycled view; a recycled view
            // reuses the holder stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(TempleAddActivity.this.context, R.layout.item_templedialog, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(TempleAddActivity.this.datas.get(position).Name);

            return convertView;
        }

    }

    /**
     * Caches the name label of a recycled list row so getView does not look it up again.
     */
    class ViewHolder {
        TextView tv_name;
    }


    /**
     * 描述：选择测试项
     */
    private void setInspectionItem(final TextView tv_project) {

        // Shows datas in a list dialog, and the chosen entry is written to the row's label that is
        // passed in.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_templist, null);
        ListView lv = (ListView) view.findViewById(R.id.listview);
        mBaseAdapter adatper = new mBaseAdapter(context, datas);
        lv.setAdapter(adatper);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = datas.get(position).Name;
                // The custom entry opens an editor instead: it remembers the target label and
                // passes its current text, with the placeholder replaced by an empty string.
                if ("自定义".equals(name)) {
                    tv_projectcustom = tv_project;
                    String content = tv_project.getText().toString();
                    if ("请点击选择".equals(content)) {
                        content = "";
                    }
                    startActivityForResult(CustomProjectActivity.getIntent(context, content), 2207);
                } else {
                    tv_project.setText(datas.get(position).Name);
                }
                dialog.dismiss();
            }
        });
        // The custom layout is set after show(), so it replaces the content that AlertDialog puts
        // in place when first shown.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(view);
    }

    /**
     * Builds the launch intent; init reads the "patientId" extra from it.
     */
    public static Intent getIntent(Context context, String patientId) {
        Intent intent = new Intent(context, TempleAddActivity.class);
        intent.putExtra("patientId", patientId);
        return intent;
    }


    /**
     * 描述：获取数据
     */
    public void getData() {

        // Checked first: if either reminder is on, a reminder time other than "-1" is required.
        if (("1".equals(remindme) || "1".equals(remindpatient)) && ("-1".equals(advance))) {
            ToastUtils.showLong("当提醒我或者提醒患者开关按钮处于开启状态时,请选择提醒时间!");
            return;
        }
        // The list is rebuilt on every save attempt, so rows from an earlier attempt that failed
        // are not sent.
        items = new ArrayList<>();

        //模板名称
        templateName = et_topcontent.getText().toString();
        if (TextUtils.isEmpty(templateName)) {
            ToastUtils.showShort("请输入模板名称!");
            return;
        }

        //开始时间
        startTime = tv_starttime.getText().toString();
        // Both the empty text and the placeholder count as no selection.
        if (TextUtils.isEmpty(startTime) || "请选择开始时间".equals(startTime)) {
            ToastUtils.showShort("请选择开始时间!");
            return;
        }

        //结束时间
        endTime = tv_endtime.getText().toString();
        if (TextUtils.isEmpty(endTime) || "请选择结束时间".equals(endTime)) {
            ToastUtils.showShort("请选择结束时间!");
            return;
        }


        // Rows are checked in order; the first row with a missing value stops the save with its
        // 1-based number, so the second row is reported as 2.
        for (int i = 0; i < views.size(); i++) {

            View v = views.get(i);
            ItemDatas itemDatas = new ItemDatas();
            //测量项目名称
            TextView tv_project = (TextView) v.findViewById(R.id.tv_project);
            String itemName = tv_project.getText().toString();
            if ("请点击选择".equals(itemName)) {
                ToastUtils.showShort("请选择第" + (i + 1) + "个测量项目名称!");
                return;
            }

            //测量日期
            TextView tv_repeattime = (TextView) v.findViewById(R.id.tv_repeattime);
            String repeattime = tv_repeattime.getText().toString();
            if (TextUtils.isEmpty(repeattime)) {
                ToastUtils.showShort("请选择第" + (i + 1) + "个测量项目的日期!");
                return;
            }
            // Splits the "type|content" tag set in onActivityResult. Example: "2|3" gives
            // cycleType "2", cycleItem "2" and cycleValue "3".
            String[] splits = tv_repeattime.getTag().toString().split("\\|");
            String cycleType = splits[0];
            String cycleItem = splits[0];
            String cycleValue = splits[1];


            //测量时间
            TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
            String time = tv_time.getText().toString();
            if (TextUtils.isEmpty(time)) {
                ToastUtils.showShort("请选择第" + (i + 1) + "个测量项目的时间!");
                return;
            }
            // "08:30" splits into hours "08" and minutes "30", sent as strings.
            String[] times = time.split("\\:");
            String minutes = times[1];
            String hours = times[0];

            Log.d("TAG", "itemName:" + itemName + "   time:" + time + "   repeattime:" + repeattime);

            // Every row is sent with detail id "0".
            itemDatas.TemplateDetailID = "0";
            itemDatas.ItemName = itemName;
            itemDatas.CycleType = cycleType;
            itemDatas.CycleItem = cycleItem;
            itemDatas.CycleValue = cycleValue;
            itemDatas.Minutes = minutes;
            itemDatas.Hours = hours;

            items.add(itemDatas);


            if (views.size() == 0) {
                ToastUtils.showShort("请添加测量项目!");
                return;
            }
        }


        // With no rows the loop above never runs, so this check is what rejects a template that
        // has no measurement items.
        if (views.size() == 0) {
            ToastUtils.showShort("请添加测量项目!");
            return;
        }


        // "-1" is sent as "0"; a patientId of "0" also means savePlantemplate will not close
        // TemplateActivity.
        if ("-1".equals(patientId)) {
            patientId = "0";
        }
        // The user id is turned into a string by concatenation; the template id "0" is always
        // passed here.
        savePlantemplate(UserManager.getUserID() + "", remindme, remindpatient, advance, templateName, startTime, endTime, items, "0", patientId);

    }


    public void getViewData(View v, int position) {

        // Resends the values getData last stored; patientId comes from the shared preference,
        // where a missing value or "-1" is sent as "0".
        savePlantemplate(UserManager.getUserID() + "", remindme, remindpatient, advance, templateName, startTime, endTime, items, "0", SPUtils.getString("patientId", "-1").equals("-1") ? "0" : SPUtils.getString("patientId", "-1"));
    }


    /**
     * 测量项目列表
     */
    public void inspectionItem() {
        // With no network, a toast is shown and no request is made, so datas stays empty.
        if (!NetWorkUtils.checkNetworkAvailable1(context)) {
            ToastUtils.showShort(getResources().getString(R.string.no_networks_found));

        } else {
            InspectionItemRequest request = new InspectionItemRequest(UserManager.getUserID() + "");
            LoadingDailog.show(context, "正在获取数据...");
            MeAPI.inspectionItem(request, new RequestCallBack<String>() {

                @Override

                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LoadingDailog.dismiss();
                    BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
                    // msg has the form "flag|text"; when the flag is "1", the text is shown as a
                    // toast.
                    String[] split = result.getMsg().split("\\|");
                    if ("1".equals(split[0])) {// msg 格式为 "1|提示内容"
                        ToastUtils.showShort(split[1] + "");
                    }
                    // On code 1000, datas is replaced by the server list and a "自定义" (custom)
                    // entry is added last, so it always ends the picker list.
                    if (result.getCode() == 1000) {
                        datas.clear();
                        List<InspectionItemResponse> response = InspectionItemResponse.getclazz(result.getData());
                        datas.addAll(response);
                        InspectionItemResponse inspectionItemResponse = new InspectionItemResponse();
                        inspectionItemResponse.Name = "自定义";
                        datas.add(inspectionItemResponse);

                    }
                }


                @Override

                public void onFailure(HttpException error, String msg) {
                    // The loading dialog is closed on failure as well, so it never stays on
                    // screen.
                    LoadingDailog.dismiss();
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));


                }

            });
        }

    }


    /**
     * 保存模板
     *
     * @param userID
     * @param remindoctor
     * @param reminpatient
     * @param remintime
     * @param templatename
     * @param starttime
     * @param endtime
     * @param items
     * @param templateID
     * @param patientId
     */
    public void savePlantemplate(String userID, String remindoctor, String reminpatient, String remintime,
                                 String templatename, String starttime, String endtime, List<ItemDatas> items, String templateID, final String patientId) {
        // With no network, only a toast is shown and nothing is saved.
        if (!NetWorkUtils.checkNetworkAvailable1(context)) {
            ToastUtils.showShort(getResources().getString(R.string.no_networks_found));

        } else {
            SavePlantemplateRequest request = new SavePlantemplateRequest(userID, remindoctor, reminpatient, remintime, templatename, starttime, endtime, items, templateID, patientId);
            LoadingDailog.show(context, "正在保存数据...");
            MeAPI.savePlantemplate(request, new RequestCallBack<String>() {

                @Override

                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LoadingDailog.dismiss();
                    BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
                    String[] split = result.getMsg().split("\\|");
                    if ("1".equals(split[0])) {
                        ToastUtils.showShort(split[1] + "");
                    }
                    // On code 1000, a patientId other than "0" also closes the TemplateActivity
                    // instance, and then this screen closes.
                    if (result.getCode() == 1000) {
                        if (!"0".equals(patientId)) {
                            TemplateActivity.getInstance().finish();
                        }
                        finish();
                    }
                }


                @Override

                public void onFailure(HttpException error, String msg) {
                    // On failure the screen stays open, so the user can try the save again.
                    LoadingDailog.dismiss();
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));

                }

            });
        }

    }


    /**
     * 描述：判断开始时间和结束时间的逻辑
     */
    @Override
    public void returnDate(String date) {
        // Checks a picked date against the other label. Example for a start date with no end date
        // set: today is turned into "yyyy-MM-dd" and parsed back to midnight, so today is accepted
        // and yesterday is rejected.
        if ("START".equals(whichButton)) {
            String eEndString = tv_endtime.getText().toString();
            if (TextUtils.isEmpty(eEndString) || "请选择结束时间".equals(eEndString)) {

                try {
                    Date sDate = sdf.parse(date);
                    Date currentDate = new Date();
                    String formatCurrentString = sdf.format(currentDate);
                    Date currentForDate = sdf.parse(formatCurrentString);

                    if (sDate.getTime() < currentForDate.getTime()) {
                        ToastUtils.showShort("开始时间不能小于当前时间!");
                        tv_starttime.setText("请选择开始时间");
                    } else {
                        tv_starttime.setText(date);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    // When an end date is set, a start date after it is rejected; the same date as
                    // the end is accepted.
                    Date getEndDate = sdf.parse(eEndString);
                    Date dateDate = sdf.parse(date);
                    if (getEndDate.getTime() < dateDate.getTime()) {
                        ToastUtils.showShort("开始时间不能大于结束时间!");
                        tv_starttime.setText("请选择开始时间");
                    } else {
                        tv_starttime.setText(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


        } else if ("END".equals(whichButton)) {
            // The end-date branch mirrors the start branch, with the roles of start and end
            // swapped.
            String sStartString = tv_starttime.getText().toString();
            if (TextUtils.isEmpty(sStartString) || "请选择开始时间".equals(sStartString)) {


                try {
                    Date eDate = sdf.parse(date);
                    Date currentDate = new Date();
                    String formatCurrentString = sdf.format(currentDate);
                    // The format and parse round trip drops the time of day, so picking today is
                    // not rejected just for being earlier than the current moment.
                    Date currentForDate = sdf.parse(formatCurrentString);


                    if (eDate.getTime() < currentForDate.getTime()) {
                        ToastUtils.showShort("结束时间不能小于当前时间!");
                        tv_endtime.setText("请选择结束时间");
                    } else {
                        tv_endtime.setText(date);

                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }


            } else {


                try {
                    Date getStartDate = sdf.parse(sStartString);
                    Date dateDate = sdf.parse(date);
                    // An end date before the start is rejected, and the label goes back to its
                    // placeholder.
                    if (getStartDate.getTime() > dateDate.getTime()) {
                        ToastUtils.showShort("结束始时间不能小于开始时间!");
                        tv_endtime.setText("请选择结束时间");
                    } else {
                        tv_endtime.setText(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same confirmation as the title bar's back icon; super.onKeyDown
        // is not called, and every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

}
