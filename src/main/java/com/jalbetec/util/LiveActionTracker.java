/*
 * Sends tracking events as HTTP GET requests on one background thread. track() turns a module, an
 * action and key=value params into a URL and appends it to a locked queue. The worker peeks at the
 * head, sends it, and removes it only after success or once its retry time runs out, so events go
 * out one at a time and in order. Each attempt carries the queue length, and each retry also
 * carries its count, elapsed time and last error.
 */
package com.jalbetec.util;

import android.util.Log;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 直播相关动作上报
 */
public class LiveActionTracker {
	
	/**
	 * Built when the class loads, so the worker thread starts on first use of LiveActionTracker,
	 * and its loop never returns.
	 */
	public static LiveActionTracker instance = new LiveActionTracker();

	final String TAG = "LiveActionTracker";
	final String trackUrl = "https://tracking.example/track";

	/**
	 * Guards every change to pendingEvents: track adds at the tail, and only the worker removes
	 * from the head.
	 */
	final Object queueLock = new Object();
	List<String> pendingEvents = new LinkedList<String>();
	
	OkHttpClient httpClient;
	
	int failCount = 0;
	long lastSendTime = 0;
	long lastFailTime = 0;
	String lastErrorMessage = "";
	
	private LiveActionTracker() {
		new Thread(() -> startWorker()).start();
	}
	
	private  void startWorker(){
		this.runWorkLoop();
	}
	
	
	/**
	 * Queues one GET of the tracking address set in StreamModuleConfig, with module, action and
	 * each "key=value" param (values URL-encoded). Nothing is queued while no address is set.
	 */
	public void track(String module, String action, String... params) {
		String url = StreamModuleConfig.getInstance().getTrackUrl();
		if (url.isEmpty()) {
			return;
		}
		// Example: with a tracking address A that has no '?', track("live", " start ", "room=42",
		// "note") yields A?module=live&action=start&room=42. "note" has no '=' and is skipped.
		StringBuilder event = new StringBuilder(url).append(url.contains("?") ? "&" : "?")
				.append("module=").append(URLEncoder.encode(module))
				.append("&action=").append(URLEncoder.encode(action.trim()));
		for (String param : params) {
			int eq = param.indexOf('=');
			if (eq > 0) {
				event.append('&').append(URLEncoder.encode(param.substring(0, eq).trim()))
						.append('=').append(URLEncoder.encode(param.substring(eq + 1)));
			}
		}
		synchronized (queueLock) {
			pendingEvents.add(event.toString());
		}
	}
	
	

	void runWorkLoop() {
		while (true) {
			String eventUrl = this.peekEvent();

			// The head stays queued until sendEvent removes it. Sending is paced at one event per
			// second, and an empty queue is checked every five seconds.
			if (eventUrl != null) {
				this.sendEvent(eventUrl);
				this.sleepQuietly(1000);
			}else {
				this.sleepQuietly(1000 * 5);
			}
		}
	}

	void sendEvent(final String eventUrl) {
		// The queue length is read before this event is removed, so the count includes it.
		String baseEventUrl = eventUrl + "&_r_job_count_=" + pendingEvents.size();
		String finalEventUrl = baseEventUrl;

		long start = System.currentTimeMillis();
		int retryCount = 0;

		while (true) {

			String errMessage = "";

			try {
				if (this.httpClient == null) {
					this.httpClient = this.createHttpClient();
				}

				Request request = new Request.Builder().url(finalEventUrl).build();
				Response response = httpClient.newCall(request).execute();
				response.close();

				if (response.isSuccessful()) {
					// Only the worker removes entries and track only appends, so the head dropped
					// here is still the event that was just sent.
					this.dropHeadEvent();
					return;
				}
				else {
					Log.d(TAG, "http code error:" + response.code());
					errMessage = "http_" + response.code();
					this.sleepQuietly(1000 * 5);
				}
			}
			catch (Exception e) {
				Log.d(TAG, "run http exception:" + e);
				errMessage = "exception_" + e.getMessage();
				this.sleepQuietly(1000 * 5);
			}

			retryCount ++;

			// 重试超过20分钟则丢弃该事件
			if ((System.currentTimeMillis() - start) > (20 * 60 * 1000)) {
				Log.d(TAG, "max retry timeout,remove it...");
				this.dropHeadEvent();
				return;
			}
			else {
				// Example: if the first attempt returns 500, the next try sends
				// baseEventUrl&_r_retry_=1&_r_duration_=(about 5000 plus request
				// time)&_r_err_=http_500, because the five-second wait falls inside the measured
				// time.
				finalEventUrl = baseEventUrl
						+ "&_r_retry_=" + retryCount
						+ "&_r_duration_=" + (System.currentTimeMillis() - start)
						+ "&_r_err_=" + URLEncoder.encode(errMessage);
			}
		}

	}

	void dropHeadEvent() {
		if (this.pendingEvents.size() > 0) {
			synchronized (queueLock ) {
				if (this.pendingEvents.size() > 0) {
					this.pendingEvents.remove(0);
				}
			}
		}
	}

	String peekEvent() {
		if (this.pendingEvents.size() > 0) {
			synchronized (queueLock ) {
				if (this.pendingEvents.size() > 0) {
					return this.pendingEvents.get(0);
				}
			}
		}

		return null;
	}

	 OkHttpClient createHttpClient() {
		return new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS).build();
	}

	void sleepQuietly(int time) {
		try {
			Thread.sleep(time);
		}catch (Exception e) {

		}
	}
}
