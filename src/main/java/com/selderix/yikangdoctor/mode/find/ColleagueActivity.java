/*
 * Lists colleagues page by page and lets the user send a friend request to one of them by choosing
 * a contact group for that person. init sets up the pull-up list and loads page 1 through
 * findList, and each pull-up loads the next page and adds it to the end of datas. onCreate also
 * fetches the user's groups into lists, which backs the group dialog. Tapping "+ 加好友" on a row
 * opens showDialog_Group with that row's index. Picking a group there sends the add request, and
 * if it succeeds the row is marked as waiting for verification.
 */
package com.selderix.yikangdoctor.mode.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.ContactAddRequest;
import com.selderix.yikangdoctor.bean.request.ContactListRequset;
import com.selderix.yikangdoctor.bean.request.FindListRequest;
import com.selderix.yikangdoctor.bean.response.ContactListResponse;
import com.selderix.yikangdoctor.bean.response.FindListResponse;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.net.FindApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ColleagueActivity extends BaseActivity {
    private Context context;
    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.pfr_listview)
    PullToRefreshListView pfr_listview;
    /**
     * adapter draws the colleague rows from datas, and adapter2 draws the group rows in the dialog
     * from lists.
     */
    private mAdapter adapter;
    private MyAdapter2 adapter2;
    @ViewInject(R.id.tv_ba)
    TextView tv_ba;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    /**
     * Holds every page loaded so far, and new pages are added to the end. Row positions in the
     * list view and the post index used in showDialog_Group both point into this list.
     */
    List<FindListResponse> datas;
    /**
     * pageIndex starts at 1 and rises by one before each pull-up load. It steps back when the load
     * fails or no network is found, so the next pull asks for that page again.
     */
    private int pageIndex = 1;
    private List<ContactListResponse> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_colleaguel_ac);
        context = this;
        ViewUtils.inject(this);
        init();
        initTitle();
        initTransparentTitle();
        // adapter2 is built after init but before the group request, so getGroupList's callback
        // always has an adapter to refresh.
        adapter2 = new MyAdapter2(context, lists);
        getGroupList();
    }

    /**
     * Asks for the user's contact groups with fixed "" and "0" arguments, adds them to lists and
     * refreshes the dialog adapter. On failure lists stays as it was.
     */
    private void getGroupList() {
        ContactListRequset cr = new ContactListRequset(UserManager.getUserID() + "", "", "0");
        ContactApi.contactLists(cr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
                // A message that starts with "1" is shown from its third character on. For
                // example, "1|Done" shows "Done".
                if ("1".equals(br.getMsg().substring(0, 1))) {
                    ToastUtils.showLong(br.getMsg().substring(2));
                }
                if (1000 == br.getCode()) {
                    List<ContactListResponse> list = ContactListResponse.getclazz(br.getData());
                    lists.addAll(list);
                    adapter2.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showLong(R.string.no_networks_found);
            }
        });
    }

    /**
     * post is the index of the chosen colleague in datas. The dialog reuses the single adapter2
     * and its lists, so it shows whichever groups have arrived so far.
     */
    private void showDialog_Group(final int post) {
        View view = getLayoutInflater().inflate(R.layout.group_choose_dialog, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_group);
        lv.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
        Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // 设置显示位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height together with MATCH_PARENT width places the dialog
        // across the bottom of the screen as a sheet.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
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
                // position here indexes lists, the groups, while post indexes datas, the
                // colleagues. Both indexes are needed to build the add request.
                String GID = lists.get(position).GID;
                ContactAddRequest cr = new ContactAddRequest(UserManager.getUserID() + "", datas.get(post).ID, GID);
                ContactApi.contactAdd(cr, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
                        if ("1".equals(br.getMsg().substring(0, 1))) {
                            ToastUtils.showLong(br.getMsg().substring(2));
                        }
                        // Only code 1000 marks the row with isAdd "1". The redraw then shows
                        // "等待验证" and stops the button from opening the dialog again.
                        if (1000 == br.getCode()) {
                            datas.get(post).isAdd = "1";
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.showLong(R.string.no_networks_found);
                    }
                });
                // The dialog closes as soon as the request is sent, without waiting for the reply.
                dialog.dismiss();
            }
        });
    }

    /**
     * Collapses the spacer tv_ba, then on API 19 and up turns on the translucent status bar and
     * sizes the spacer to the inherited titleHeight.
     */
    public void initTransparentTitle() {
        tv_ba.getLayoutParams().height = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
            tv_ba.setLayoutParams(lParams);
        }
    }

    private void initTitle() {
        iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
        tv_center.setText("找同事");
    }

    /**
     * Sets up the colleague list and paging, starts the first page load, and fills the header line
     * with "hospital-office" from the saved home info.
     */
    private void init() {
        datas = new ArrayList<>();
        adapter = new mAdapter(context, datas);
        pfr_listview.setAdapter(adapter);

        pfr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // PULL_FROM_END allows only pulling up at the bottom, which loads the next page; pulling
        // down at the top does nothing.
        pfr_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pfr_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The page number goes up before the request. findList steps it back if no network
                // is found or the request fails, so the same page is asked for again next time.
                pageIndex += 1;
                findList(UserManager.getUserID() + "", "3", "", pageIndex + "");
            }
        });
        // The first load uses pageIndex 1. The "3" type and the empty name are passed as they are.
        findList(UserManager.getUserID() + "", "3", "", pageIndex + "");

        IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
        String hospitalTitle = userHomeInfo.getHospitalTitle();
        String officeTitle = userHomeInfo.getOfficeTitle();
        tv_content.setText(hospitalTitle + "-" + officeTitle);
    }

    /**
     * Bound by xUtils to rl_left. onClick below is bound to iv_left, and both close the screen.
     */
    @OnClick(R.id.rl_left)
    public void Onclick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }

    @OnClick(R.id.iv_left)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, ColleagueActivity.class);
        return intent;
    }

    /**
     * When no network is found, this shows a toast, steps the page back, ends any refresh and sends
     * no request.
     */
    public void findList(String userID, String type, String name, String pageIndex) {
        if (!NetWorkUtils.checkNetworkAvailable1(context)) {
            ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
            // The pageIndex parameter is a string that hides the field of the same name, so
            // this.pageIndex is needed to change the counter.
            this.pageIndex--;
            pfr_listview.onRefreshComplete();
        } else {

            FindListRequest request = new FindListRequest(userID, type, name, pageIndex);
            LoadingDailog loadingDailog = new LoadingDailog();
            loadingDailog.show(context, "正在获取数据...");
            FindApi.findList(request, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The dialog is dismissed and the pull-to-refresh state is reset before the
                    // body is parsed.
                    LoadingDailog.dismiss();
                    pfr_listview.onRefreshComplete();
                    BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
                    // Here the message is split on "|" instead of cut by position. For example,
                    // "1|Done" gives ["1", "Done"] and shows "Done".
                    String[] split = result.getMsg().split("\\|");
                    if ("1".equals(split[0])) {
                        ToastUtils.showShort(split[1] + "");
                    }
                    if (result.getCode() == 1000) {
                        List<FindListResponse> response = FindListResponse.getclazz(result.getData());
                        // Pages are added to the end, and nothing clears datas, so each successful
                        // pull adds more rows.
                        datas.addAll(response);
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LoadingDailog.dismiss();
                    // Steps the counter back so the page that failed is asked for again on the
                    // next pull-up.
                    ColleagueActivity.this.pageIndex--;
                    pfr_listview.onRefreshComplete();
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));
                }
            });
        }
    }

    /**
     * Binds each colleague to a recycled row and sets the add button's label and click action from
     * State and isAdd.
     */
    class mAdapter extends BaseAdapter {

        public mAdapter(Context context, List<?> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ColleagueActivity.this.context, R.layout.item_find_base, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
                viewHolder.iv_headphoto = (ImageView) convertView.findViewById(R.id.iv_headphoto);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FindListResponse invitationList = datas.get(position);
            viewHolder.tv_name.setText(invitationList.Name);
            // Passes half of the photo view's layout height to the image loader along with the
            // photo URL.
            RoundImageLoaderUtil.getInstance(ColleagueActivity.this.context, viewHolder.iv_headphoto.getLayoutParams().height / 2).loadImage(invitationList.Photo, viewHolder.iv_headphoto);

            final TextView tv_add = viewHolder.tv_add;
            // The listener is set again on every bind, so a recycled row acts on the item it
            // currently shows. Only State "0" with isAdd "0" opens the group dialog, and every
            // other combination does nothing.
            viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(invitationList.State)) {
                        String isAdd = invitationList.isAdd;
                        if ("0".equals(isAdd)) {
                            showDialog_Group(position);
                        } else if ("1".equals(isAdd)) {
                        }
                    }
                }
            });

            // With State "0", isAdd "0" shows "+ 加好友" and "1" shows "等待验证". State "1" shows "已添加"
            // in grey. Other values keep whatever text the recycled row had.
            if ("0".equals(invitationList.State)) {
                String isAdd = invitationList.isAdd;
                if ("0".equals(isAdd)) {
                    viewHolder.tv_add.setText("+ 加好友");
                } else if ("1".equals(isAdd)) {
                    viewHolder.tv_add.setText("等待验证");
                }
            } else if ("1".equals(invitationList.State)) {
                viewHolder.tv_add.setText("已添加");
                viewHolder.tv_add.setTextColor(Color.rgb(174, 174, 174));
            }
            return convertView;
        }
    }

    /**
     * Draws the groups in the dialog. The first and last rows get their own backgrounds, and the
     * last row hides its second text view.
     */
    class MyAdapter2 extends BaseAdapter {

        MyHolder holder;

        public MyAdapter2(Context context, List<?> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.group_dialog_adapter, null);
                holder = new MyHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.item);
                holder.t = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            // The position checks are tested in order. With three groups, row 0 gets the gallery
            // selector, row 1 gets the flat #EBEBEB background, and row 2 gets the camera selector
            // with t hidden. A single group matches position 0 first, so it gets the first-row
            // style.
            if (position == 0) {
                holder.tv.setBackgroundResource(R.drawable.photo_gallery_selector);
                holder.t.setVisibility(View.VISIBLE);
            } else if (position == lists.size() - 1) {
                holder.tv.setBackgroundResource(R.drawable.photo_camera_selector);
                holder.t.setVisibility(View.GONE);
            } else {
                holder.tv.setBackgroundColor(Color.parseColor("#EBEBEB"));
                holder.t.setVisibility(View.VISIBLE);
            }

            holder.tv.setText(lists.get(position).Name);

            return convertView;
        }

        class MyHolder {
            TextView tv, t;
        }
    }

    /**
     * Caches the views of one colleague row so that recycled rows do not repeat their findViewById
     * lookups.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_add;
        ImageView iv_headphoto;
    }

}
