// Stand-in for the com.yuan.library.dmanager download manager (not served by any registry): task status codes.
package com.yuan.library.dmanager.download;

final class TaskStatus {
	static final int QUEUE = 1;
	static final int CONNECTING = 2;
	static final int DOWNLOADING = 3;
	static final int CANCEL = 4;
	static final int PAUSE = 5;
	static final int REQUEST_ERROR = 6;
	static final int STORAGE_ERROR = 7;
	static final int FINISH = 8;
}
