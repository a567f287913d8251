/*
 * Static helpers for external-storage paths, recursive deletion and photo preparation. Photos are
 * decoded with power-of-two downsampling until neither side exceeds MAX_SIDE, their EXIF rotation
 * is read and applied, and the result is compressed to JPEG bytes.
 */
package com.soltavan.home.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

/**
 * 文件和图片工具
 */
public class FileUtil {
	/** 上传图片的最大边长 */
	private static final int MAX_SIDE = 1280;

	/** SD 卡根目录, 末尾没有 "/" */
	public static String getSdcardrootpath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 唯一文件名 */
	public static String getUUIDName() {
		return UUID.randomUUID().toString();
	}

	/** 删除文件或整个目录 */
	public static void deleteDir(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file or an unreadable directory, which ends the
		// recursion; children go first because a non-empty directory cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** 图片压缩成 jpg 数据 */
	public static byte[] BitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** 读取图片, 大图按比例缩小 */
	public static Bitmap getImageBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, opts);
		int size = 1;
		// Example: for a 4000x3000 image, size 2 still leaves 2000 over the limit, so size becomes
		// 4 and the image decodes to about 1000x750.
		while (opts.outWidth / size > MAX_SIDE || opts.outHeight / size > MAX_SIDE) {
			size *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = size;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 图片的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any other orientation, including the flipped ones, or an unreadable file gives 0.
		return 0;
	}

	/** 旋转图片 */
	public static Bitmap rotate(Bitmap bitmap, int degree) {
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter=true smooths the rotated pixels; the input bitmap is not recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
