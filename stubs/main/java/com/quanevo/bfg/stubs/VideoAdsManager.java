package com.quanevo.bfg.stubs;

import android.util.Log;

/**
 * Stand-in for the ad network: it logs each request and shows nothing.
 */
public class VideoAdsManager
{
	private static final String TAG = "VideoAdsManager";
	
	public void loadInterstitialAds()
	{
		Log.i(TAG, "loadInterstitialAds");
	}
	
	public void showVideoAds(String podCode)
	{
		Log.i(TAG, "showVideoAds " + podCode);
	}
	
	public void showInterstitialAds(String podCode)
	{
		Log.i(TAG, "showInterstitialAds " + podCode);
	}
	
	public void showInterstitialAds()
	{
		Log.i(TAG, "showInterstitialAds");
	}
}
