/*
 * Admits tasks through canAcceptTask and starts Worker threads to run them. A pool worker holds a
 * slot in workers, up to getMaxWorkers. A free worker has no pool and may start when
 * hasIdleCapacity allows and fewer than 9 workers run in total. Workers take tasks with pollTask
 * and hand their slot back through detachWorker. The workers array is the lock for workerCount and
 * nextFreeIndex.
 */
package com.priravan.task;

import com.priravan.usercenter.sdk.util.LogUtil;

public abstract class TaskPool
{
	/**
	 * This field initializer calls getMaxWorkers before the subclass constructor runs, so that
	 * method must not rely on subclass fields.
	 */
	private final Worker[] workers = new Worker[getMaxWorkers() * 2];
	private Integer workerCount = 0;
	private int nextFreeIndex = 0;

	public int getPriority()
	{
		return 10;
	}

	public abstract int getMaxWorkers();

	protected abstract boolean canAcceptTask(Task task);

	public abstract boolean hasIdleCapacity();

	public abstract Task pollTask();

	public boolean canAcceptResult(Object result)
	{
		return false;
	}

	public final boolean submit(Task task)
	{
		boolean accepted = canAcceptTask(task);

		if (accepted)
		{
			int need = 0;
			
			synchronized (workers)
			{
				// Take getMaxWorkers 2: with one worker running, a pool worker is added (need 1).
				// At two workers, or when canAcceptResult accepts the task's result, only
				// hasIdleCapacity with fewer than 9 total workers starts a free worker (need 2).
				if (workerCount < getMaxWorkers() && !canAcceptResult(task.result))
				{
					workerCount++;
					synchronized (TaskScheduler.class)
					{
						TaskScheduler.totalWorkers++;
					}
					need = 1;
					LogUtil.debug("anzhi_task", "+ worker(" + TaskScheduler.totalWorkers + ") in " + this + "(" + workerCount + ")");
				}
				else if (hasIdleCapacity())
				{
					synchronized (TaskScheduler.class)
					{
						if (TaskScheduler.totalWorkers < 9)
						{
							TaskScheduler.totalWorkers++;
							need = 2;
							LogUtil.debug("anzhi_task", "+ worker(" + TaskScheduler.totalWorkers + ") in FREE");
						}
					}
				}
			}
			
			// Counters are raised under the lock, and a pool worker takes its slot under it again.
			switch (need)
			{
			case 1:
				startWorker();
				break;
				
			case 2:
				// Index -1 and no pool mean this worker never holds a slot and only steals tasks
				// from other pools.
				new Worker(null, -1, getPriority()).start();
				break;
				
			default:
				break;
			}
		}

		return accepted;
	}

	/**
	 * Puts the worker at nextFreeIndex, then scans forward to the next empty slot, and returns
	 * false when no slot is left.
	 */
	private boolean startWorker()
	{
		boolean created = false;

		synchronized (workers)
		{
			if (nextFreeIndex < workers.length)
			{
				created = true;
				Worker worker = new Worker(this, nextFreeIndex, getPriority());
				workers[nextFreeIndex] = worker;

				while (++nextFreeIndex < workers.length)
				{
					if (workers[nextFreeIndex] == null)
					{
						break;
					}
				}

				worker.start();
			}
		}

		return created;
	}

	// Lets a worker of this package hand its slot back to the pool
	static boolean detachWorker(TaskPool pool, int anIndex)
	{
		return pool.releaseWorker(anIndex);
	}

	private boolean releaseWorker(int anIndex)
	{
		synchronized (workers)
		{
			boolean released = false;

			if (anIndex < workers.length && workers[anIndex] != null)
			{
				released = true;
				workers[anIndex] = null;
				// Keeps nextFreeIndex at the lowest free slot: with slots 0 to 3 taken and
				// nextFreeIndex 4, releasing 1 makes the next worker take slot 1.
				nextFreeIndex = Math.min(nextFreeIndex, anIndex);
				workerCount--;
				LogUtil.debug("anzhi_task", "  worker " + anIndex + " turn FREE");
			}

			return released;
		}
	}
}
