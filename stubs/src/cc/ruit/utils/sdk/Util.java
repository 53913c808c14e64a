// Stand-in for the cc.ruit utils SDK Util (outside library, not served): starts the system gallery, camera and crop screens.
package cc.ruit.utils.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class Util {

	/** 相册选图，requestCode 2 */
	public static void openSystemImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 2);
	}

	/** 拍照存到 output，requestCode 1 */
	public static void openCustomSystemCapture(Activity activity, Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, 1);
	}

	/** 系统裁剪 1:1，结果写到 out，requestCode 3 */
	public static void openSystemZoomImage(Activity activity, Uri src, Uri out, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, 3);
	}
}
