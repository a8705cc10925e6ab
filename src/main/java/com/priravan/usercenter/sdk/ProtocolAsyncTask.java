/*
 * Runs a protocol request in three AsyncTask phases across two activities. The owner shows the
 * progress dialog before the request and dismisses it after; the target supplies the protocol and
 * receives the outcome. getProtocol is called once on the worker thread and again on the UI
 * thread. It must return the same object both times, or the error message and data would not
 * belong to the request that ran.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;

import com.priravan.usercenter.sdk.protocol.BaseProtocol;

/**
 * BaseActivity.doAsync: runs the target's getProtocol().execute() off the UI thread under the
 * owner's progress dialog, then hands the status, the server message and the parsed data to the
 * target's onPostExecute on the UI thread.
 */
class ProtocolAsyncTask extends AsyncTask<Void, Void, Integer> {
	final BaseActivity owner;
	final BaseActivity target;

	ProtocolAsyncTask(BaseActivity owner, BaseActivity target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	protected void onPreExecute() {
		owner.showProgressDialogNoFullScreen();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// The int status is boxed so AsyncTask can carry it to onPostExecute on the UI thread.
		return Integer.valueOf(target.getProtocol().execute());
	}

	@Override
	protected void onPostExecute(Integer code) {
		// The dialog is dismissed before the target's callback runs, so any dialog the target
		// opens there is not closed by it.
		owner.dismissProgress();
		BaseProtocol protocol = target.getProtocol();
		target.onPostExecute(code.intValue(), protocol.getErrorMessage(), protocol.getData());
	}
}
