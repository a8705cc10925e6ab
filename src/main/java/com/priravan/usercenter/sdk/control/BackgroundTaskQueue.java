/*
 * execute wraps a Runnable in a Task and submits it to a pool that is registered with
 * TaskScheduler when the class loads. The pool keeps an unbounded concurrent queue, which the
 * scheduler drains through pollTask. getMaxWorkers reports 4. A RuntimeException from a job is
 * logged under anzhi_task and goes no further. The result is always null, and onPostExecute does
 * nothing.
 */
package com.priravan.usercenter.sdk.control;

import com.priravan.task.Task;
import com.priravan.task.TaskPool;
import com.priravan.task.TaskScheduler;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs the SDK's background work (HTTP requests, waits) off the UI thread on the task pool of
 * com.priravan.task. Work blocks, so several workers run at once.
 */
public class BackgroundTaskQueue {

	private static final TaskPool POOL = new RunnablePool();

	static {
		// The static block runs once, so the first execute call both loads the class and registers
		// the pool.
		TaskScheduler.register(POOL);
	}

	public static void execute(Runnable runnable) {
		POOL.submit(new RunnableTask(runnable));
	}

	private static class RunnableTask extends Task {
		private final Runnable runnable;

		RunnableTask(Runnable runnable) {
			this.runnable = runnable;
		}

		@Override
		protected Object doInBackground() {
			try {
				runnable.run();
			} catch (RuntimeException e) {
				LogUtil.error("anzhi_task", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object aResult) {
		}
	}

	private static class RunnablePool extends TaskPool {
		private final Queue<Task> queue = new ConcurrentLinkedQueue<Task>();

		@Override
		public int getMaxWorkers() {
			return 4;
		}

		@Override
		protected boolean canAcceptTask(Task task) {
			// offer on an unbounded ConcurrentLinkedQueue always succeeds, so every task is
			// accepted.
			return queue.offer(task);
		}

		@Override
		public boolean hasIdleCapacity() {
			// True while the queue holds tasks; pollTask returns null once the queue is empty.
			return !queue.isEmpty();
		}

		@Override
		public Task pollTask() {
			return queue.poll();
		}
	}
}
