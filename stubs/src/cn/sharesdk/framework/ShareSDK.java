// Stand-in for the ShareSDK ShareSDK (outside library, not served): nothing to initialise.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
