package com.selderix.yikangdoctor.mode.me;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.selderix.yikangdoctor.bean.request.WalletRequest;
import com.selderix.yikangdoctor.bean.request.WalletWithdrewRequest;
import com.selderix.yikangdoctor.bean.response.WalletResponse;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包：余额、收入明细和提现
 */
public class MyWalletActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.tv_balance)
	TextView tv_balance;
	@ViewInject(R.id.et_idcard)
	EditText et_idcard;
	@ViewInject(R.id.et_bankcard)
	EditText et_bankcard;
	@ViewInject(R.id.et_bankname)
	EditText et_bankname;
	@ViewInject(R.id.lv_wallet)
	ListView lv_wallet;
	private Context context;
	private List<WalletResponse.ItemDatas> datas = new ArrayList<WalletResponse.ItemDatas>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_mywallet_ac);
		ViewUtils.inject(this);
		context = this;
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("我的钱包");
		initTransparentTitle();
		adapter = new MyAdapter(context, datas);
		lv_wallet.setAdapter(adapter);
		wallet(UserManager.getUserID() + "");
	}

	public void initTransparentTitle() {
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, MyWalletActivity.class);
		return intent;
	}

	@OnClick({ R.id.rl_left, R.id.tv_withdrew })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_withdrew: // 提现
			String idCard = et_idcard.getText().toString().trim();
			String bankCard = et_bankcard.getText().toString().trim();
			String bankName = et_bankname.getText().toString().trim();
			if (TextUtils.isEmpty(idCard)) {
				ToastUtils.showShort("请输入身份证号!");
				return;
			}
			if (TextUtils.isEmpty(bankCard)) {
				ToastUtils.showShort("请输入银行卡号!");
				return;
			}
			if (TextUtils.isEmpty(bankName)) {
				ToastUtils.showShort("请输入开户银行!");
				return;
			}
			walletWithdrew(UserManager.getUserID() + "", idCard, bankCard, bankName);
			break;
		default:
			break;
		}
	}

	/**
	 * 钱包信息
	 */
	private void wallet(String userID) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		LoadingDailog.show(context, "加载中...");
		MeAPI.wallet(new WalletRequest(userID), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse baseResponse = BaseResponse.getBaseResponse(responseInfo.result);
				String str[] = baseResponse.getMsg().split("\\|");
				if ("1".equals(str[0])) {
					ToastUtils.showShort(str[1] + "");
				}
				if (baseResponse.getCode() == 1000) {
					List<WalletResponse> list = WalletResponse.getclazz(baseResponse.getData());
					if (list != null && list.size() > 0) {
						WalletResponse wallet = list.get(0);
						tv_balance.setText("¥" + wallet.Balance);
						datas.clear();
						if (wallet.Items != null) {
							datas.addAll(wallet.Items);
						}
						adapter.notifyDataSetChanged();
					}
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
	 * 提现：余额全部提到填写的银行卡
	 */
	private void walletWithdrew(final String userID, String idCard, String bankCard, String bankName) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		WalletWithdrewRequest request = new WalletWithdrewRequest(userID, idCard, bankCard, bankName);
		LoadingDailog.show(context, "正在提交...");
		MeAPI.walletWithdrew(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse baseResponse = BaseResponse.getBaseResponse(responseInfo.result);
				String str[] = baseResponse.getMsg().split("\\|");
				if ("1".equals(str[0])) {
					ToastUtils.showShort(str[1] + "");
				}
				if (baseResponse.getCode() == 1000) {
					wallet(userID);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDailog.dismiss();
				ToastUtils.showShort(getResources().getString(R.string.request_failure));
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		public MyAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.me_wallet_item, null);
				holder = new ViewHolder();
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WalletResponse.ItemDatas item = datas.get(position);
			ImageLoaderUtil.getInstance(context).loadImage(item.Photo, holder.iv_photo);
			holder.tv_name.setText(item.Name);
			holder.tv_type.setText(typeName(item.Type));
			holder.tv_total.setText("¥" + item.Total);
			holder.tv_time.setText(item.Today);
			return convertView;
		}

		/** 1 电话咨询 2 按次咨询 3 按周咨询 4 按月咨询 5 提现 */
		private String typeName(String type) {
			if ("1".equals(type)) {
				return "电话咨询";
			} else if ("2".equals(type)) {
				return "按次咨询";
			} else if ("3".equals(type)) {
				return "按周咨询";
			} else if ("4".equals(type)) {
				return "按月咨询";
			} else if ("5".equals(type)) {
				return "提现";
			}
			return "";
		}
	}

	class ViewHolder {
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_type;
		TextView tv_total;
		TextView tv_time;
	}
}
