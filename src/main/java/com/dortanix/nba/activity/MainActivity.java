/*
 * Shows a swipe-to-refresh list of events. The list is fetched as a string from AppController's
 * service URL, parsed by JSONUtils into the events field, and requested again every 60 seconds on
 * a main-looper handler. Each swipe also fetches Firebase Remote Config again; its values fill the
 * drawer links and the banner and video ad switches, and the video switch is stored in
 * AppController for VideoPlayActivity. The banner and the interstitial wait for their ad unit ids
 * to appear in AppController, polling every 3000 ms on the same handler, which onDestroy clears. A
 * notice dialog opens at start, or after 5 seconds, when AppController holds a notification.
 */
package com.dortanix.nba.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dortanix.nba.R;
import com.dortanix.nba.adapter.ListAdapterLiveStream;
import com.dortanix.nba.domain.Event;
import com.dortanix.nba.fragment.NoticeDialogFragment;
import com.dortanix.nba.util.JSONUtils;
import com.dortanix.nba.util.StringUtils;
import com.ypyproductions.utils.ApplicationUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {

	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Replaced by a new list on each successful response rather than cleared in place; getEvents
	 * and setEvents expose the current list.
	 */
	private List<Event> events = new ArrayList<Event>();
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListAdapterLiveStream listAdapterLiveStream;
	private ListView listView;
	private TextView nomatchFound;
	private InterstitialAd mInterstitial;
	private AppEventsLogger logger;
	public FirebaseRemoteConfig mFirebaseRemoteConfig;
	/**
	 * The three links are filled in each fetch completion and stay empty until the first fetch
	 * completes, so drawer links do nothing before then.
	 */
	private String appUrl = "";
	private String facebookUrl = "";
	private String donatationUrl = "";
	/**
	 * Any value other than "disable", ignoring case and surrounding spaces, turns the banner on,
	 * including an empty value.
	 */
	private String bannerAdsSetting = "";
	private String videoAdsSetting = "";
	private AdView adView;
	/**
	 * Static, so it outlives the instance: it is set once an instance has passed the front check
	 * in onCreate, and later instances read it.
	 */
	private static boolean activityStarted;
	/**
	 * Set together with adView in initAdviewBanner; both null means the banner has not been built.
	 */
	private AdRequest mAdRequest = null;
	/**
	 * Shared by the minute poll and both ad id retry loops, so one removeCallbacksAndMessages call
	 * in onDestroy stops all of them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All three tests must hold; the return skips the whole setup, so no views, logger or
		// handlers are set up in that case.
		if (activityStarted
				&& getIntent() != null
				&& (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Activity was brought to front and not created,
			// Thus finishing this will get us to the last viewed activity
			finish();
			return;
		}
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		// With developer mode off, fetchUrls keeps its 60-second cache expiry instead of zero.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
		mFirebaseRemoteConfig.setConfigSettings(configSettings);
		// These XML defaults are what getString returns for a key when no fetched value has been
		// activated.
		mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
		// The completion listener touches swipeRefreshLayout and the ad layout, which are looked
		// up further down in this method.
		fetchUrls();



		Fabric.with(this, new Crashlytics());
		// Set only after the front check, so the first instance never finishes itself.
		activityStarted = true;
		setContentView(R.layout.activity_main);
		logger = AppEventsLogger.newLogger(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		listAdapterLiveStream = new ListAdapterLiveStream(this);
		listView = (ListView) findViewById(R.id.data);
		nomatchFound = (TextView) findViewById(R.id.NomatchFound);
		listView.setAdapter(listAdapterLiveStream);
		listView.setDivider(null);



		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.content_main);

		final SwipeRefreshLayout.OnRefreshListener swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
				makeJsonArrayRequest(); // This method will get new data from json.
				fetchUrls();
			}
		};
		swipeRefreshLayout.setOnRefreshListener(swipeRefreshListner);
		// Posted so the spinner is set after layout. It then calls the listener directly, because
		// setRefreshing(true) does not call onRefresh; this makes the first events load and a
		// second config fetch.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {

				swipeRefreshLayout.setRefreshing(true);
				swipeRefreshListner.onRefresh();
			}
		});
		setUpLayoutInterstitialAd();

		// The runnable reposts itself every 60000 ms until onDestroy clears the handler; unlike a
		// swipe, it neither shows the spinner nor fetches config.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				makeJsonArrayRequest();
				handler.postDelayed(this, 60000);
			}
		}, 60000);

		// With no notification yet, there is exactly one more check after 5000 ms and no further
		// retries.
		if(AppController.getInstance().getNotification() != null) {
			DialogFragment newFragment = new NoticeDialogFragment();
			newFragment.show(getSupportFragmentManager(), "missiles");
		} else {

			// This one-shot check runs on its own handler, so clearing handler in onDestroy does
			// not cancel it.
			Handler notifyHandler = new Handler(Looper.getMainLooper());
			notifyHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(AppController.getInstance().getNotification() != null) {
						DialogFragment newFragment = new NoticeDialogFragment();
						// The user may have left the screen by now: the dialog then shows on return.
						getSupportFragmentManager().beginTransaction().add(newFragment, "missiles").commitAllowingStateLoss();
					}				}
			}, 5000);
		}
	}


	/**
	 * Fetches the menu links and the ad settings from remote config,
	 * then sets up the banner ad.
	 */
	private void fetchUrls() {

		// In seconds: a fetch within 60 s of the last one is served from cache. It is zero only in
		// developer mode, which onCreate turns off.
		long cacheExpiration =  60;
		if(mFirebaseRemoteConfig.getInfo()
				.getConfigSettings().isDeveloperModeEnabled()) {
			cacheExpiration = 0;
		}
		mFirebaseRemoteConfig.fetch(cacheExpiration)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						// On failure the fields below still read the last activated or default
						// values.
						if (task.isSuccessful()) {
							Log.d("FIREBASE REMOTE CONFIG", "Fetch Succeeded");
							// Fetched values become visible to getString only after activation.
							mFirebaseRemoteConfig.activateFetched();
						} else {
							Log.d("FIREBASE REMOTE CONFIG", "Fetch Failed");
						}
						appUrl = mFirebaseRemoteConfig.getString("app_url");
						facebookUrl = mFirebaseRemoteConfig.getString("facebook_url");
						donatationUrl = mFirebaseRemoteConfig.getString("donatation_url");
						bannerAdsSetting = mFirebaseRemoteConfig.getString("is_banner_ads");
						videoAdsSetting = mFirebaseRemoteConfig.getString("is_video_ads");
						// VideoPlayActivity reads this and shows its interstitial only when the
						// value is "enable".
						AppController.getInstance().setVideoAdsSetting(videoAdsSetting);

						if(!bannerAdsSetting.trim().toLowerCase().equals("disable")){

							// The banner is built once its unit id is known. Later fetches, such as one
							// on every swipe refresh, reuse the same adView and request.
							if(adView == null && mAdRequest == null
									&& !StringUtils.isEmpty(AppController.getInstance().getBannerAdsMob()))
								initAdviewBanner();
						}

						// Runs after every fetch, successful or not. Each run either starts a 3000
						// ms retry loop or rebuilds the ad layout.
						setUpLayoutAdmob();

					}
				});
	}

	/**
	 * Sends a GET through AppController's queue under the tag event_queue, the tag onStop cancels.
	 */
	private void makeJsonArrayRequest() {

		StringRequest jsonObjectRequest = new StringRequest(
				Request.Method.GET, AppController.getInstance().getServiceUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							 // The new list is in place before parsing. If convertToList throws,
							 // events is left empty, the adapter is not notified, and the catch
							 // shows the message in a toast.
							 events = new ArrayList<Event>();
							events.addAll(JSONUtils.getInstance().convertToList(response));
							// The no-match text is only ever hidden here; an empty result leaves
							// its visibility as it was.
							if(!events.isEmpty()){
								nomatchFound.setVisibility(View.GONE);
							}

							swipeRefreshLayout.setRefreshing(false);
							listAdapterLiveStream.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
							swipeRefreshLayout.setRefreshing(false);
							Toast.makeText(getBaseContext(), "Error: " + e.getMessage(),
										Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// The spinner stops before anything else, so it never stays on after a
						// failure.
						swipeRefreshLayout.setRefreshing(false);
						if(error == null){
							Log.i(TAG,"error null exception from server");
							return;
						}
						// The message is only logged. In Volley, NoConnectionError extends
						// NetworkError, so the NetworkError branch catches it first and gives the
						// same text.
						String msg = "Unknown error response";
						if (error instanceof NetworkError) msg = "Cannot connect to Internet...Please check your connection!";
						else if (error instanceof ServerError) msg = "The server could not be found. Please try again after some time!!";
						else if (error instanceof AuthFailureError) msg = "Cannot connect to Internet...Please check your connection!";
						else if (error instanceof ParseError) msg = "Parsing error! Please try again after some time!!";
						else if (error instanceof NoConnectionError) msg = "Cannot connect to Internet...Please check your connection!";
						else if (error instanceof TimeoutError) msg = "Connection TimeOut! Please check your internet connection.";
						Log.i(TAG,msg);

					}
				});

		// 9000 ms initial timeout, with Volley's default retry count and backoff multiplier.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjectRequest, "event_queue");
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Back closes an open drawer first and leaves the activity only when the drawer is already
		// closed.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_disclaimer) {
			showDisclaimerdialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {

		// Any other item id takes no action but still closes the drawer below.
		switch (item.getItemId()){
			case R.id.nav_facebook:
				openWeb(facebookUrl);
				break;
			case R.id.nav_apps:
				openWeb(appUrl);
				break;
			case R.id.nav_rate:
				rateMe(getApplicationContext().getPackageName());
				break;
			case R.id.nav_share:
				share(getApplicationContext().getPackageName());
				break;

		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	public void openWeb(String link ){
		// Blank or whitespace-only links, such as the empty values before the first fetch, are
		// skipped.
		if(!link.trim().isEmpty()){


			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim())));
		}

	}


	@Override
	protected void onStop() {
		super.onStop();
		// Only queued event requests are dropped; the minute poll keeps posting new ones until
		// onDestroy.
		if (AppController.getInstance().getRequestQueue() != null) {
			AppController.getInstance().getRequestQueue().cancelAll("event_queue");

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the minute poll and the ad id retries, which repost themselves.
		handler.removeCallbacksAndMessages(null);
	}

	private void setUpLayoutAdmob(){

		// Retries every 3000 ms on the main looper until the banner ad unit id is non-empty or the
		// activity is destroyed.
		if (StringUtils.isEmpty(AppController.getInstance().getBannerAdsMob())) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setUpLayoutAdmob();
				}
			}, 3000);
		} else {

			// Offline or disabled, the ad layout is hidden and the list's bottom margin is reset
			// to zero so the list fills the space.
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_ad);
			if (ApplicationUtils.isOnline(this)) {
				if(!bannerAdsSetting.trim().toLowerCase().equals("disable")){
					// Removing all views first matters because this runs after every fetch and a
					// view can have only one parent. The list's bottom margin then becomes the ad
					// layout's height, so the list ends above the banner.
					layout.removeAllViews();
					// Shown again if an offline start hid it.
					layout.setVisibility(View.VISIBLE);
					((ViewGroup.MarginLayoutParams) swipeRefreshLayout.getLayoutParams()).bottomMargin = layout.getLayoutParams().height;
					// Built here when the unit id came after the fetch.
					if(adView == null && mAdRequest == null)
						initAdviewBanner();
					// Both are set together in initAdviewBanner, so this holds once that has run;
					// the same request is loaded again on each call.
					if(adView != null && mAdRequest != null){
						layout.addView(adView);
						adView.loadAd(mAdRequest);
					}

				}else{
					layout.setVisibility(View.GONE);
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swipeRefreshLayout.getLayoutParams();
					params.bottomMargin = 0;
				}
			}else{
				layout.setVisibility(View.GONE);
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swipeRefreshLayout.getLayoutParams();
				params.bottomMargin = 0;
			}
		}
	}


	/**
	 * The unit id is read once here, so a later change to the id in AppController does not reach
	 * this adView.
	 */
	private void initAdviewBanner() {
		adView = new AdView(this);
		adView.setAdUnitId(AppController.getInstance().getBannerAdsMob());
		adView.setAdSize(AdSize.SMART_BANNER);
		mAdRequest = new AdRequest.Builder().build();
	}

	/**
	 * Retries every 3000 ms until the interstitial id is non-empty. It then makes one attempt; if
	 * the device is offline at that moment, nothing is loaded and no retry follows.
	 */
	private void setUpLayoutInterstitialAd() {
		if (StringUtils.isEmpty(AppController.getInstance().getMainActivityIntertestial())) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setUpLayoutInterstitialAd();
				}
			}, 3000);
		} else {

			if (ApplicationUtils.isOnline(this)) {
				this.mInterstitial = new InterstitialAd(this);
				this.mInterstitial.setAdUnitId(AppController.getInstance().getMainActivityIntertestial());

				AdRequest adRequest = new AdRequest.Builder().build();
				this.mInterstitial.loadAd(adRequest);
				// Shows the interstitial as soon as it has loaded, with no user action in between.
				this.mInterstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						if (mInterstitial.isLoaded()) {
							mInterstitial.show();
						}

					}
				});
			}
		}
	}

	public void rateMe(String packageName) {
		try {
			Intent rateIntent = new Intent(Intent.ACTION_VIEW);
			// The market scheme needs an app-store handler; without one, startActivity throws and
			// the catch ignores it.
			rateIntent.setData(Uri.parse("market://details?id=" + packageName));
			startActivity(rateIntent);
		} catch (Exception e) {
			// The device may not have an application to handle market urls
		}
	}
	public void share(String packageName) {
		// Shared as plain text, so any app accepting text can receive the store link.
		String link = "https://play.google.com/store/apps/details?id=" + packageName;

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, link);

		startActivity(Intent.createChooser(shareIntent, "Share the link of Live Sport"));
	}

	private void showDisclaimerdialog() {
		// A null listener on the close button just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage(R.string.disclaimer)
				.setTitle("Disclaimer")
				.setNegativeButton("close", null)

		;
		builder.show();
	}

	public void logSentFriendRequestEvent() {
		// logger is set in onCreate, after the front check.
		logger.logEvent("sentFriendRequest");
	}
	public List<Event> getEvents() {
		return events;
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}
}
