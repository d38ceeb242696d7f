package com.alipay.apmobilesecuritysdk.f;

import android.os.Process;

final class Worker implements Runnable {
	final TaskQueue queue;

	Worker(TaskQueue taskQueue) {
		queue = taskQueue;
	}

	@Override
	public final void run() {
		try {
			Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
	        // Runs tasks in insertion order until the list empties. An exception from a task ends
	        // the loop, and the finally lets enqueue start a new thread.
	        while (!queue.tasks.isEmpty()) {
	            Runnable task = (Runnable) queue.tasks.get(0);
	            queue.tasks.remove(0);
	            if (task != null)
	                task.run();
	        }
	    } catch (Exception e) {
	    }
	    finally {
	    	queue.thread = null;
	    }

	}
}
