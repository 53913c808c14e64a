// Stand-in for the cc.ruit utils SDK ToastUtils (outside library, not served): toasts through android.widget.Toast.
package cc.ruit.utils.sdk;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static void showShort(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(int resId) {
		showShort(context.getString(resId));
	}

	public static void showLong(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showLong(int resId) {
		showLong(context.getString(resId));
	}
}
