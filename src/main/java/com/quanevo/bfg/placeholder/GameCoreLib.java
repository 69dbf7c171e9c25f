/*
 * Java side of the native engine: the static block loads libGameCore on first use, and each method
 * hands a Firebase result or crash text to it.
 */
package com.quanevo.bfg.placeholder;

/**
 * The engine's JNI bridge: calls from Java into the native game.
 */
public class GameCoreLib
{
	static
	{
		System.loadLibrary("GameCore");
	}
	
	public static native void nativeOnFirebaseUserIDReceived(String strUserID);
	public static native void nativeOnFirebaseUserIDFailed(String strMessage);
	public static native void nativeOnFirebaseTokenReceived(String strToken);
	public static native void nativeOnFirebaseTokenFailed(String strMessage);
	public static native void sendCrashInfo(String strCrashInfo);
}
