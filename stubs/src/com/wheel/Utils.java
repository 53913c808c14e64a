// Stand-in for the wheel demo Utils (outside library, not served): dp to px.
package com.wheel;

import android.content.Context;

public class Utils {

	public static int dipToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
