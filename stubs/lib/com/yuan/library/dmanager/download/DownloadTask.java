// Stand-in for the com.yuan.library.dmanager download manager (not served by any registry): one download.
package com.yuan.library.dmanager.download;

import okhttp3.Call;

public class DownloadTask {
	private final TaskEntity taskEntity;
	volatile DownloadTaskListener listener;
	volatile Call call;
	// Bumped under the task's lock by every start, pause and cancel; a worker only acts while it holds the value it started with.
	volatile int gen;

	public DownloadTask(TaskEntity taskEntity) {
		this.taskEntity = taskEntity;
	}

	public TaskEntity getTaskEntity() {
		return taskEntity;
	}

	public void setListener(DownloadTaskListener listener) {
		this.listener = listener;
	}
}
