// Stand-in for the ShareSDK OnekeyShare (outside library, not served): show() displays a plain dialog with what would be shared.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;

	/**
	 * Ignored here, whereas OnekeyShare's silent mode shares directly and skips the edit page.
	 */
	public void setSilent(boolean silent) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("分享")
				.setMessage(title + "\n" + text + "\n" + (url != null ? url : titleUrl) + "\n" + imageUrl)
				.setPositiveButton("确定", null)
				.show();
	}
}
