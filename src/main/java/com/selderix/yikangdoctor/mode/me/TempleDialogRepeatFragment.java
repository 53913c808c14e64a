/*
 * Lets the user pick a repeat interval of 1 to 90 days on a wheel and reports it to the hosting
 * activity. initView inflates the layout and calls init, which binds the wheel to a NumberAdapter
 * over the day labels. Each selection change resizes the neighbouring rows and records the wheel
 * position in mMinsSelectedItemPosition. The confirm handler turns that position into a day count
 * and passes it to the MyTemplateListener captured in onAttach, while cancel asks the same
 * listener to close. The host activity must implement MyTemplateListener, because onAttach casts
 * it without a check.
 */
package com.selderix.yikangdoctor.mode.me;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseFragment;
import com.wheel.Utils;
import com.wheel.WheelTextView;
import com.widget.TosAdapterView;
import com.widget.TosGallery;
import com.widget.WheelView;

public class TempleDialogRepeatFragment extends BaseFragment {
	@ViewInject(R.id.tv_confirm)
	TextView tv_confirm;
	@ViewInject(R.id.tv_cancel)
	TextView tv_cancel;
	
	private String text;
	private NumberAdapter hourAdapter;
	private NumberAdapter minAdapter;
	
	/**
	 * Ninety labels where index i shows i+1 days, so the wheel position plus one is the day count
	 * sent on confirm.
	 */
	private String[] minsArray = new String[] { "1天", "2天", "3天", "4天", "5天", "6天",
			"7天", "8天", "9天", "10天", "11天", "12天", "13天", "14天", "15天", "16天",
			"17天", "18天", "19天", "20天", "21天", "22天", "23天", "24天", "25天",
			"26天", "27天", "28天", "29天", "30天", "31天", "32天", "33天", "34天",
			"35天", "36天", "37天", "38天", "39天", "40天", "41天", "42天", "43天",
			"44天", "45天", "46天", "47天", "48天", "49天", "50天", "51天", "52天",
			"53天", "54天", "55天", "56天", "57天", "58天", "59天", "60天", "61天",
			"62天", "63天", "64天", "65天", "66天", "67天", "68天", "69天", "70天",
			"71天", "72天", "73天", "74天", "75天", "76天", "77天", "78天", "79天",
			"80天", "81天", "82天", "83天", "84天", "85天", "86天", "87天", "88天",
			"89天", "90天", };
	
	private WheelView mMins = null;
	private TextView mTextView = null;
	private View mDecorView = null;
	private MyTemplateListener mTemplateListener;
	
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// Enlarge the selected item and shrink its neighbours
			((WheelTextView) view).setTextSize(23);
			// The selected view's position among the parent's children is used as a child index,
			// so only the children directly next to it are reset to 17.
			int index = parent.indexOfChild(view);
			int count = parent.getChildCount();
			// The bounds checks keep getChildAt within the visible children, since the first and
			// last visible rows have only one neighbour.
			if (index < count - 1) {
				((WheelTextView) parent.getChildAt(index + 1)).setTextSize(17);
			}
			if (index > 0) {
				((WheelTextView) parent.getChildAt(index - 1)).setTextSize(17);
			}
			formatData();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	};
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.dialog_repeat_fg, null);
		// init looks the wheel up with findViewById itself, so it does not depend on injection;
		// the annotated click fields are filled by the inject call after it.
		init(view);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@OnClick({R.id.tv_confirm,R.id.tv_cancel,})
	public void Onclick(View v){
		switch (v.getId()) {
		case R.id.tv_confirm:
			// Example: with "15天" selected the position is 14, so "15" is sent. The fixed "2"
			// comes back to the caller as WHICHRETURN.
			mTemplateListener.getMessage((mMinsSelectedItemPosition+1)+"", "2");
			break;
		case R.id.tv_cancel:
			mTemplateListener.finishActivity();
			break;
		}
		
	}
	
	public void init(View view) {

		mMins = (WheelView) view.findViewById(R.id.wheel2);
		mMins.setScrollCycle(false);
		minAdapter = new NumberAdapter(minsArray);
		mMins.setAdapter(minAdapter);
		// The listener is attached only after this initial selection, so the first row is enlarged
		// here by hand instead of through onItemSelected.
		mMins.setSelection(0, false);
		((WheelTextView) mMins.getSelectedView()).setTextSize(23);
		mMins.setOnItemSelectedListener(mListener);
		mMins.setUnselectedAlpha(0.5f);
		
		
		mDecorView = getActivity().getWindow().getDecorView();
		
	}
	
	/**
	 * Stays 0 until the wheel reports a selection, which matches the first row chosen by
	 * setSelection(0, false) in init.
	 */
	int mMinsSelectedItemPosition=0;

	private void formatData() {
		
		mMinsSelectedItemPosition = mMins.getSelectedItemPosition();
		
	}
	
	private class NumberAdapter extends BaseAdapter {
		int mHeight = 50;

		String[] mData = null;

		public NumberAdapter(String[] data) {
			// Row height is 50 dip, converted to pixels once per adapter for the device density.
			mHeight = Utils.dipToPx(getActivity(), mHeight);
			mData = data;
		}

		@Override
		public int getCount() {
			return null != mData ? mData.length : 0;
		}

		@Override
		public View getItem(int position) {
			// Builds a fresh row view on every call instead of returning the label string.
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView text = null;
			// New rows start at the unselected text size 17 and centred; a recycled row keeps
			// whatever size it had and only gets new text.
			if (null == convertView) {
				convertView = new WheelTextView(getActivity());
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						LayoutParams.MATCH_PARENT, mHeight));
				text = (WheelTextView) convertView;
				text.setTextSize(17);
				text.setGravity(Gravity.CENTER);
			}
			String data = mData[position];
			text = (null == text) ? (WheelTextView) convertView : text;
			text.setText(data);

			return convertView;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTemplateListener=(MyTemplateListener) activity;
	}
}
