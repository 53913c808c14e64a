/*
 * Shows the doctor's own plan templates in a list and opens TemplateChangeActivity for the tapped
 * one. onAttach reads the patient ID from the hosting TemplateActivity. init sets up the adapter
 * over the shared datas list, maps a patient ID of "-1" to "0" and starts myPlantemplate. That
 * method reloads the list from MeAPI for the current user and runs again on every onResume. The
 * adapter renders from datas directly, so the list is always refilled in place.
 */
package com.selderix.yikangdoctor.mode.me;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.MyPlantemplateRequest;
import com.selderix.yikangdoctor.bean.response.MyPlantemplateResponse;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class Temple_MeFragment extends BaseFragment {

	@ViewInject(R.id.listview)
	ListView listview;

	private mBaseAdapter adapter;
	private List<MyPlantemplateResponse> datas;
	private TemplateActivity ac;
	private String patientId;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.me_temple_me_fragment, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {

		datas = new ArrayList<MyPlantemplateResponse>();
		adapter = new mBaseAdapter(context, datas);
		listview.setAdapter(adapter);
		
		// The "-1" read from the activity is replaced here, so TemplateChangeActivity receives "0"
		// instead.
		if("-1".equals(patientId)){
			patientId="0";
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				startActivity(TemplateChangeActivity.getIntent(context,
						datas.get(pos).ID,patientId));

			}
		});

		myPlantemplate();

	}

	public void myPlantemplate() {
		// When offline, only a toast is shown and the current list stays as it is.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			MyPlantemplateRequest request = new MyPlantemplateRequest(
					UserManager.getUserID() + "");
			LoadingDailog.show(context, "正在获取数据...");
			MeAPI.myPlantemplate(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse
							.getBaseResponse(responseInfo.result);
					// The message carries a flag and text separated by '|'. For "1|text" the text
					// is shown as a toast, whatever the result code.
					String[] split = result.getMsg().split("\\|");
					if ("1".equals(split[0])) {
						ToastUtils.showShort( split[1]+"");
					}

					// Only code 1000 replaces the rows; any other code leaves the previous list on
					// screen.
					if (result.getCode() == 1000) {
						// The adapter and the click listener hold this same list object, so it is
						// cleared and refilled rather than reassigned.
						datas.clear();
						List<MyPlantemplateResponse> response = MyPlantemplateResponse
								.getclazz(result.getData());

						datas.addAll(response);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}
			});

		}
	}

	class mBaseAdapter extends BaseAdapter {

		public mBaseAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_myplantemplate, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				// The holder is stored as the row's tag, so recycled rows skip findViewById.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reads names from the fragment's datas field, which is the same list passed to the
			// constructor.
			holder.tv_name.setText(datas.get(position).Name);

			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_name;
	}

	@Override
	public void onResume() {
		super.onResume();
		myPlantemplate();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TemplateActivity. The patient ID is read once here and kept for every
		// later item click.
		ac = (TemplateActivity) activity;
		patientId = ac.getPatientId();
	}
}
