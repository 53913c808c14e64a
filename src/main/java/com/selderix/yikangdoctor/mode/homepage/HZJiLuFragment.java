/*
 * Shows a paged list of records for the patient whose ID comes in the fragment arguments, each
 * with a date, decoded text and a grid of photo thumbnails. initView inflates and injects the
 * views, then init binds an empty list to the pull-to-refresh view and fetches page 1 behind a
 * loading dialog. Pull-down goes back to page 1 and pull-up asks for the next page. getDatas sends
 * the user ID, patient ID and page number, and its callback either replaces (page 1) or appends to
 * the shared datas list that MyAdapter renders. Tapping a thumbnail opens all full-size photos of
 * that record, starting at the tapped one.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.DiagnosisListRequest;
import com.selderix.yikangdoctor.bean.response.DiagnosisListResponse;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.Base64;
import com.selderix.yikangdoctor.utils.ImageLoaderUtil;
import com.selderix.yikangdoctor.utils.LookLargeImageActivity;
import com.selderix.yikangdoctor.utils.SetViewHeight;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshBase;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HZJiLuFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.lv_jilu)
	PullToRefreshListView lv_jilu;
	private List<DiagnosisListResponse> datas;
	private MyAdapter adapter;
	/**
	 * Next page to request. It starts at 1, pull-down resets it to 1, and pull-up raises it.
	 */
	private int pageIndex = 1;
	private String ID;
	private static HZJiLuFragment instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Patient ID put in the arguments by the parent pager's SectionsPagerAdapter. It is sent
		// with every list request and passed to the add-record screen.
		ID = getArguments().getString("ID");
	}

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.hompage_hzjilu_frag, null);
		ViewUtils.inject(this, view);
		init();
		// Set once the views exist, so getInstance returns null until the first initView and
		// afterwards returns the most recently built instance.
		instance = this;
		return view;
	}

	public static HZJiLuFragment getInstance() {
		return instance;
	}

	private void init() {
		datas = new ArrayList<DiagnosisListResponse>();
		adapter = new MyAdapter(getActivity(), datas);
		lv_jilu.setAdapter(adapter);

		// The dialog is closed by whichever callback of this first getDatas call runs.
		LoadingDailog.show(context, "加载中...");
		getDatas(pageIndex);
		lv_jilu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				getDatas(pageIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter advances before the request and steps back if the request fails.
				pageIndex++;
				getDatas(pageIndex);
			}
		});
	}

	/**
	 * The parameter shadows the field: the callbacks read it as the page this request asked for,
	 * while HZJiLuFragment.this.pageIndex is the live counter.
	 */
	public void getDatas(final int pageIndex) {

		DiagnosisListRequest dr = new DiagnosisListRequest(UserManager.getUserID() + "", ID, pageIndex + "");
		FirstApi.diagnosisList(dr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Page 1 replaces the list. It is cleared here before parsing, even when the code
				// turns out not to be 1000, while later pages are only appended.
				if (pageIndex == 1) {
					datas.clear();
					adapter.notifyDataSetChanged();
				}
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);

				// A message starting with "1" is toasted without its first two characters, so
				// "1:Saved" shows "Saved". Other messages are not shown.
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// Only code 1000 carries list data. Any other code leaves datas unchanged apart
				// from the page-1 clear above.
				if (1000 == br.getCode()) {
					List<DiagnosisListResponse> lists = DiagnosisListResponse.getclazz(br.getData());
					datas.addAll(lists);
					adapter.notifyDataSetChanged();
				}
				LoadingDailog.dismiss();

				// Ends the refresh indicator whether or not rows were added, so the list accepts
				// the next pull.
				lv_jilu.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
				// Rolls back only a failed later page that is still the current one. If page 3
				// fails, the counter goes back to 2, but if a pull-down has meanwhile reset it to
				// 1, it stays 1. A page-1 failure changes nothing.
				if (pageIndex > 1 && HZJiLuFragment.this.pageIndex == pageIndex) {
					HZJiLuFragment.this.pageIndex = pageIndex - 1;
				}
				LoadingDailog.dismiss();
				lv_jilu.onRefreshComplete();
			}
		});
	}

	@Override
	@OnClick(R.id.tv_addjilu)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addjilu: // 添加记录
			startActivity(AddHZJiluActivity.getIntent(getActivity(), ID));
			break;

		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		public MyAdapter(Context context, List<?> list) {
			super(context, list);
		}

		/**
		 * Shared by all getView calls. Each call assigns it before use, either from a new inflate
		 * or from the recycled row's tag.
		 */
		MyHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int num = 1;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.homepage_hzjl_adapter, null);
				holder = new MyHolder();
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.gv = (GridView) convertView.findViewById(R.id.gv_photo);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			holder.tv_time.setText(datas.get(position).Today);
			// Content is Base64 text, and the decoded bytes become a String in the platform
			// default charset.
			holder.tv_title.setText(new String(Base64.decode(datas.get(position).Content)));
			// A recycled row may have hidden its grid, so visibility is set on both branches.
			if (datas.get(position).Items != null && datas.get(position).Items.size() > 0) {
				holder.gv.setVisibility(View.VISIBLE);

				// Columns follow the photo count: 1 photo uses 1 column, 2 to 4 use 2, 5 to 6 use
				// 3, and 7 or more use 4. For example, 5 photos give 3 columns filled over two
				// rows.
				if (datas.get(position).Items.size() <= 1) {
					holder.gv.setNumColumns(1);
					num = 1;
				} else if (datas.get(position).Items.size() <= 4) {
					holder.gv.setNumColumns(2);
					num = 2;
				} else if (datas.get(position).Items.size() <= 6) {
					holder.gv.setNumColumns(3);
					num = 3;
				} else {
					holder.gv.setNumColumns(4);
					num = 4;
				}
				// A new image adapter is built on each bind, so the grid always shows this row's
				// Items.
				MyImgAdapter adapter = new MyImgAdapter(getActivity(), datas.get(position).Items);
				holder.gv.setAdapter(adapter);

				// The same column count chosen above is handed to the height helper with the grid.
				SetViewHeight.setGridViewHeightBasedOnChildren(holder.gv, num);
			} else {
				holder.gv.setVisibility(View.GONE);
			}
			return convertView;
		}

		class MyHolder {
			TextView tv_time;
			TextView tv_title;
			GridView gv;
		}

	}

	class MyImgAdapter extends BaseAdapter {

		private List<DiagnosisListResponse.ItemDatas> list;
		public MyImgAdapter(Context context, List<DiagnosisListResponse.ItemDatas> list) {
			super(context, list);
			this.list = list;
		}

		MyImgHolder imgHolder;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.homepage_img_adapter, null);
				imgHolder = new MyImgHolder();
				imgHolder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(imgHolder);
			} else {
				imgHolder = (MyImgHolder) convertView.getTag();
			}
			// Thumbnails load from ThumbPhoto, while the viewer opened below gets the full Photo
			// values.
			ImageLoaderUtil.getInstance(getActivity()).loadImage(list.get(position).ThumbPhoto, imgHolder.img);
			imgHolder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the record's whole photo list on each tap and passes the tapped
					// position, so the viewer opens at that image. Tapping the third of four
					// thumbnails passes 2.
					ArrayList<String> imags = new ArrayList<String>();
					for (int i = 0; i < list.size(); i++) {
						imags.add(list.get(i).Photo);
					}
					startActivity(LookLargeImageActivity.getIntent(getActivity(), imags, position));
				}
			});
			return convertView;
		}

		class MyImgHolder {
			ImageView img;
		}
	}
}
