/*
 * A thread that runs tasks at background priority. A pool worker polls its own TaskPool until it
 * returns null, then releases its slot and becomes a free worker. A free worker steals tasks from
 * TaskScheduler.pools, and one started without a pool begins in that role. With no task found, it
 * sleeps 500 ms once and exits on the next empty round, lowering TaskScheduler.totalWorkers.
 */
package com.priravan.task;

import android.os.Process;

import com.priravan.usercenter.sdk.util.LogUtil;

class Worker extends Thread
{
	private final int index;
	private TaskPool pool;
	private Task currentTask = null;
	private int level;
	
	public Worker(TaskPool aPool, int aIndex, int aLevel)
	{
		pool = aPool;
		index = aIndex;
		level = aLevel;
	}
	
	@Override
	public void run()
	{
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		boolean needSleepAfterFreeError = true;

		do
		{
			boolean needRelease = false;

			if (pool != null)
			{
				// While level is above TaskScheduler.maxLevel, the worker keeps its slot and
				// sleeps 500 ms per round without polling.
				if (level <= TaskScheduler.maxLevel)
				{
					currentTask = pool.pollTask();
				}
				else
				{
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
						LogUtil.error("anzhi_task", e);
					}
					continue;
				}
				
				if (currentTask == null)
				{
					TaskPool.detachWorker(pool, index);
					// Clearing pool sends every later round straight to stealing.
					pool = null;
					needRelease = true;
				}
			}
			else
			{
				needRelease = true;
			}

			if (needRelease)
			{
				// Shutdown is checked only before stealing, so a pool worker finishes its own
				// pool's tasks first.
				if (TaskScheduler.isShutdown())
				{
					break;
				}

				currentTask = stealTask();
			}

			if (currentTask != null)
			{
				if (currentTask.isCancelled())
				{
					// A cancelled task is dropped without execute being called, and finding any
					// task restores the one 500 ms wait before the worker may exit.
					needSleepAfterFreeError = true;
					continue;
				}
				currentTask.execute();
				needSleepAfterFreeError = true;
			}
			else
			{
				// No task anywhere: wait once more, then let the worker exit
				if (needSleepAfterFreeError)
				{
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
						LogUtil.error("anzhi_task", e);
					}
					needSleepAfterFreeError = false;
				}
				else
				{
					break;
				}
			}
		}
		while (true);

		// The count drops under the same TaskScheduler.class lock that submit uses to raise it.
		synchronized (TaskScheduler.class)
		{
			TaskScheduler.totalWorkers--;
			LogUtil.debug("anzhi_task", "- worker(" + TaskScheduler.totalWorkers + ")");
		}
	}

	/**
	 * Scans the pools in list order and takes the first task from any pool whose priority is
	 * within maxLevel. An IndexOutOfBoundsException, for example from the list shrinking during
	 * the scan, is logged and gives null.
	 */
	private Task stealTask()
	{
		Task task = null;
		try
		{
			for (int i = 0; i < TaskScheduler.pools.size(); i++)
			{
				TaskPool targetPool = TaskScheduler.pools.get(i);
				
				if (targetPool.getPriority() > TaskScheduler.maxLevel)
				{
					continue;
				}

				task = targetPool.pollTask();

				if (task != null)
				{
					break;
				}
			}
		}
		catch (IndexOutOfBoundsException ex)
		{
			LogUtil.error("anzhi_task", ex);
		}

		return task;
	}
}
