/*
 * Holds the task package's shared static scheduling state: a copy-on-write pool list that can be
 * iterated while others register, a level cap, a live worker count and a shutdown flag read
 * through isShutdown.
 */
package com.priravan.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry and limits that the pools and workers of this package share: the registered pools
 * (idle workers take work from them in order), the highest priority level that may run, the
 * number of live workers, and the shutdown flag.
 */
public class TaskScheduler
{
	static Integer totalWorkers = 0;
	static int maxLevel = 10;
	static final List<TaskPool> pools = new CopyOnWriteArrayList<TaskPool>();
	private static volatile boolean shutdown = false;

	public static void register(TaskPool pool)
	{
		pools.add(pool);
	}

	static boolean isShutdown()
	{
		return shutdown;
	}
}
