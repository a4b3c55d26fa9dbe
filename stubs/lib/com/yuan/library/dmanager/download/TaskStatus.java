// Stand-in for the com.yuan.library.dmanager download manager (not served by any registry): task status codes.
package com.yuan.library.dmanager.download;

public final class TaskStatus {
	public static final int QUEUE = 1;
	public static final int CONNECTING = 2;
	public static final int DOWNLOADING = 3;
	public static final int CANCEL = 4;
	public static final int PAUSE = 5;
	public static final int REQUEST_ERROR = 6;
	public static final int STORAGE_ERROR = 7;
	public static final int FINISH = 8;
}
