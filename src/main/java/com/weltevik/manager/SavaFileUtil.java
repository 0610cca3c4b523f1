/*
 * Writes a Bitmap as a PNG into a weltevik folder under external storage and returns the file
 * path. Returns null when storage is not mounted or the write fails.
 */
package com.weltevik.manager;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavaFileUtil {
	/**
	 * 把bitmap保存到本地，并返回文件路径
	 */
	public static String saveBitmap(Bitmap bmp) {
		String path = null;
		// Stops with null when getSDPath finds no mounted storage.
		String fileName = getSDPath();
		if (fileName == null) {
			return null;
		}

		File f = new File("" + fileName + "/weltevik/");
		if (!f.exists()) {
			// The mkdirs result is not checked. If the folder cannot be made, the stream below
			// fails with FileNotFoundException and the method returns null.
			f.mkdirs();
		}

		// The path has the form <root>/weltevik/<current millis>.png.
		path = String.format("%s/weltevik/%s.png", getSDPath(),
				System.currentTimeMillis());

		Log.i("zzwang", "savebmp" + path);
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 90 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} finally {
				// Closes the stream even if compress or flush throws.
				out.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("zzwang", "savebmp error");
			// Clearing the path tells the caller the save failed.
			path = null;
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("zzwang", "savebmp error");
			path = null;
		}
		return path;
	}

	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED, otherwise null.
	 */
	private static String getSDPath() {
		String sdcard = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdcard = Environment.getExternalStorageDirectory().toString();// 获取根目录
		}

		return sdcard;
	}
	
}
