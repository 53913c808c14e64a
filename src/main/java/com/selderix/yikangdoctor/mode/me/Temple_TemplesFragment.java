/*
 * Loads plan template categories for the current user and shows them in an expandable list, with
 * each category as a group and its Items as child rows. init wires the adapter and click listeners
 * to the shared datas list and calls plantemplateType, which also runs on every onResume. A group
 * click flips that group's isOpen flag so getGroupView can draw the matching arrow. A child click
 * opens PlantemplateDetailActivity with the child's ID. The adapter and the listeners both read
 * datas by position, so the list is refilled in place and never replaced.
 */
package com.selderix.yikangdoctor.mode.me;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.PlantemplateTypeRequest;
import com.selderix.yikangdoctor.bean.response.PlantemplateTypeResponse;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class Temple_TemplesFragment extends BaseFragment {

	@ViewInject(R.id.ep_listview)
	ExpandableListView ep_listview;

	private mBaseExpandableListAdapter adapter;
	private List<PlantemplateTypeResponse> datas;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.me_temple_temples_fragment, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {

		datas = new ArrayList<PlantemplateTypeResponse>();
		adapter = new mBaseExpandableListAdapter();
		// The built-in indicator is removed because getGroupView draws its own arrow in iv_arrow.
		ep_listview.setGroupIndicator(null);
		ep_listview.setAdapter(adapter);

		ep_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// isOpen is a string flag: "0" becomes "1", and any other value, null included,
				// becomes "0".
				String isOpen = datas.get(groupPosition).isOpen;
				if ("0".equals(isOpen)) {
					datas.get(groupPosition).isOpen = "1";
				} else {
					datas.get(groupPosition).isOpen = "0";
				}
				adapter.notifyDataSetChanged();
				// Returning false lets the list still expand or collapse the group itself; the
				// flag only drives the arrow image.
				return false;
			}
		});

		ep_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				adapter.notifyDataSetChanged();
				// The ID is taken from the clicked category's Items at the child position, and
				// only this ID is handed to the detail screen.
				String ids = datas.get(groupPosition).Items.get(childPosition).ID;

				startActivity(PlantemplateDetailActivity.getIntent(context, ids));

				return false;
			}
		});

		plantemplateType();
	}

	public void plantemplateType() {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			PlantemplateTypeRequest request = new PlantemplateTypeRequest(UserManager.getUserID()+"");
			LoadingDailog.show(context, "正在获取数据...");
			MeAPI.plantemplateType(request, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
					// The message uses the same '|' flag format as the other template list:
					// "1|text" toasts the text regardless of the code.
					String[] split = result.getMsg().split("\\|");
					if("1".equals(split[0])){
						ToastUtils.showShort(split[1]+"");
					}
					
					// Only code 1000 replaces the groups; otherwise the old groups stay on screen.
					if(result.getCode()==1000){
						datas.clear();
						List<PlantemplateTypeResponse> response = PlantemplateTypeResponse.getclazz(result.getData());
						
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
	
	class mBaseExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return null == datas ? 0 : datas.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return datas.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A category with null Items counts as having no children, so expanding it shows
			// nothing.
			return datas.get(groupPosition).Items == null ? 0 : datas.get(
					groupPosition).Items.size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return datas.get(groupPosition).Items.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = View.inflate(context, R.layout.item_plantemplatetype_group, null);
				holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
				holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			PlantemplateTypeResponse response = datas.get(groupPosition);
			holder.tv_groupname.setText(response.Name);
			
			String isOpen = response.isOpen;
			// "0" selects arrowbutton_hui and every other value arrowtop_hui, which matches the
			// flag flipped in onGroupClick.
			if ("0".equals(isOpen)) {
				holder.iv_arrow.setImageResource(R.drawable.arrowbutton_hui);
			}else{
				holder.iv_arrow.setImageResource(R.drawable.arrowtop_hui);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Group and child rows use separate holder classes because they inflate different
			// layouts.
			ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = View.inflate(context, R.layout.item_plantemplatetype_child, null);
				holder.tv_childname = (TextView) convertView.findViewById(R.id.tv_childname);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			
			holder.tv_childname.setText(datas.get(groupPosition).Items.get(childPosition).Name);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	class GroupViewHolder{
		TextView tv_groupname;
		ImageView iv_arrow;
	}
	
	class ChildViewHolder{
		TextView tv_childname;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment resumes, including after returning from the detail screen, the
		// categories are fetched again.
		plantemplateType();
	}
}
