// Stand-in for the com.yuan.library.dmanager download manager (not served by any registry): a task's data.
package com.yuan.library.dmanager.download;

import com.yuan.library.dmanager.utils.FileUtils;

public class TaskEntity {
	String taskId;
	String url;
	String filePath;
	String fileName;
	volatile long completedSize;
	volatile long totalSize;
	volatile int taskStatus;

	public String getTaskId() {
		return taskId;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public long getCompletedSize() {
		return completedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public static class Builder {
		private String url;
		private String downloadId;
		private String fileName;

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder downloadId(String downloadId) {
			this.downloadId = downloadId;
			return this;
		}

		public Builder fileName(String fileName) {
			this.fileName = fileName;
			return this;
		}

		public TaskEntity build() {
			TaskEntity entity = new TaskEntity();
			entity.url = url;
			entity.taskId = downloadId != null ? downloadId : String.valueOf(url.hashCode());
			entity.fileName = fileName != null ? fileName : FileUtils.getFileNameFromUrl(url);
			entity.filePath = FileUtils.getDefaultFilePath();
			return entity;
		}
	}
}
