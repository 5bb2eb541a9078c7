/*
 * Plays a video full screen from the videoUrl intent extra, passes along any headers parsed from
 * the header extra, and pauses playback when the activity pauses. When the video ads setting in
 * AppController is "enable", it polls every 3000 ms on its own handler until the interstitial id
 * exists, then loads that ad and shows it once loaded. onDestroy clears the polling.
 */
package com.dortanix.nba.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.dortanix.nba.R;
import com.dortanix.nba.util.StringUtils;
import com.ypyproductions.utils.ApplicationUtils;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideoPlayActivity extends AppCompatActivity {
	private String url;
	private String headersText;
	private BetterVideoPlayer player;
	private InterstitialAd mInterstitial;
	/**
	 * Created on the main thread, so it posts to the main looper.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void attachBaseContext(Context newBase) {
		// The Calligraphy wrapper must be applied here, before any view is inflated, for its fonts
		// to take effect.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_play);
		final Intent intent = getIntent();
		url = intent.getStringExtra("videoUrl");
		headersText = intent.getStringExtra("header");
		player = (BetterVideoPlayer) findViewById(R.id.player);

		// Headers come as "key=value;key=value"
		final Map<String, String> headers = new HashMap<>();
		// Pairs are split on the first '=' only, so "a=1;t=x=y;b" gives a→"1", t→"x=y" and b→"".
		// An empty piece, as in ";;", adds an empty key.
		if(headersText != null && headersText.trim().length() > 0) {
			String[] headerStrings = headersText.split(";");
			for (String header : headerStrings) {
				String[] keyValue = header.split("=", 2);
				headers.put(keyValue[0], keyValue.length == 1 ? "" : keyValue[1]);
			}
		}

		// The headers overload is used only when at least one pair was parsed.
		if(headers.size() > 0){
			player.setSource(Uri.parse(url.trim()), headers);
		}else{
			player.setSource(Uri.parse(url.trim()));
		}
		// Compared with case and surrounding spaces ignored; any other value skips the ad.
		if(AppController.getInstance().getVideoAdsSetting().trim().equalsIgnoreCase("enable")){
			setUpLayoutInterstitialAd();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the ad id retries, which repost themselves.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * One attempt is made once the id is known; if the device is offline at that moment, no ad
	 * loads and there is no retry.
	 */
	private void setUpLayoutInterstitialAd(){

		if (StringUtils.isEmpty(AppController.getInstance().getVideoActivityIntertestial())) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setUpLayoutInterstitialAd();
				}
			}, 3000);
		} else {

			if (ApplicationUtils.isOnline(this)) {
				this.mInterstitial = new InterstitialAd(this);
				this.mInterstitial.setAdUnitId(AppController.getInstance().getVideoActivityIntertestial());

				AdRequest adRequest = new AdRequest.Builder().build();
				this.mInterstitial.loadAd(adRequest);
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

}
