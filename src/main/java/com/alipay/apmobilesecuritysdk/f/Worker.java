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
	        // Runs tasks in insertion order until the list empties. The list is read, and the
	        // thread cleared once it is empty, under the queue's lock, which enqueue holds too, so a
	        // task added meanwhile is either taken here or starts a new thread. An exception from a
	        // task ends the loop, and the finally lets enqueue start a new thread.
	        while (true) {
	            Runnable task;
	            synchronized (queue) {
	                if (queue.tasks.isEmpty()) {
	                    queue.thread = null;
	                    return;
	                }
	                task = queue.tasks.get(0);
	                queue.tasks.remove(0);
	            }
	            if (task != null)
	                task.run();
	        }
	    } catch (Exception e) {
	    }
	    finally {
	    	synchronized (queue) {
	    		// Only this worker's own entry: an empty list has cleared it already, and enqueue
	    		// may have started another worker since.
	    		if (queue.thread == Thread.currentThread())
	    			queue.thread = null;
	    	}
	    }

	}
}
