/*
 * Android builds this Application subclass before any activity. onCreate stores the instance for
 * the static getInstance, starts Firebase and sends two GET requests through one lazily created
 * Volley queue. The ads response is sorted into a banner id, a main-screen interstitial id and a
 * video-screen interstitial id. The notice response is parsed into a Notification. Other code
 * reads all of these through getters: until a response arrives they return empty strings or null,
 * and a failed request leaves them that way with only a log line. videoAdsSetting is never filled
 * here; it holds whatever setVideoAdsSetting last stored.
 */
package com.dortanix.nba.activity;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.dortanix.nba.R;
import com.dortanix.nba.domain.AdsAccount;
import com.dortanix.nba.domain.Notification;
import com.dortanix.nba.domain.enumeration.AdsType;
import com.dortanix.nba.util.JSONUtils;

/**
 * The application: holds the Volley queue, the ad unit ids and the notice loaded from the backend.
 */
public class AppController extends Application {

	/**
	 * Used both as the log tag for request errors and as the Volley tag on every request queued
	 * here.
	 */
	public static final String TAG = AppController.class.getSimpleName();

	/**
	 * Null until onCreate runs.
	 */
	private static AppController mInstance;
	private RequestQueue mRequestQueue;
	private Notification notification;
	/**
	 * The ad unit ids start empty rather than null, so callers can test isEmpty before the ads
	 * response arrives.
	 */
	private String bannerAdsMob = "";
	private String mainActivityIntertestial = "";
	private String videoActivityIntertestial = "";
	/**
	 * Written only through setVideoAdsSetting.
	 */
	private String videoAdsSetting = "";

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		FirebaseApp.initializeApp(this);
		// Both requests sit on the same queue, and nothing orders the ads response against the
		// notice response.
		loadAds();
		loadNotification();
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		// Created on first use with the application context, so the queue is tied to the process
		// and not to an activity.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// The tag lets a caller cancel every request in a group with RequestQueue.cancelAll(tag).
		req.setTag(tag);
		getRequestQueue().add(req);
	}

	public String getServiceUrl() {
		return getString(R.string.service_url);
	}

	private void loadAds() {
		addToRequestQueue(new StringRequest(Request.Method.GET, getString(R.string.ads_url),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Each account overwrites its field, so among duplicates the last entry in
						// the list wins, and other types are skipped. Among interstitials, only a
						// screen of "VIDEO" in any case goes to the video field; "MAIN", another
						// value or a missing screen goes to the main field.
						for (AdsAccount account : JSONUtils.getInstance().loadAds(response)) {
							if (account.getType() == AdsType.BANNER) {
								bannerAdsMob = account.getAdUnitId();
							} else if (account.getType() == AdsType.INTERSTITIAL) {
								if ("VIDEO".equalsIgnoreCase(account.getScreen())) {
									videoActivityIntertestial = account.getAdUnitId();
								} else {
									mainActivityIntertestial = account.getAdUnitId();
								}
							}
						}
					}
				}, errorListener("ads")), TAG);
	}

	private void loadNotification() {
		addToRequestQueue(new StringRequest(Request.Method.GET, getString(R.string.notice_url),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Replaces any earlier notice, so an unparsable body leaves the field
						// null.
						notification = JSONUtils.getInstance().loadNotification(response);
					}
				}, errorListener("notice")), TAG);
	}

	/**
	 * One listener per request kind; they differ only in the word placed in the log line.
	 */
	private Response.ErrorListener errorListener(final String what) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "Could not load the " + what + ": " + error);
			}
		};
	}

	public Notification getNotification() {
		return notification;
	}

	public String getBannerAdsMob() {
		return bannerAdsMob;
	}

	public String getMainActivityIntertestial() {
		return mainActivityIntertestial;
	}

	public String getVideoActivityIntertestial() {
		return videoActivityIntertestial;
	}

	public String getVideoAdsSetting() {
		return videoAdsSetting;
	}

	public void setVideoAdsSetting(String videoAdsSetting) {
		this.videoAdsSetting = videoAdsSetting;
	}
}
