/*
 * Shows the current user's contact groups in a list and lets the user rename, add or delete them.
 * The shared list datas backs MyAdapter, and the network callbacks fill it, patch it or shrink it
 * before telling the adapter to redraw. Tapping a row opens the group editor with request code 115
 * and saves the row index through SPUtils, so onActivityResult can update that row's name. Adding
 * a group uses request code 116 and reloads the whole list. Deleting a group asks for
 * confirmation, sends a request to the server, and on success removes the row and refreshes
 * ContactsFragment.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ruit.utils.sdk.SPUtils;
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
import com.selderix.yikangdoctor.bean.request.GroupDelRequest;
import com.selderix.yikangdoctor.bean.request.GroupListRequest;
import com.selderix.yikangdoctor.bean.response.GroupListResponse;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.SetViewHeight;

import java.util.ArrayList;
import java.util.List;

public class GroupManagerActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.lv_group)
    ListView lv_group;
    @ViewInject(R.id.ll_addgroup)
    LinearLayout ll_addgroup;
    @ViewInject(R.id.tv_group)
    TextView tv_group;

    private Context context;
    private TitleUtil titles;
    private MyAdapter adapter;
    /**
     * The adapter is built on this same list object, so any add, remove or clear here changes the
     * rows shown once notifyDataSetChanged is called.
     */
    private List<GroupListResponse> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_groupmanager_ac);
        // Injection has to run after setContentView, so the @ViewInject fields and @OnClick
        // handlers attach to the inflated views. initTransparentTitle reads tv_group, so it must
        // come after this call.
        ViewUtils.inject(this);
        context = this;
        initTransparentTitle();
        init();

    }

    /**
     * tv_group works as a spacer above the content. It stays at height 0 on older devices, and
     * from KitKat on it takes titleHeight to fill the space under the translucent status bar.
     */
    public void initTransparentTitle() {
        // 设置标题栏
        tv_group.getLayoutParams().height = 0;
        //4.4及以上版本设置透明状态栏，并用占位视图撑出标题栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((Activity) context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
            tv_group.setLayoutParams(lParams);
        }
    }

    private void init() {
        titles = new TitleUtil(this);
        titles.tv_title.setText("分组管理");
        titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titles.iv_left.setImageResource(R.drawable.white_aaa_03);
        titles.iv_left.setVisibility(View.VISIBLE);

        // The list and adapter are created before getDatas runs, so the response callback always
        // has a list to add to.
        datas = new ArrayList<GroupListResponse>();
        adapter = new MyAdapter(context, datas);

        lv_group.setAdapter(adapter);
        // getDatas dismisses this loading dialog in both its success and failure callbacks.
        LoadingDailog.show(context, "加载中...");
        getDatas();
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(GroupUpdateActivity.getIntent(context, datas.get(position)), 115);
                // The tapped row's index is saved under "TAG". For example, tapping the third row
                // stores 2, and a later result with code 115 renames datas[2].
                SPUtils.putInt("TAG", position);
            }
        });

    }

    /**
     * New groups are appended to datas rather than replacing it, so any caller that wants a fresh
     * list must clear datas first.
     */
    private void getDatas() {
        GroupListRequest gr = new GroupListRequest("" + UserManager.getUserID());
        ContactApi.groupList(gr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
                // When the server message starts with "1", the toast shows the message without its
                // first two characters. For example, "1:ok" shows "ok".
                if ("1".equals(br.getMsg().substring(0, 1))) {
                    ToastUtils.showLong(br.getMsg().substring(2));
                }
                // Only a response code of 1000 has its data parsed into groups. For any other code
                // the list is left as it is.
                if (1000 == br.getCode()) {
                    List<GroupListResponse> lists = GroupListResponse.getclazz(br.getData());
                    datas.addAll(lists);
                    adapter.notifyDataSetChanged();
                    // The ListView is resized to the total height of its rows each time new data
                    // has been added.
                    SetViewHeight.setListViewHeightBasedOnChildren(lv_group);
                }
                LoadingDailog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showLong(R.string.no_networks_found);
                LoadingDailog.dismiss();
            }
        });
    }

    @OnClick({R.id.ll_addgroup, R.id.title_iv_left_image})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left_image:
                finish();
                break;
            case R.id.ll_addgroup:
                // A new, empty GroupListResponse is passed to open the editor for creating a
                // group. Request code 116 marks this case for onActivityResult.
                startActivityForResult(GroupUpdateActivity.getIntent(context, new GroupListResponse()), 116);
                break;
        }
    }

    public static Intent getIntent(Context mContext) {
        Intent intent = new Intent(mContext, GroupManagerActivity.class);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A rename only copies the returned Name into the saved row, with no reload. A stored
        // index of -1, the default when nothing was saved, skips the update.
        if (requestCode == 115 && resultCode == RESULT_OK) {
            GroupListResponse gr = (GroupListResponse)data.getSerializableExtra("GroupListResponse");
            int position = SPUtils.getInt("TAG", -1);
            if (position != -1) {
                datas.get(position).Name = gr.Name;
                adapter.notifyDataSetChanged();
            }
        }
        // After an add, the list is cleared before getDatas runs, because getDatas appends and the
        // existing rows would otherwise appear twice.
        if (requestCode == 116 && resultCode == RESULT_OK) {
            datas.clear();
            adapter.notifyDataSetChanged();
            getDatas();
        }

    }

    class MyAdapter extends BaseAdapter {

        /**
         * One holder field is shared by every getView call, and each call sets it again before
         * using it.
         */
        MyHolder holder;

        public MyAdapter(Context context, List<?> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its MyHolder as its tag, so findViewById only runs
            // when a row is inflated for the first time.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.contacts_groupmanager_adapter, null);
                holder = new MyHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            holder.tv_name.setText(datas.get(position).Name);
            // The delete listener is rebuilt each time a row is bound, so it captures the position
            // that row currently shows.
            holder.img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MessageDialog dialog = new MessageDialog(context);
                    dialog.setTitle("提示");
                    dialog.setMessage("您确定要删除该分组吗？");
                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete request sends the user ID and the GID of the group at the
                            // captured position.
                            GroupDelRequest gr = new GroupDelRequest("" + UserManager.getUserID(), datas.get(position).GID);
                            ContactApi.groupDel(gr, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
                                    if ("1".equals(br.getMsg().substring(0, 1))) {
                                        ToastUtils.showLong(br.getMsg().substring(2));
                                    }
                                    if (1000 == br.getCode()) {
                                        // On success, the contacts screen reloads through
                                        // ContactsFragment.initDatas, then the row is removed here
                                        // and the list redrawn.
                                        ContactsFragment.getInstatnce().initDatas();
                                        datas.remove(datas.get(position));
                                        adapter.notifyDataSetChanged();
                                    }
                                    // The confirmation dialog is closed whether the server accepts
                                    // the request or not, and after a network failure as well.
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    ToastUtils.showLong(R.string.no_networks_found);
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            });
            return convertView;
        }

        /**
         * Keeps a row's name text and delete icon together so a recycled row can be rebound
         * without looking its views up again.
         */
        class MyHolder {
            TextView tv_name;
            ImageView img_del;
        }
    }
}
