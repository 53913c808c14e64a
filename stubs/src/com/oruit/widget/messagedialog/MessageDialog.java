// Stand-in for the oruit widget MessageDialog (outside library, not served): a confirm dialog (title, message or custom view, OK/Cancel) built in code.
package com.oruit.widget.messagedialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageDialog {
	private final Dialog dialog;
	private final TextView title;
	private final TextView message;
	private final FrameLayout body;
	private final LinearLayout buttons;
	private final Button ok;
	private final Button cancel;

	public MessageDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setPadding(pad, pad, pad, 0);
		title.setVisibility(View.GONE);
		root.addView(title);

		body = new FrameLayout(context);
		message = new TextView(context);
		message.setGravity(Gravity.CENTER);
		message.setTextColor(Color.DKGRAY);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message.setPadding(pad, pad, pad, pad);
		body.addView(message);
		root.addView(body);

		buttons = new LinearLayout(context);
		cancel = new Button(context);
		cancel.setText("取消");
		ok = new Button(context);
		ok.setText("确定");
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		dialog.setContentView(root, new ViewGroup.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(String text) {
		title.setText(text);
		title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setTitle(String text, String color, int textSizeSp) {
		setTitle(text);
		title.setTextColor(Color.parseColor(color));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setMessage(String text, int gravity) {
		setMessage(text);
		message.setGravity(gravity);
	}

	/** 自定义内容替换正文；自定义布局自带按钮，所以隐藏本框按钮 */
	public void setView(View view) {
		body.removeAllViews();
		body.addView(view);
		buttons.setVisibility(View.GONE);
	}

	public Button getOkButton() {
		return ok;
	}

	public Button getCancelButton() {
		return cancel;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			// 所属界面已关闭
		}
	}
}
