/*
 * Lets the doctor search contacts and then either transfer a patient to the chosen contact or pick
 * a contact, depending on the TYPE and state extras that getIntent puts in. onCreate reads the
 * extras before init, which builds the title bar, the optional header row and the list, then loads
 * the full list with an empty keyword. Pressing Enter in the search box reloads the list with the
 * typed keyword. getSerachContacts refills the shared datas list that MyAdapter draws, and the
 * item click handler reads the same list to act on the chosen row.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.messagedialog.MessageDialog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.ContactFilterListRequset;
import com.selderix.yikangdoctor.bean.request.DiagnosisShiftRequest;
import com.selderix.yikangdoctor.bean.response.SearchContactsResponse;
import com.selderix.yikangdoctor.mode.me.AddAddRegistrationActivity;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ZhuanjieHZActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TitleUtil titles;
    private MyAdapter adapter;
    /**
     * Id passed in as the "ID" extra. MyAdapter ticks the row whose ID equals it, it is sent as
     * the third value of the transfer request, and an empty or "0" value picks the header icon.
     */
    private String ID;
    /**
     * Taken from the "TYPE" extra and sent with each search. "2" means transfer mode, with its own
     * title and a confirm dialog; "1" together with state "CreateScheduleActivity" adds a header
     * row.
     */
    private String type;
    /**
     * Taken from the "state" extra. Outside transfer mode, "" opens registration for the chosen
     * contact, and any other value returns the choice to the caller.
     */
    private String state;
    /**
     * Rows the adapter shows; each successful search response clears and refills them.
     */
    private List<SearchContactsResponse> datas;
    @ViewInject(R.id.edit_search)
    EditText edit_search;
    @ViewInject(R.id.lv_search)
    ListView lv_search;
    @ViewInject(R.id.tv_search)
    TextView tv_search;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.contacts_search_ac);
        ViewUtils.inject(this);
        // The extras are read before init, because init already depends on them for the title, the
        // header row and the first search.
        ID = getIntent().getStringExtra("ID");
        type = getIntent().getStringExtra("TYPE");
        state = getIntent().getStringExtra("state");
        context = this;
        initTransparentTitle();
        init();
    }

    /**
     * 设置透明标题栏
     */
    public void initTransparentTitle() {
        // Collapsed to zero height so the spacer takes no room below API 19. From API 19 the
        // status bar turns translucent and the spacer gets titleHeight, so the list sits below it.
        tv_search.getLayoutParams().height = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            ((Activity) context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
            tv_search.setLayoutParams(lParams);
        }
    }

    private void init() {
        titles = new TitleUtil(this);
        titles.rl_container.setBackgroundColor(getResources().getColor(
                R.color.title_bg));
        if ("2".equals(type)) {
            titles.tv_title.setText("转接平台");
        } else {
            titles.tv_title.setText("联系人");
        }
        titles.iv_left.setImageResource(R.drawable.white_aaa_03);
        titles.iv_left.setVisibility(View.VISIBLE);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The header row stands for "no contact". Its icon is person while nothing is picked (ID
        // empty or "0") and person2 otherwise. Because it is a list header, every click position
        // from here on is one more than the datas index.
        if ("1".equals(type) && "CreateScheduleActivity".equals(state)) {
            View view = View.inflate(context, R.layout.view_head_candler, null);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            if (TextUtils.isEmpty(ID) || "0".equals(ID)) {
                img.setImageResource(R.drawable.person);
            } else {
                img.setImageResource(R.drawable.person2);
            }
            lv_search.addHeaderView(view);
        }
        datas = new ArrayList<SearchContactsResponse>();
        adapter = new MyAdapter(context, datas);
        lv_search.setAdapter(adapter);
        // The dialog opened here is dismissed in both callbacks of getSerachContacts.
        LoadingDailog.show(context, "加载中...");
        // An empty keyword requests the unfiltered contact list.
        getSerachContacts("");
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so one press is not handled twice.
                // An empty or blank keyword shows a hint instead of searching.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) ) {
                        String name = edit_search.getText().toString().trim();
                        if (!TextUtils.isEmpty(name)) {
                            LoadingDailog.show(context, "加载中...");
                            getSerachContacts(name);
                            imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                        } else {
                            ToastUtils.showLong("请输入搜索关键字：人名或者电话");
                        }

                        return false;
                    }
                }
                return false;
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if ("2".equals(type)) {
                    // Note the button roles: the cancel button is labelled 确定 and sends the
                    // transfer, while the ok button is labelled 取消 and only closes the dialog.
                    final MessageDialog dialog = new MessageDialog(context);
                    dialog.setMessage("确定将患者转介给" + datas.get(position).Name + "吗？");
                    dialog.getCancelButton().setTextColor(getResources().getColor(R.color.title_bg));
                    dialog.getCancelButton().setText("确定");
                    dialog.getOkButton().setTextColor(getResources().getColor(R.color.red));
                    dialog.getOkButton().setText("取消");
                    dialog.getOkButton().setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.getCancelButton().setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The request carries the current user id as text, the chosen
                                    // contact's ID and this screen's ID.
                                    DiagnosisShiftRequest dr = new DiagnosisShiftRequest(UserManager.getUserID() + "", datas.get(position).ID, ID);
                                    FirstApi.diagnsisShift(dr, new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
                                            // A reply message whose first character is "1" is
                                            // shown to the user from its third character on; for
                                            // example, "1,已转介" shows "已转介".
                                            if ("1".equals(br.getMsg().substring(0, 1))) {
                                                ToastUtils.showLong(br.getMsg().substring(2));
                                            }
                                            // Codes 1000 and 2000 both close the dialog and the
                                            // screen. Any other code leaves the dialog open, so
                                            // the doctor can retry or cancel.
                                            if (1000 == br.getCode()) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                            if (2000 == br.getCode()) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            // On a network failure the dialog stays open.
                                            ToastUtils.showLong(R.string.no_networks_found);
                                        }
                                    });
                                }
                            });
                    dialog.show();
                } else {
                    // An empty state opens registration for the chosen contact and closes this
                    // screen. The position is used directly, with no header offset.
                    if ("".equals(state)) {
                        String patientId = datas.get(position).ID;
                        startActivity(AddAddRegistrationActivity.getIntent(context, patientId));
                        finish();
                    } else {
                        Intent intent = new Intent();
                        // With the header row, position 0 returns a placeholder contact with ID
                        // "0" and an empty Name, and position 3, for example, returns
                        // datas.get(2). The result goes back to the caller under the "Date" key.
                        if (position == 0) {
                            SearchContactsResponse sr = new SearchContactsResponse();
                            sr.ID = "0";
                            sr.Name = "";
                            intent.putExtra("Date", sr);
                        } else {
                            intent.putExtra("Date", datas.get(position - 1));
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Looks up contacts for the current user by keyword and type, then redraws the list.
     */
    private void getSerachContacts(String name) {
        ContactFilterListRequset cr = new ContactFilterListRequset(UserManager.getUserID() + "", name, type);
        ContactApi.contactFilterLists(cr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Clearing before the code check means that a reply without code 1000 leaves the
                // list empty rather than still showing the previous results.
                datas.clear();
                BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
                // Same message rule as the transfer reply: a leading "1" shows the text from index
                // 2 onward.
                if ("1".equals(br.getMsg().substring(0, 1))) {
                    ToastUtils.showLong(br.getMsg().substring(2));
                }
                if (1000 == br.getCode()) {
                    List<SearchContactsResponse> lists = SearchContactsResponse.getclazz(br.getData());
                    datas.addAll(lists);
                }
                adapter.notifyDataSetChanged();
                LoadingDailog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showLong(R.string.no_networks_found);
                LoadingDailog.dismiss();
            }
        });
    }

    @OnClick({R.id.title_iv_left_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left_image:
                finish();
                break;
        }
    }

    /**
     * Builds the launch Intent. The keys ID, TYPE and state must match the ones onCreate reads.
     */
    public static Intent getIntent(Context context, String ID, String type, String state) {
        Intent intent = new Intent(context, ZhuanjieHZActivity.class);
        intent.putExtra("ID", ID);
        intent.putExtra("TYPE", type);
        intent.putExtra("state", state);
        return intent;
    }


    /**
     * Draws the datas rows with the holder pattern: a recycled row reuses the views stored in its
     * tag instead of looking them up again.
     */
    class MyAdapter extends BaseAdapter {
        MyHolder holder;

        public MyAdapter(Context context, List<?> list) {
            super(context, list);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.contacts_search_adapter, null);
                holder = new MyHolder();
                holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.img_tag = (ImageView) convertView.findViewById(R.id.img_tag);
                holder.img_star = (ImageView) convertView.findViewById(R.id.img_star);
                holder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            holder.tv_name.setText(datas.get(position).Name);
            // The tag and star icons are always hidden in this list.
            holder.img_tag.setVisibility(View.INVISIBLE);
            holder.img_star.setVisibility(View.INVISIBLE);
            RoundImageLoaderUtil.getInstance(context,
                    holder.img_head.getLayoutParams().width / 2).loadImage(
                    datas.get(position).Photo, holder.img_head);
            // Each row's check mark is set explicitly, so a recycled view never keeps a tick from
            // an earlier contact.
            if (ID.equals(datas.get(position).ID)) {
                holder.img_check.setVisibility(View.VISIBLE);
            } else {
                holder.img_check.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class MyHolder {
            ImageView img_head;
            TextView tv_name;
            ImageView img_tag;
            ImageView img_star;
            ImageView img_check;
        }
    }

}
