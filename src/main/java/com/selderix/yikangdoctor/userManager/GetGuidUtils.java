/*
 * Looks up a user's GUID by uid. When the server answers code 1000 with a non-empty array, it
 * opens PersonHomeActivity with mode "2" and the GUID from the first element.
 */
package com.selderix.yikangdoctor.userManager;

import android.content.Context;

import cc.ruit.utils.sdk.ToastUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.GetUserGuidRequest;
import com.selderix.yikangdoctor.mode.me.PersonHomeActivity;
import com.selderix.yikangdoctor.net.FirstApi;

import org.json.JSONArray;
import org.json.JSONException;

public class GetGuidUtils {
    public static void getGuid(final Context context, String uid){
    	GetUserGuidRequest request = new GetUserGuidRequest(uid);
    	FirstApi.getGuid(request, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse = BaseResponse
						.getBaseResponse(responseInfo.result);
				String msg = baseResponse.getMsg(); // 0|
				// The first character of the message is a flag. When it is "1", the text after the
				// two-character prefix is shown, so "1|text" gives "text".
				if ("1".equals(msg.substring(0, 1)))
				{
					ToastUtils.showLong(msg.substring(2));
				}
				int code = baseResponse.getCode();
				if (1000 == code) {
					try {
						// If the data is not a JSON array or has no "GUID" field, the exception is
						// only printed and no screen opens.
						JSONArray arr = new JSONArray(baseResponse.getData());
						if (arr.length() > 0) {
							String guid = arr.getJSONObject(0).getString("GUID");
							context.startActivity(PersonHomeActivity.getIntent(context,"2",guid));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Every request failure shows the no-network message, whatever the cause.
				ToastUtils.showLong(R.string.no_networks_found);
			}
		});
    }
}
