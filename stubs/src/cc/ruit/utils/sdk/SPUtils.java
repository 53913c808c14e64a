// Stand-in for the cc.ruit utils SDK SPUtils (outside library, not served): values kept in one SharedPreferences file.
package cc.ruit.utils.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences("sp_config", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
