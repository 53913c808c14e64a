/*
 * Independent image helpers: rounding a bitmap's corners, reading a whole file into memory, and
 * JPEG-compressing a bitmap toward a size cap.
 */
package com.selderix.yikangdoctor.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片处理：圆角、读文件、压缩
 */
public class BitmapUtil {
	/** 压缩后的最大字节数 */
	private static final int MAX_SIZE = 100 * 1024;

	/** 把图片裁成圆角，pixels为圆角半径 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent so areas outside the rounded shape stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the bitmap is
		// clipped to that shape.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 读取文件内容，失败时返回null */
	public static byte[] getBytes(String path) {
		File file = new File(path);
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at end of file, which ends the loop.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 压缩成JPEG，逐步降低质量直到不超过100K */
	public static byte[] comp(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps down by 10 from 100 to no lower than 10, so there are at most ten
		// encodings; if quality 10 still exceeds MAX_SIZE, that larger result is returned.
		while (out.size() > MAX_SIZE && quality > 10) {
			// Drops the previous attempt's bytes so the size reflects only the new encoding.
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}
}
