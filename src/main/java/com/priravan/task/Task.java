/*
 * Runs one unit of work once, on the calling thread. execute moves the task from PENDING to
 * RUNNING and calls doInBackground. It then calls onPostExecute and sets FINISHED, or calls
 * onCancelled if state became CANCELLED meanwhile. state is volatile, so a CANCELLED written by
 * another thread is seen here.
 */
package com.priravan.task;

import com.priravan.usercenter.sdk.util.LogUtil;

public abstract class Task
{
	public volatile TaskState state = TaskState.PENDING;
	public Object result;
	
	public boolean isCancelled()
	{
		return state == TaskState.CANCELLED;
	}
	
	protected abstract Object doInBackground();
	
	protected abstract void onPostExecute(Object aResult);
	
	protected void onCancelled()
	{
	}
	
	public boolean execute()
	{
		// Only a start from PENDING returns true. A cancelled task gets onCancelled without
		// running, and later calls only log.
		boolean accepted = false;
		
		switch (state)
		{
		case PENDING:
			accepted = true;
			state = TaskState.RUNNING;
			Object result = doInBackground();
			
			// If the task was cancelled during doInBackground, its result is dropped and state
			// stays CANCELLED.
			if (TaskState.CANCELLED != state)
			{
				onPostExecute(result);
				state = TaskState.FINISHED;
			}
			else
			{
				onCancelled();
			}
			break;
			
		case RUNNING:
			LogUtil.error("anzhi_task", "Cannot execute task: the task is already running.");
			break;
		
		case FINISHED:
			LogUtil.error("anzhi_task", "Cannot execute task: the task has already been executed (a task can be executed only once)");
			break;
		
		case CANCELLED:
			onCancelled();
			break;
		}
		
		return accepted;
	}
}
