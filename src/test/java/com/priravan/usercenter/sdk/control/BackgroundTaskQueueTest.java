/*
 * Queues six tasks that each wait for all six to start, so a count of six shows they ran at once
 * and none on the test thread. It then queues a throwing task and a final counting task to show
 * the queue keeps going. done counts the six tasks plus the last one, so its await ending within
 * ten seconds covers both points.
 */
package com.priravan.usercenter.sdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskQueueTest {

	@Test
	public void blockingWorkRunsSideBySideOffTheCallingThread() throws Exception {
		final int n = 6;
		final CountDownLatch started = new CountDownLatch(n);
		// n + 1 counts the six waiting tasks and the task queued after the failing one.
		final CountDownLatch done = new CountDownLatch(n + 1);
		final AtomicInteger together = new AtomicInteger();
		final Thread caller = Thread.currentThread();
		for (int i = 0; i < n; i++) {
			BackgroundTaskQueue.execute(new Runnable() {
				public void run() {
					started.countDown();
					try {
						// each waits until all have started: only work that runs at once gets past
						if (started.await(5, TimeUnit.SECONDS) && Thread.currentThread() != caller) {
							together.incrementAndGet();
						}
					} catch (InterruptedException e) {
					}
					done.countDown();
				}
			});
		}
		// a failing piece of work does not stop the queue
		BackgroundTaskQueue.execute(new Runnable() {
			public void run() { throw new IllegalStateException("boom"); }
		});
		BackgroundTaskQueue.execute(new Runnable() {
			public void run() { done.countDown(); }
		});
		// Example: with n = 6, done reaches zero only after seven countdowns, and together must
		// then be 6.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(n, together.get());
	}
}
