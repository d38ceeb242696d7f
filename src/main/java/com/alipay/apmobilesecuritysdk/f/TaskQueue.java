/*
 * Holds one process-wide task list and starts a Worker thread only when a task arrives and none is
 * running; the Worker clears the field when the list empties.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

/** 线程管理 */
public final class TaskQueue
{

  private static TaskQueue instance = new TaskQueue();
  public static TaskQueue getInstance()
  {
    return instance;
  }

  Thread thread = null;
  LinkedList<Runnable> tasks = new LinkedList<Runnable>();

  public final synchronized void enqueue(Runnable task)
  {
    this.tasks.add(task);
    if (thread == null)
    {
      thread = new Thread(new Worker(this));
      thread.start();
    }

  }
}
