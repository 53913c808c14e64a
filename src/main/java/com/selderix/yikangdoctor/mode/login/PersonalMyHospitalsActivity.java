/*
 * Shows a paged, searchable list of hospitals for a city and returns the chosen name to the caller
 * as the VALUE extra. On create it requests page 1 for the city shown in tv_right, using 北京市 when
 * that is empty, while a location client rewrites tv_right with the detected city every 5000 ms.
 * Pressing Enter in the search box restarts from page 1 with the typed text, and picking a city in
 * CityActivity reloads the list for that city. The refresh listener requests the next page. Every
 * one of these paths goes through hospitalList, whose callback fills the shared datas list and
 * refreshes the adapter. A code 2100 reply with a non-empty query shows an add-hospital row that
 * returns the typed text.
 */
package com.selderix.yikangdoctor.mode.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.HospitalListRequest;
import com.selderix.yikangdoctor.bean.response.PersonalBaseResponse;
import com.selderix.yikangdoctor.net.LoginApi;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我就职的医院
 *
 */
public class PersonalMyHospitalsActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_right)
	TextView tv_right;

	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.pfr_listview)
	PullToRefreshListView pfr_listview;
	@ViewInject(R.id.rl_location)
	RelativeLayout rl_location;
	@ViewInject(R.id.ll)
	LinearLayout ll;

	@ViewInject(R.id.tv)
	EditText tv;

	@ViewInject(R.id.et_search)
	EditText et_search;
	@ViewInject(R.id.tv_nofind)
	TextView tv_nofind;

	@ViewInject(R.id.tv_ba)
	TextView tv_ba;

	private Context context;

	/**
	 * Backing list shared by the adapter and the item click handler; it is cleared or appended in
	 * place and then shown through notifyDataSetChanged.
	 */
	List<PersonalBaseResponse> datas;

	private mAdapter adapter;

	private LocationClient mLocationClient;

	/**
	 * A search resets it to 1, and the refresh listener increments it before each request.
	 */
	private int pageIndex = 1;
	/**
	 * Query reused by refresh so later pages keep the same filter; it changes only when Enter is
	 * released in the search box.
	 */
	private String content = "";// 查询的内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_myhospitals_ac);
		// Set before init, because the adapter and the first request both use it.
		context = this;
		ViewUtils.inject(this);
		init();
		initSearching();
		// The client starts after init, so the first request reads tv_right before any location
		// result arrives.
		InitLocation();

		initTransparentTitle();
	}

	public void initTransparentTitle() {
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	/*
	 * 初始化定位
	 */
	private void InitLocation() {
		mLocationClient = new LocationClient(this.getApplicationContext());
		MyLocationListener mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.disableCache(false);// 不禁用缓存定位
		mLocationClient.setLocOption(option);
		// Results arrive in MyLocationListener until onStop or a city pick stops the client.
		mLocationClient.start();
	}

	/**
	 * 医院列表数据适配器
	 */
	class mAdapter extends BaseAdapter {

		public mAdapter(Context context, List<?> list) {
			super(context, list);

		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated only when no recycled view is given; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(PersonalMyHospitalsActivity.this.context,
						R.layout.item_myhospitals, null);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads the activity's datas, which is the same list object handed to the constructor
			// in init.
			viewHolder.tv_content.setText(datas.get(position).Name);
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_content;
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// Only GPS and network fixes with a non-empty city change cityString; any other result
			// type rewrites tv_right with the last known city, which starts as 北京市.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果

				String bdCity = location.getCity();// 城市

				if (!TextUtils.isEmpty(bdCity)) {

					cityString = bdCity;

				}

			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果

				String bdCity = location.getCity();// 城市
				if (!TextUtils.isEmpty(bdCity)) {

					cityString = bdCity;

				}

			}

			// Runs on every callback, so until the client stops, tv_right keeps being reset to the
			// located city.
			tv_right.setText(cityString);

		}

		@Override
		public void onReceivePoi(BDLocation poi) {

		}
	}

	@Override
	protected void onStop() {// 当Activity不可见的时候停止定位

		// The client is started only in onCreate.
		mLocationClient.stop();

		super.onStop();
	}

	@OnClick({ R.id.rl_left, R.id.rl_location, R.id.ll })
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.rl_left:
			finish();
			break;
		case R.id.ll:
			Intent intent = new Intent();
			// Returns the search text itself; this is the add-hospital row that is shown when a
			// search finds nothing.
			intent.putExtra("VALUE", et_search.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.rl_location:
			// 2205 is the request code that onActivityResult matches.
			startActivityForResult(CityActivity.getIntent(context),
					2205);
			break;
		default:
			break;
		}
	};

	/**
	 * init
	 */
	private void init() {
		// 为适配器设置数据集
		datas = new ArrayList<PersonalBaseResponse>();
		adapter = new mAdapter(context, datas);
		pfr_listview.setAdapter(adapter);
		pfr_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		pfr_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Incremented before the request: from page 1 the first refresh asks for
						// page 2, which is appended, because only page 1 clears datas.
						pageIndex++;
						String cityname = tv_right.getText().toString();
						if (TextUtils.isEmpty(cityname)) {
							cityname = "北京市";
						}
						hospitalList(cityname, pageIndex,content);

					}

				});
		pfr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position is reduced by one before indexing datas, so list position 1 maps to the
				// first row of datas.
				String value = datas.get(position - 1).Name;
				intent.putExtra("VALUE", value);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		String cityname = tv_right.getText().toString();
		if (TextUtils.isEmpty(cityname)) {
			cityname = "北京市";
		}
		datas.clear();
		hospitalList(cityname, pageIndex,content);
	}

	/**
	 * 搜索监听事件
	 */
	public void initSearching() {
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// onKey用于处理physical key press
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 弹出键盘回车键 监听
					switch (event.getAction()) {
					// Handled only on key up, so one Enter press sends one request rather than
					// two.
					case KeyEvent.ACTION_UP:

						// Clears the rows, stores the query and resets the page before requesting,
						// so the page 1 response replaces the rows and later refreshes reuse this
						// query.
						datas.clear();
						content = et_search.getText().toString();
						pageIndex = 1;
						String cityname = tv_right.getText().toString();
						if (TextUtils.isEmpty(cityname)) {
							cityname = "北京市";
						}
						datas.clear();
						adapter.notifyDataSetChanged();
						hospitalList(cityname, pageIndex,content);
						break;
					case KeyEvent.ACTION_DOWN:
						break;
					default:
						break;
					}
				}
				// 这里为false
				return false;
			}
		});
	}

	public static Intent getIntent(final Context context, String content) {
		Intent intent = new Intent(context, PersonalMyHospitalsActivity.class);
		intent.putExtra("content", content);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Location is stopped before tv_right is set, so a periodic callback cannot overwrite the
		// picked city.
		if (requestCode == 2205
				&& resultCode == RESULT_OK) {
			// 获取内容
			mLocationClient.stop();
			String location = data.getStringExtra("LOCATION");
			tv_right.setText(location);
			String search = et_search.getText().toString();
			datas.clear();
			adapter.notifyDataSetChanged();
			// 重新请求网络
			hospitalList(location, 1,search);
		}
	}


	private String cityName ="北京市";
	// 获取医院列表
	public void hospitalList( String cityName, final int pageIndex, String content) {
		// 检查网络
		boolean network = NetWorkUtils.checkNetworkAvailable1(context);

		if (!network) {
			ToastUtils.showShort(this.getResources().getString(
					R.string.no_networks_found));
			return;
		}
		// pageIndex is sent as a string; content may be empty for an unfiltered list.
		HospitalListRequest request = new HospitalListRequest(cityName,
				pageIndex + "",content);
		LoginApi.hospitalList(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse result = BaseResponse
						.getBaseResponse(responseInfo.result);
				// Ends the refresh indicator for every success response, whatever its code.
				pfr_listview.onRefreshComplete();

				// 对Msg 做相应的处理
				String regex = "\\|";
				// Msg holds segments joined by |. When the first segment is "1", the second is
				// toasted.
				String[] split = result.getMsg().split(regex);
				if ("1".equals(split[0])) {
					// 抛提示
					ToastUtils.showShort(split[1] + "");
				}
				if (result.getCode() == 1000) {
					String data = result.getData();
					List<PersonalBaseResponse> response = PersonalBaseResponse
							.getclazz(data);
					// Any successful result hides the add-hospital row.
					ll.setVisibility(View.GONE);
					// Page 1 replaces the rows and later pages append to them.
					if (pageIndex == 1) {
						datas.clear();
					}
					datas.addAll(response);
					adapter.notifyDataSetChanged();

				} else if(result.getCode() == 2100){//没有搜索到的
					
					// With a non-empty query the row offers to add the typed name; an empty query
					// hides it.
					if(!TextUtils.isEmpty(et_search.getText().toString())){
						
						ll.setVisibility(View.VISIBLE);
						tv_nofind.setText("添加医院:" + et_search.getText().toString());
						
					}else{
						
						ll.setVisibility(View.GONE);
						
					}
					// datas is not cleared in this branch, so whatever it held stays on screen.
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				pfr_listview.onRefreshComplete();
				// 抛提示
				ToastUtils.showShort(PersonalMyHospitalsActivity.this
						.getResources().getString(R.string.request_failure));

			}
		});
	}

	public void logMsg(String str) {
		try {
			// Any exception from setText is printed and swallowed.
			tv.setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last city from a location fix, starting at 北京市; the listener writes it to tv_right on every
	 * callback.
	 */
	private String cityString = "北京市";

}
