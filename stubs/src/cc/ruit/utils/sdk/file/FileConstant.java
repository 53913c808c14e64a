// Stand-in for the cc.ruit utils SDK FileConstant (outside library, not served): photo directories on external storage.
package cc.ruit.utils.sdk.file;

import android.os.Environment;

import java.io.File;

public class FileConstant {
	/** 外部存储根目录，以 "/" 结尾 */
	public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	/** 裁剪后待上传的照片，相对 SD_PATH */
	public static String UPLOAD_PHOTO_PATH = "YiKangDoctor/upload/";
	/** 相机拍的原图，相对 SD_PATH */
	public static String IMG_PATH_CAMPAIGN = "YiKangDoctor/camera/";
	/** 两个目录都能用时为 true */
	public static boolean sdCardIsExist;

	static {
		File upload = new File(SD_PATH + UPLOAD_PHOTO_PATH);
		File campaign = new File(SD_PATH + IMG_PATH_CAMPAIGN);
		upload.mkdirs();
		campaign.mkdirs();
		sdCardIsExist = upload.isDirectory() && campaign.isDirectory();
	}
}
