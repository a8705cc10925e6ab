/*
 * Extends DefaultHttpClient with executeWithRetry, which repeats one request until it gets any
 * non-null response or runs out of tries. Only NullPointerException and IllegalStateException are
 * caught and retried; an IOException propagates at once and ends the loop. The aborted flag is
 * checked before every try.
 */
package com.priravan.usercenter.network;

import com.priravan.usercenter.sdk.util.LogUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class RetryHttpClient extends DefaultHttpClient {
	/**
	 * volatile, so a value written by another thread is seen before the next try.
	 */
	private volatile boolean aborted =false;
	public RetryHttpClient() {
		super();
	}
	public RetryHttpClient(ClientConnectionManager conman, HttpParams params) {
		super(conman, params);
	}
	public RetryHttpClient(HttpParams params) {
		super(params);
	}
	public HttpResponse executeWithRetry(HttpUriRequest request) throws IOException {
		return executeWithRetry(request, 10);
	}
	/**
	 * A retryCount of 0 or less returns null without executing. setHeader replaces any earlier
	 * User-Agent, so repeated calls do not pile up headers.
	 */
	public HttpResponse executeWithRetry(HttpUriRequest request , int retryCount) throws IOException {
		HttpResponse response = null;
		request.setHeader("User-Agent", "AppMarket");
		// 最多尝试 retryCount 次
		for (int i = 0; i < retryCount; i++) {
			if (aborted) {
				break;
			}
			try {
				response = execute(request);
			} catch (NullPointerException e) {
				LogUtil.error("market", e);
			} catch (IllegalStateException ise) {
				LogUtil.warn("market", ise);
			}
			// Any response, including an error status, ends the loop; checking the status is left
			// to the caller.
			if (response != null) {
				break;
			}
		}
		return response;
	}
}
