package com.quanevo.bfg.stubs;

import android.util.Log;

import com.quanevo.bfg.placeholder.GameCoreLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine behind GameCoreLib: under Robolectric it logs each call it
 * receives under the tag "GameCoreLib".
 */
@Implements(GameCoreLib.class)
public class ShadowGameCoreLib
{
	/**
	 * Each call only logs under this tag, nothing reaches native code, and the tests read the
	 * lines through ShadowLog.
	 */
	private static final String TAG = "GameCoreLib";
	
	@Implementation
	protected static void nativeOnFirebaseUserIDReceived(String strUserID)
	{
		Log.i(TAG, "nativeOnFirebaseUserIDReceived " + strUserID);
	}
	
	@Implementation
	protected static void nativeOnFirebaseUserIDFailed(String strMessage)
	{
		Log.i(TAG, "nativeOnFirebaseUserIDFailed " + strMessage);
	}
	
	@Implementation
	protected static void nativeOnFirebaseTokenReceived(String strToken)
	{
		Log.i(TAG, "nativeOnFirebaseTokenReceived " + strToken);
	}
	
	@Implementation
	protected static void nativeOnFirebaseTokenFailed(String strMessage)
	{
		Log.i(TAG, "nativeOnFirebaseTokenFailed " + strMessage);
	}
	
	@Implementation
	protected static void sendCrashInfo(String strCrashInfo)
	{
		Log.i(TAG, "sendCrashInfo " + strCrashInfo);
	}
}
