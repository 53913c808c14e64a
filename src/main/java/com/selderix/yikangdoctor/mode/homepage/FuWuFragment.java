/*
 * Fragment for the service tab showing the fee-service status linked to a user ID passed in its
 * arguments. initView inflates and injects the views, then opens a loading dialog and requests the
 * service info; the callback stores it in services, sets the time text and banner background from
 * Enable, and fills the list through MyAdapter. Clicks on the banner and on each row's state text
 * read services: Enable "0" blocks with a toast, otherwise the banner may open fee-service
 * settings depending on the verification state, and an unbilled row opens the reminder screen.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.HzServiceInfoRequest;
import com.selderix.yikangdoctor.bean.response.HzServiceInfoResponse;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.mode.me.FeeserviceActivity;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.SetViewHeight;
import com.selderix.yikangdoctor.view.MyListView;

import java.util.List;

/**
 * 服务 tab 的碎片页
 */
public class FuWuFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.lv_service)
	MyListView lv_service;// 功能列表
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	private String ID;// 用户ID

	private MyAdapter adapter;
	@ViewInject(R.id.ll_upadteFuwu)
	LinearLayout ll_upadteFuwu;

	private HzServiceInfoResponse services;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment needs an arguments Bundle holding "ID"; without one getArguments() returns
		// null here.
		ID = getArguments().getString("ID");
	}

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.fuwu_frag, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		// The dialog is dismissed in both the success and failure callbacks of getDates.
		LoadingDailog.show(context, "加载中...");
		getDates();
	}

	private void getDates() {
		// 使用ID去取得这个用户的功能的列表
		HzServiceInfoRequest hr = new HzServiceInfoRequest(
				UserManager.getUserID() + "", ID);
		FirstApi.hzServiceInfo(hr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse
						.getBaseResponse(responseInfo.result);
				// A message starting with "1" is shown from index 2 on.
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					services = HzServiceInfoResponse.getclazz(br.getData());
					// 判断是否是服务期
					if ("0".equals(services.Enable)) {
						tv_time.setText("不限");
						ll_upadteFuwu
								.setBackgroundResource(R.drawable.bg3);
					} else {
						// 配置页面数据
						tv_time.setText("还剩" + services.FreeDay + "天");
						ll_upadteFuwu
								.setBackgroundResource(R.drawable.bg2);
					}

					// A new adapter is made for each successful response from the returned Items
					// list.
					adapter = new MyAdapter(getActivity(), services.Items);
					lv_service.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// Recomputes the list height from its rows, so it has to run after the adapter
					// is set.
					SetViewHeight.setListViewHeightBasedOnChildren(lv_service);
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

	@Override
	@OnClick({ R.id.ll_upadteFuwu })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_upadteFuwu:
			// Taps before the service info loads are ignored.
			if (services == null) {
				break;
			}
			if("0".equals(services.Enable)){
				ToastUtils.showShort("您暂时不具备收费权限");
			}else{
				updateService();
			}
		}
	}

	private void updateService() {
		IndexInfoSave userinfo = UserManager.getUserHomeInfo(context);
		// State "1" is under review, "3" rejected and "4" suspended, and each shows a toast; only
		// "2" opens the fee-service screen, and any other value does nothing.
		if ("1".equals(userinfo.getState())) {
			ToastUtils.showLong("认证正在审核中，请收到审核通过的短信后重试。");
		} else if ("3".equals(userinfo.getState())) {
			ToastUtils.showLong("您的审核未通过，请联系客服处理，并重新提交认证资料。");
		} else if ("4".equals(userinfo.getState())) {
			ToastUtils.showLong("由于特殊原因，服务已经暂停，请联系客服处理。");
		} else if ("2".equals(userinfo.getState())) {
			startActivity(FeeserviceActivity.getIntent(getActivity()));
		}
	}

	class MyAdapter extends BaseAdapter {
		private List<HzServiceInfoResponse.Item> list;
		/**
		 * One holder field is shared by all rows; each getView call reassigns it before use.
		 */
		MyHolder holder;

		public MyAdapter(Context context, List<HzServiceInfoResponse.Item> list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.homepage_service_adapter, null);
				holder = new MyHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// 1、电话咨询2、按次咨询3、按周咨询4、按月咨询
			if ("1".equals(list.get(position).ItemType)) {
				holder.tv_name.setText("电话咨询");
				holder.tv_state.setText(list.get(position).ItemTimes + "次");
			} else if ("2".equals(list.get(position).ItemType)) {
				holder.tv_name.setText("按次咨询");
				holder.tv_state.setText(list.get(position).ItemTimes + "次");
			} else if ("3".equals(list.get(position).ItemType)) {
				holder.tv_name.setText("按周咨询");
				holder.tv_state.setText(list.get(position).ItemTimes + "天");
			} else {
				holder.tv_name.setText("按月咨询");
				holder.tv_state.setText(list.get(position).ItemTimes + "天");
			}
			// Enable "0" overrides the count with grey "不限"; otherwise ItemState "0" replaces the
			// count with the reminder label in title colour, and any other state keeps the count
			// in red.
			if("0".equals(services.Enable)){
				holder.tv_state.setTextColor(Color.parseColor("#e5e5e5"));
				holder.tv_state.setText("不限");
			}else{
				//计费状态
				if ("0".equals(list.get(position).ItemState)) {
					holder.tv_state.setText("提醒收费");
					holder.tv_state.setTextColor(getResources().getColor(
							R.color.title_bg));
				} else {
					holder.tv_state.setTextColor(getResources().getColor(
							R.color.red));
				} 
			}
			
			// A fresh listener is set on each bind, capturing the final position.
			holder.tv_state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the reminder screen for the fragment's ID only when the item is
					// unbilled and Enable is "1"; with Enable "0" a toast shows, and in every
					// other case nothing happens.
					if("0".equals(list.get(position).ItemState)&&"1".equals(services.Enable)){
						startActivity(FuWUTingXingActivity.getIntent(getActivity(), ID));
					}else if("0".equals(services.Enable)){
						ToastUtils.showShort("您暂时不具备收费权限");
					}
					
				}
			});

			return convertView;
		}

		class MyHolder {
			TextView tv_name;
			TextView tv_state;
		}

	}
}
