/*
 * Blocking HTTP download into external storage, into a folder chosen by whether the url's last
 * path segment ends in .apk. downloadFile updates the volatile progress, totalSize and downFile as
 * it runs, so another thread can poll them through setOnDownloadListener, which reports the
 * current snapshot once rather than registering. installApk then hands a finished file to the
 * system package installer.
 */
package com.soltavan.home.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soltavan.home.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到 sdcard：apk 放 Global.FILE，图片放 Global.FILE_IMAGE
 */
public class DownloadUtil {

	public interface IOnDownloadListener {
		void updateNotification(int progress, int totalSize, File downFile);
	}

	// 已下载字节数
	private volatile int progress = 0;
	// 文件大小：0 未开始（或大小未知），-1 下载失败
	private volatile int totalSize = 0;
	// 下载完成后才赋值
	private volatile File downFile;

	/**
	 * 在调用线程中下载（阻塞）
	 */
	public void downloadFile(String url) {
		try {
			// The name is everything after the last slash, so any query string stays in the file
			// name.
			String name = url.substring(url.lastIndexOf('/') + 1);
			File dir = new File(FileUtil.getSdcardrootpath() + (name.endsWith(".apk") ? Global.FILE : Global.FILE_IMAGE));
			dir.mkdirs();
			File file = new File(dir, name);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the size is unknown; clamping to 0 keeps -1
			// reserved for failure.
			totalSize = Math.max(conn.getContentLength(), 0);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				progress += len;
			}
			out.close();
			in.close();
			conn.disconnect();
			// 大小未知时以文件长度为准；长度不符算失败
			if (totalSize == 0) {
				totalSize = (int) file.length();
			}
			// Example: the header said 1000 bytes but the stream ended at 900, so the catch sets
			// totalSize to -1 and downFile stays null.
			if (totalSize != file.length()) {
				throw new Exception("incomplete " + file.length() + "/" + totalSize);
			}
			downFile = file;
		} catch (Exception e) {
			e.printStackTrace();
			totalSize = -1;
		}
	}

	/**
	 * 立即回报当前状态
	 */
	public void setOnDownloadListener(IOnDownloadListener listener) {
		// For the poller, a non-null downFile means done, totalSize -1 means failed, and otherwise
		// progress counts bytes out of totalSize.
		listener.updateNotification(progress, totalSize, downFile);
	}

	public void installApk(Context ctx, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
