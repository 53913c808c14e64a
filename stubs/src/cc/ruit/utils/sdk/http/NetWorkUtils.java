// Stand-in for the cc.ruit utils SDK NetWorkUtils (outside library, not served): asks ConnectivityManager whether a network is up.
package cc.ruit.utils.sdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

	public static boolean checkNetworkAvailable1(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
