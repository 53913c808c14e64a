/*
 * Builds the WalletWithdrew request from a user ID, an ID card number, a bank card number and a
 * bank name, stamps it with a timestamp and its encrypted form, and serializes it to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * @function提现
 */
public class WalletWithdrewRequest extends BaseRequest {

	private String UserID;
    private String IdCard;
    private String BankCard;
    private String BankName;
    
    /**
     * No argument is checked; a null one simply drops out of the JSON, since Gson omits null
     * fields by default.
     */
    public WalletWithdrewRequest(String UserID, String IdCard,String BankCard,String BankName) {
		super("WalletWithdrew","1.0");
		this.UserID = UserID;
		this.IdCard = IdCard;
		this.BankCard = BankCard;
		this.BankName = BankName;
		
		String timestamp = String.valueOf(System.currentTimeMillis());
		setUid(timestamp, OruitKey.encrypt(timestamp,"WalletWithdrew"));
	}

	public static String toJsonString(WalletWithdrewRequest request) {
    	GsonBuilder g=new GsonBuilder();
        Gson gson = g.disableHtmlEscaping().create();
        String cord=gson.toJson(request);
		LogUtils.i("cord=="+cord);
        return cord;
    }
}
