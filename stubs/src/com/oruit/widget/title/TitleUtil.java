// Stand-in for the oruit widget TitleUtil (outside library, not served): finds the shared title-bar views by id; sets no listeners.
package com.oruit.widget.title;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selderix.yikangdoctor.R;

public class TitleUtil {
	public View rl_container;
	public ImageView iv_left;
	public TextView tv_left;
	public TextView tv_title;
	public TextView tv_right;
	public ImageView iv_right;

	public TitleUtil(Activity activity) {
		this(activity.getWindow().getDecorView());
	}

	public TitleUtil(View root) {
		rl_container = root.findViewById(R.id.title_rl_container);
		iv_left = (ImageView) root.findViewById(R.id.title_iv_left_image);
		tv_left = (TextView) root.findViewById(R.id.title_tv_left_text);
		tv_title = (TextView) root.findViewById(R.id.title_tv_title);
		tv_right = (TextView) root.findViewById(R.id.title_tv_right_text);
		iv_right = (ImageView) root.findViewById(R.id.title_iv_right_image);
	}
}
