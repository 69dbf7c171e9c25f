package com.quanevo.bfg.stubs;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the store's billing service: it logs what it is asked and answers unpaid, so
 * nothing is ever bought.
 */
public class BillingService
{
	private static final String TAG = "BillingService";
	
	public void requestDetails(String[] skuList, String strType)
	{
		Log.i(TAG, "requestDetails " + Arrays.toString(skuList) + " " + strType);
	}
	
	public void purchase(String sku, String developerPayload)
	{
		Log.i(TAG, "purchase " + sku + " (" + developerPayload + "): unpaid");
	}
	
	public void consume(String itemToken)
	{
		Log.i(TAG, "consume " + itemToken);
	}
	
	public void acknowledge(String itemToken)
	{
		Log.i(TAG, "acknowledge " + itemToken);
	}
}
