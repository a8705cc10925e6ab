/*
 * Lifecycle of a Task: PENDING until execute, RUNNING during doInBackground, then FINISHED or
 * CANCELLED.
 */
package com.priravan.task;

public enum TaskState
{
	PENDING,
	RUNNING,
	FINISHED,
	CANCELLED
}
