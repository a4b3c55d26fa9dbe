// Stand-in for the com.yuan.library.dmanager download manager (not served by any registry): download folder and file names.
package com.yuan.library.dmanager.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yuan.library.dmanager.download.DownloadManager;

import java.io.File;

public class FileUtils {

	/**
	 * The app's external files folder (internal files folder when no external storage), okhttp/download/ inside it; made if missing.
	 */
	public static String getDefaultFilePath() {
		Context context = DownloadManager.getInstance().getContext();
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "okhttp/download");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static String getFileNameFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return System.currentTimeMillis() + "";
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
