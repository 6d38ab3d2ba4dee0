package com.melsabex.assistant.mvcs.core.message;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.melsabex.assistant.mvcs.aidl.RemoteCallFromClient;
import com.melsabex.assistant.mvcs.aidl.RemoteCallFromService;
import com.melsabex.assistant.mvcs.aidl.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程内的消息中心: 提交的任务在主线程交给每个注册的回调.
 */
public class MessageCenter extends RemoteCallFromClient.RemoteCallFromClientStub {
	private static MessageCenter instance;
	private final List<RemoteCallFromService> callbacks = new CopyOnWriteArrayList<>();
	private final List<Task> pending = new CopyOnWriteArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized MessageCenter getInstance() {
		if (instance == null) {
			instance = new MessageCenter();
		}
		return instance;
	}

	public void post(String action, Object tag, int code, int index, int weight) {
		Task task = new Task(action, index, true);
		task.setCode(code);
		task.setWeight(weight);
		task.tag = tag;
		submitTask(task);
	}

	@Override
	public boolean submitTask(Task task) {
		pending.add(task);
		deliver(task, true);
		return true;
	}

	@Override
	public void updateTask(Task task) {
		deliver(task, false);
	}

	@Override
	public void removeTask(Task task) {
		for (Task queued : pending) {
			if (queued == task || (task.getKey() != null && task.getKey().equals(queued.getKey()))) {
				pending.remove(queued);
			}
		}
	}

	@Override
	public void registerCallback(RemoteCallFromService callBack) throws RemoteException {
		callbacks.add(callBack);
	}

	@Override
	public void unregisterCallback(RemoteCallFromService callBack) throws RemoteException {
		for (RemoteCallFromService callback : callbacks) {
			if (callback.asBinder() == callBack.asBinder()) {
				callbacks.remove(callback);
			}
		}
	}

	/**
	 * queued: 提交的任务, 在送达前被removeTask移除就不再送达.
	 */
	private void deliver(final Task task, final boolean queued) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (queued && !pending.remove(task)) {
					return;
				}
				for (RemoteCallFromService callback : callbacks) {
					try {
						callback.notifyTask(task);
					} catch (RemoteException e) {
						callbacks.remove(callback);
					}
				}
			}
		});
	}
}
