/*
 * Edits a weekly outpatient schedule of seven day columns, each with morning, afternoon and night
 * slots the user toggles. After the container's first layout, the columns are inflated to fit its
 * width and the saved template is fetched. setDatas or setDefaultDatas then stamp dates and slot
 * states onto the views, and only after that does setClick attach the toggles. Each slot's state
 * lives in its TextView's tag ("1" selected, "0" not), and views and daysStrings share indices.
 * The save button reads the tags back in getData and posts them through saveUserTemplate.
 */
package com.selderix.yikangdoctor.mode.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.GetDoctorWorkTimeTemplateRequest;
import com.selderix.yikangdoctor.bean.request.SaveUserTemplateRequest;
import com.selderix.yikangdoctor.bean.response.GetDoctorWorkTimeTemplateResponse;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OutpatientTimeActivity extends BaseActivity {
    protected static final String TAG = "OutpatientTimeActivity";
    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.tv_ba)
    TextView tv_ba ;
    @ViewInject(R.id.rl1)
    RelativeLayout rl1;
    @ViewInject(R.id.rl2)
    RelativeLayout rl2;
    @ViewInject(R.id.rl3)
    RelativeLayout rl3;
    @ViewInject(R.id.rl4)
    RelativeLayout rl4;
    @ViewInject(R.id.rl5)
    RelativeLayout rl5;
    @ViewInject(R.id.rl6)
    RelativeLayout rl6;
    @ViewInject(R.id.rl7)
    RelativeLayout rl7;
    @ViewInject(R.id.ll_addview)
    private LinearLayout ll_addview;
    private ArrayList<RelativeLayout> rlLists;
    private int width;
    /**
     * Inflated day columns in display order; index i lines up with daysStrings and with the i-th
     * entry of the server response.
     */
    private ArrayList<View> views;
    private Context context;
    /**
     * Seven yyyy-MM-dd dates from dateToWeek, Monday first. Each one becomes its column's tag, and
     * entries 0 and 6 bound the range sent on save.
     */
    private ArrayList<String> daysStrings;
    private ArrayList<Map<String,String>> weekdays;

    /**
     * init must follow injection because it registers a listener on the injected ll_addview; that
     * listener runs later, on the first layout pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_outpatienttime_ac);
        context = this;
        ViewUtils.inject(this);
        init();
        initTitle();
        initTransparentTitle();
    }

    /**
     * Zeroes the tv_ba spacer. On API 19 and above it turns on a translucent status bar and gives
     * the spacer the inherited titleHeight, so the title is not drawn under the bar.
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

    private void initTitle() {
        tv_right.setText("保存");
        tv_center.setText("门诊时间");
        iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
        rlLists = new ArrayList<>();
        rlLists.add(rl1);
        rlLists.add(rl2);
        rlLists.add(rl3);
        rlLists.add(rl4);
        rlLists.add(rl5);
        rlLists.add(rl6);
        rlLists.add(rl7);
    }
    /**
     * rl_left closes the screen. rl_right collects the selected slots and saves them, and the
     * activity finishes only if the server answers 1000.
     */
    @OnClick({R.id.rl_left,R.id.rl_right})
    public void Onclick(View v){
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                getData();
                break;
        }
    }
    /**
     * Dates come from the current clock, so the week shown depends on the day the screen opens.
     */
    private void init() {
        daysStrings = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();
        List<Date> days = dateToWeek(currentDate);
        for (Date date : days) {
            daysStrings.add(sdf.format(date));
        }
        weekdays = new ArrayList<>();
        views = new ArrayList<>();
        //ll_addview 布局完成后监听
        ViewTreeObserver vto2 = ll_addview.getViewTreeObserver();
        // Column widths depend on the container's measured width, which is zero before layout, so
        // building the columns and fetching the template both wait for the first global layout.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = ll_addview.getMeasuredWidth();
                addRlView(width);
                //获取数据，设置数据
                GetDoctorWorkTimeTemplate();
                // Removed after the first call; otherwise every later layout pass would add seven
                // more columns and start another fetch.
                ll_addview .getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
            }
        });
    }

    /**
     * Inflates seven item_time columns into ll_addview, each w wide and full height, and appends
     * them to views in order.
     */
    public void addRlView(int width){
        for (int i = 0; i < 7; i++) {
            View view = View.inflate(context, R.layout.item_time, null);
            //给每个item设置LayoutParams的大小
            int w = (width-px2dip(context, 1))/7+1;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            ll_addview.addView(view);
            views.add(view);
        }
    }

    /**
     * 设置默认数据
     */
    private void setDefaultDatas() {
        //设置数据
        TextView am;
        TextView pm;
        TextView night;
        // Runs for server code 2100. It tags each column with its date and every slot with "0", so
        // getData can read all the tags and the first tap on a slot selects it.
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            v.setTag(daysStrings.get(i));
            am = (TextView) v.findViewById(R.id.tv_am);
            pm = (TextView) v.findViewById(R.id.tv_pm);
            night = (TextView) v.findViewById(R.id.tv_night);
            am.setTextColor(getResources().getColor(R.color.time_normal));
            am.setTag("0");
            am.setTextColor(getResources().getColor(R.color.time_normal));
            pm.setTag("0");
            night.setTextColor(getResources().getColor(R.color.time_normal));
            night.setTag("0");
        }
    }

    /**
     * 从服务器端设置数据
     * @param response
     */
    private void setDatas(List<GetDoctorWorkTimeTemplateResponse> response) {
        //设置数据
        TextView am;
        TextView pm;
        TextView night;
        // Expects response to hold at least as many entries as views, in the same day order; a
        // shorter list throws IndexOutOfBoundsException.
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            v.setTag(daysStrings.get(i));
            GetDoctorWorkTimeTemplateResponse datas = response.get(i);
            am = (TextView) v.findViewById(R.id.tv_am);
            pm = (TextView) v.findViewById(R.id.tv_pm);
            night = (TextView) v.findViewById(R.id.tv_night);
            String morning = datas.Morning;
            // Morning, Afternoon and Night must be numeric strings. "1" selects the slot and "0"
            // clears it; any other number leaves the slot untouched, and a non-number throws
            // NumberFormatException.
            if (Integer.parseInt(morning)==1){
                upDate(v, am, 0, 1);
            }else if(Integer.parseInt(morning)==0){
                upDate(v, am, 0, 0);
            }
            String afternoon = datas.Afternoon;
            if (Integer.parseInt(afternoon)==1){
                upDate(v, pm, 1, 1);
            }else if(Integer.parseInt(afternoon)==0){
                upDate(v, pm, 1, 0);
            }
            String nightS = datas.Night;
            if (Integer.parseInt(nightS)==1){
                upDate(v, night, 2, 1);
            }else if(Integer.parseInt(nightS)==0){
                upDate(v, night, 2, 0);
            }
        }
    }

    /**
     * Sets one slot. date 0 draws normal text on the normal background and tags "0"; date 1 draws
     * white text on the selected background and tags "1"; any other value changes nothing.
     * position 0, 1 or 2 picks morning, afternoon or night.
     */
    private void upDate(View view, TextView tv, int position, int date) {
        ViewGroup vg = (ViewGroup) view;
        // Assumes the item's first child is a ViewGroup whose children 0 to 2 are the three slot
        // backgrounds, in the same order as the position argument.
        ViewGroup vg2 = (ViewGroup) vg.getChildAt(0);
        if (date == 0) {
            tv.setTextColor(getResources().getColor(R.color.time_normal));
            vg2.getChildAt(position).setBackgroundColor(getResources().getColor(R.color.time_nomor_bg));
            tv.setTag("0");
        }else if(date == 1){
            tv.setTextColor(getResources().getColor(R.color.white));
            vg2.getChildAt(position).setBackgroundColor(getResources().getColor(R.color.time_select));
            tv.setTag("1");
        }
    }
    /**
     * Must run after setDatas or setDefaultDatas, because each handler reads its TextView's tag
     * and toggles it through upDate. The rl1 to rl3 found here are the item's own slot areas and
     * shadow the activity fields with the same names.
     */
    private void setClick() {
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            final View view = views.get(i);
            final TextView am = (TextView) view.findViewById(R.id.tv_am);
            final TextView pm = (TextView) view.findViewById(R.id.tv_pm);
            final TextView night = (TextView) view.findViewById(R.id.tv_night);
            final RelativeLayout rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
             rl1.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     String am_content = am.getTag().toString();
                     if ("1".equals(am_content)){
                         upDate(view, am, 0, 0);
                     }else {
                         upDate(view, am, 0, 1);
                     }
                     Log.d(TAG,"第"+position+"的rl1:"+"     "+am.getTag().toString());
                 }
             });
           final RelativeLayout rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
            rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pm_content = pm.getTag().toString();
                    if ("1".equals(pm_content)){
                        upDate(view, pm, 1, 0);
                    }else {
                        upDate(view, pm, 1, 1);
                    }
                    Log.d(TAG,"第"+position+"的rl2:"+"     "+pm.getTag().toString());
                }

            });
           final RelativeLayout rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
            rl3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String night_content = night.getTag().toString();
                    if ("1".equals(night_content)){
                        upDate(view, night, 2, 0);
                    }else {
                        upDate(view, night, 2, 1);
                    }
                    Log.d(TAG,"第"+position+"的rl3:"+"     "+night.getTag().toString());
                }
            });
        }
    }

    /**
     * Builds one date,code entry per selected slot and joins the entries with "|". The result goes
     * to saveUserTemplate even when it is empty.
     */
    private void getData() {
        ArrayList<String > times = new ArrayList<>() ;
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // A column with no date tag means no template has been applied yet (request pending,
            // failed, or answered with another code), so saving is skipped silently.
            if (view.getTag() == null) {
                return;
            }
            TextView tv_am = (TextView) view.findViewById(R.id.tv_am);
            TextView tv_pm = (TextView) view.findViewById(R.id.tv_pm);
            TextView tv_night = (TextView) view.findViewById(R.id.tv_night);
            String am_value = tv_am.getTag().toString();
            String pm_value = tv_pm.getTag().toString();
            String night_value = tv_night.getTag().toString();
            String time = view.getTag().toString();
                // Slot codes sent to the server: 1 for morning, 2 for afternoon, 3 for night.
                if ("1".equals(am_value)){
                    Log.d("TAG","time"+"  "+time+"value"+"  "+am_value);
                    times.add( time+","+"1");
                }
                if ("1".equals(pm_value)){
                    Log.d("TAG","time"+"  "+time+"value"+"  "+pm_value);
                    times.add( time+","+"2");
                }
                if ("1".equals(night_value)){
                    Log.d("TAG","time"+"  "+time+"value"+"  "+night_value);
                    times.add( time+","+"3");
                }
        }
        // Example: Monday morning and Wednesday night selected give "<Monday>,1|<Wednesday>,3",
        // where each <...> is that column's yyyy-MM-dd date; no selection gives an empty string.
        String timesContent = "";
        for (int i = 0; i < times.size(); i++) {
            if (i == times.size()-1){
                timesContent = timesContent+times.get(i);
            }else{
                timesContent = timesContent+times.get(i)+"|";
            }
        }
        Log.d("timesContent",timesContent);
        saveUserTemplate(timesContent);
    }
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, OutpatientTimeActivity.class);
        return intent;
    }

    /**
     * With no network it shows a toast and returns, leaving the columns untagged. On success, code
     * 1000 parses the data list into setDatas and code 2100 falls back to setDefaultDatas, and
     * both then enable clicks; any other code leaves the grid untagged and inert.
     */
    public void GetDoctorWorkTimeTemplate() {
        if (!NetWorkUtils.checkNetworkAvailable1(context)) {
            ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
            return;
        }
        GetDoctorWorkTimeTemplateRequest request = new GetDoctorWorkTimeTemplateRequest(UserManager.getUserID()+"");
        LoadingDailog.show(context, "正在获取数据...");
        MeAPI.getDoctorWorkTimeTemplate(request, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoadingDailog.dismiss();
                BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
                // The message is split on a literal "|", escaped because split takes a regex; a
                // leading "1" marks the second part as text to show.
                String[] split = result.getMsg().split("\\|");
                if ("1".equals(split[0])) {
                    ToastUtils.showShort(split[1] + "");
                }
                if (result.getCode()==1000){
                    List<GetDoctorWorkTimeTemplateResponse> response = GetDoctorWorkTimeTemplateResponse.getclazz(result.getData());
                    setDatas(response);
                    setClick();
                }else if(result.getCode()==2100){
                    setDefaultDatas();
                    setClick();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LoadingDailog.dismiss();
                ToastUtils.showShort(getResources().getString(R.string.request_failure));
            }
        });
    }
    /**
     * Posts the user id, the joined slot string and the week's first and last dates. The activity
     * closes only on code 1000; otherwise it stays open after any toast.
     */
    public void saveUserTemplate(String items) {
        if (!NetWorkUtils.checkNetworkAvailable1(context)) {
            ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
            return;
        }
         SaveUserTemplateRequest request = new SaveUserTemplateRequest(UserManager.getUserID()+"",items , daysStrings.get(0), daysStrings.get(6));
        LoadingDailog.show(context, "正在保存数据...");
        MeAPI.saveUserTemplate(request, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoadingDailog.dismiss();
                BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
                String[] split = result.getMsg().split("\\|");
                if ("1".equals(split[0])) {
                    ToastUtils.showShort(split[1] + "");
                }
                if (result.getCode()==1000){
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LoadingDailog.dismiss();
                ToastUtils.showShort(getResources().getString(R.string.request_failure));
            }
        });
    }
    /**
     * Returns the seven days from the Monday after the last Sunday through the following Sunday,
     * each keeping the current time of day. Example: on a Wednesday getDay gives 3, so fTime is
     * the previous Sunday, and adding 1 to 7 days yields Monday through the next Sunday. On a
     * Sunday b is 0, so the list starts the next day.
     */
    public static List<Date> dateToWeek(Date mdate) {
        int b = mdate.getDay();
        List<Date> list = new ArrayList<Date>();
        Long fTime = mdate.getTime() - b * 24 * 3600000;
        for (int i = 1; i <= 7; i++) {
            Date fdate = new Date();
            fdate.setTime(fTime + (i * 24 * 3600000));
            list.add(i - 1, fdate);
        }
        return list;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Divides by screen density and rounds half up; for example, 3 pixels at density 2 gives
        // (int)(1.5 + 0.5) = 2.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by density and rounds half up; for example, 10 dp at density 1.5 gives
        // (int)(15 + 0.5) = 15.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
