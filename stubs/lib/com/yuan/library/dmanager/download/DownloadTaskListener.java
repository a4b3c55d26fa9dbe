// Stand-in for the com.yuan.library.dmanager download manager (not served by any registry): task callbacks, all on the main thread.
package com.yuan.library.dmanager.download;

public interface DownloadTaskListener {
	void onQueue(DownloadTask downloadTask);

	void onConnecting(DownloadTask downloadTask);

	void onStart(DownloadTask downloadTask);

	void onPause(DownloadTask downloadTask);

	void onCancel(DownloadTask downloadTask);

	void onFinish(DownloadTask downloadTask);

	void onError(DownloadTask downloadTask, int errorCode);
}
