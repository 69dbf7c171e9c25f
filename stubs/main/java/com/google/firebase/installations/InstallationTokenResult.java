package com.google.firebase.installations;

/**
 * Stand-in for Firebase Installations' token result (see FirebaseInstallations).
 */
public class InstallationTokenResult
{
	/**
	 * Lacks Firebase's token timestamps.
	 */
	private final String token;
	
	InstallationTokenResult(String token)
	{
		this.token = token;
	}
	
	public String getToken()
	{
		return token;
	}
}
