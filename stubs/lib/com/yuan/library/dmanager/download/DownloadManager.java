// Stand-in for the com.yuan.library.dmanager download manager (not served by any registry): OkHttp downloads on a small pool, kept in SQLite.
package com.yuan.library.dmanager.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
	private static DownloadManager instance;
	private final Map<String, DownloadTask> tasks = new HashMap<>();
	private final OkHttpClient client = new OkHttpClient();
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "dmanager");
			thread.setDaemon(true);
			return thread;
		}
	});
	private Context context;
	private volatile Handler handler;
	private volatile SQLiteOpenHelper helper;

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Opens the task table in the context's databases and loads every kept task; a download cut off by the app's end comes back paused.
	 */
	public synchronized void init(Context context) {
		this.context = context.getApplicationContext();
		handler = new Handler(Looper.getMainLooper());
		if (helper != null) {
			helper.close();
		}
		helper = new SQLiteOpenHelper(this.context, "dmanager_task.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE task (id TEXT PRIMARY KEY, url TEXT, file_path TEXT, file_name TEXT, completed INTEGER, total INTEGER, status INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		tasks.clear();
		Cursor cursor = helper.getReadableDatabase().query("task", new String[]{"id", "url", "file_path", "file_name", "completed", "total", "status"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			TaskEntity entity = new TaskEntity();
			entity.taskId = cursor.getString(0);
			entity.url = cursor.getString(1);
			entity.filePath = cursor.getString(2);
			entity.fileName = cursor.getString(3);
			entity.completedSize = cursor.getLong(4);
			entity.totalSize = cursor.getLong(5);
			entity.taskStatus = cursor.getInt(6);
			if (entity.taskStatus != TaskStatus.FINISH) {
				entity.completedSize = new File(entity.filePath, entity.fileName).length();
				if (entity.taskStatus <= TaskStatus.DOWNLOADING) {
					entity.taskStatus = TaskStatus.PAUSE;
				}
			}
			tasks.put(entity.taskId, new DownloadTask(entity));
		}
		cursor.close();
	}

	public Context getContext() {
		return context;
	}

	public synchronized DownloadTask getTask(String id) {
		return tasks.get(id);
	}

	public void addTask(final DownloadTask task) {
		TaskEntity entity = task.getTaskEntity();
		synchronized (this) {
			DownloadTask old = tasks.get(entity.taskId);
			if (old == task && entity.taskStatus >= TaskStatus.QUEUE && entity.taskStatus <= TaskStatus.DOWNLOADING) {
				return;
			}
			if (old != null && old != task) {
				stop(old);
			}
			tasks.put(entity.taskId, task);
		}
		final int gen;
		synchronized (task) {
			gen = ++task.gen;
			entity.taskStatus = TaskStatus.QUEUE;
			save(entity);
		}
		post(task, TaskStatus.QUEUE);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				download(task, gen);
			}
		});
	}

	public void resumeTask(DownloadTask task) {
		addTask(task);
	}

	public void pauseTask(DownloadTask task) {
		TaskEntity entity = task.getTaskEntity();
		synchronized (task) {
			task.gen++;
			entity.taskStatus = TaskStatus.PAUSE;
			save(entity);
		}
		stop(task);
		post(task, TaskStatus.PAUSE);
	}

	/**
	 * Stops the task, forgets it here and in the table, and deletes its file.
	 */
	public void cancelTask(DownloadTask task) {
		TaskEntity entity = task.getTaskEntity();
		boolean registered;
		synchronized (this) {
			registered = tasks.get(entity.taskId) == task;
			if (registered) {
				tasks.remove(entity.taskId);
			}
		}
		synchronized (task) {
			task.gen++;
			entity.taskStatus = TaskStatus.CANCEL;
			entity.completedSize = 0;
			if (registered) {
				helper.getWritableDatabase().delete("task", "id = ?", new String[]{entity.taskId});
			}
			new File(entity.filePath, entity.fileName).delete();
		}
		stop(task);
		post(task, TaskStatus.CANCEL);
	}

	public boolean isPauseTask(String id) {
		DownloadTask task = getTask(id);
		if (task == null) {
			return false;
		}
		long length = new File(task.getTaskEntity().filePath, task.getTaskEntity().fileName).length();
		return length > 0 && length < task.getTaskEntity().totalSize;
	}

	public boolean isFinishTask(String id) {
		DownloadTask task = getTask(id);
		if (task == null) {
			return false;
		}
		long total = task.getTaskEntity().totalSize;
		return total > 0 && new File(task.getTaskEntity().filePath, task.getTaskEntity().fileName).length() == total;
	}

	private void stop(DownloadTask task) {
		synchronized (task) {
			task.gen++;
		}
		Call call = task.call;
		if (call != null) {
			call.cancel();
		}
	}

	private void save(TaskEntity entity) {
		ContentValues values = new ContentValues();
		values.put("id", entity.taskId);
		values.put("url", entity.url);
		values.put("file_path", entity.filePath);
		values.put("file_name", entity.fileName);
		values.put("completed", entity.completedSize);
		values.put("total", entity.totalSize);
		values.put("status", entity.taskStatus);
		helper.getWritableDatabase().replace("task", null, values);
	}

	// Sets the status and keeps it, unless a pause, cancel or new start has come since this worker began.
	private boolean setStatus(DownloadTask task, int gen, int status) {
		synchronized (task) {
			if (task.gen != gen) {
				return false;
			}
			task.getTaskEntity().taskStatus = status;
			save(task.getTaskEntity());
		}
		post(task, status, gen);
		return true;
	}

	private void download(DownloadTask task, int gen) {
		TaskEntity entity = task.getTaskEntity();
		if (!setStatus(task, gen, TaskStatus.CONNECTING)) {
			return;
		}
		File file = new File(entity.filePath, entity.fileName);
		long start = file.length();
		Request.Builder builder = new Request.Builder().url(entity.url);
		if (start > 0) {
			builder.header("Range", "bytes=" + start + "-");
		}
		Call call = client.newCall(builder.build());
		task.call = call;
		Response response = null;
		RandomAccessFile out = null;
		int error = TaskStatus.REQUEST_ERROR;
		try {
			if (task.gen != gen) {
				return;
			}
			response = call.execute();
			if (response.code() == 416 && start > 0) {
				// The file is already whole.
				entity.completedSize = start;
				entity.totalSize = start;
				setStatus(task, gen, TaskStatus.FINISH);
				return;
			}
			if (!response.isSuccessful()) {
				setStatus(task, gen, TaskStatus.REQUEST_ERROR);
				return;
			}
			ResponseBody body = response.body();
			long length = body.contentLength();
			if (response.code() != 206) {
				start = 0;
			}
			error = TaskStatus.STORAGE_ERROR;
			synchronized (task) {
				if (task.gen != gen) {
					return;
				}
				file.getParentFile().mkdirs();
				out = new RandomAccessFile(file, "rw");
				out.setLength(start);
				out.seek(start);
				entity.completedSize = start;
				entity.totalSize = length < 0 ? -1 : start + length;
			}
			if (!setStatus(task, gen, TaskStatus.DOWNLOADING)) {
				return;
			}
			InputStream in = body.byteStream();
			byte[] buffer = new byte[8192];
			int lastPercent = entity.totalSize > 0 ? (int) (start * 100 / entity.totalSize) : -1;
			long lastTime = SystemClock.uptimeMillis();
			while (true) {
				error = TaskStatus.REQUEST_ERROR;
				int n = in.read(buffer);
				if (n == -1) {
					break;
				}
				error = TaskStatus.STORAGE_ERROR;
				synchronized (task) {
					if (task.gen != gen) {
						return;
					}
					out.write(buffer, 0, n);
					entity.completedSize += n;
				}
				int percent = entity.totalSize > 0 ? (int) (entity.completedSize * 100 / entity.totalSize) : -1;
				long now = SystemClock.uptimeMillis();
				if (percent != lastPercent || now - lastTime >= 200) {
					lastPercent = percent;
					lastTime = now;
					post(task, TaskStatus.DOWNLOADING, gen);
				}
			}
			out.close();
			out = null;
			entity.totalSize = entity.completedSize;
			setStatus(task, gen, TaskStatus.FINISH);
		} catch (IOException e) {
			setStatus(task, gen, error);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (response != null) {
				response.close();
			}
		}
	}

	private void post(DownloadTask task, int status) {
		post(task, status, -1);
	}

	// Each callback goes to the listener the task has when it runs on the main thread; a worker's (gen not -1) is dropped once a pause, cancel or new start has overtaken it.
	private void post(final DownloadTask task, final int status, final int gen) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				DownloadTaskListener listener = task.listener;
				if (listener == null || gen != -1 && gen != task.gen) {
					return;
				}
				switch (status) {
					case TaskStatus.QUEUE:
						listener.onQueue(task);
						break;
					case TaskStatus.CONNECTING:
						listener.onConnecting(task);
						break;
					case TaskStatus.DOWNLOADING:
						listener.onStart(task);
						break;
					case TaskStatus.PAUSE:
						listener.onPause(task);
						break;
					case TaskStatus.CANCEL:
						listener.onCancel(task);
						break;
					case TaskStatus.FINISH:
						listener.onFinish(task);
						break;
					default:
						listener.onError(task, status);
						break;
				}
			}
		});
	}
}
