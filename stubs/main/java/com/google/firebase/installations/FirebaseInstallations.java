package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Installations, which needs Google's servers: it makes an installation id
 * once per process and a token on this machine, and sends nothing anywhere.
 */
public class FirebaseInstallations
{
	private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();
	private final String id = UUID.randomUUID().toString();
	private InstallationTokenResult token;
	private Exception failure;
	
	public static FirebaseInstallations getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * For tests only: makes the later tasks fail with e, or succeed again when e is null.
	 */
	public void setFailure(Exception e)
	{
		failure = e;
	}
	
	public Task<String> getId()
	{
		return failure != null ? Tasks.forException(failure) : Tasks.forResult(id);
	}
	
	public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh)
	{
		if(failure != null)
			return Tasks.forException(failure);
		// Tokens never expire here, so only forceRefresh replaces one; Firebase also renews a
		// token close to expiry.
		if(token == null || forceRefresh)
			token = new InstallationTokenResult(UUID.randomUUID().toString());
		return Tasks.forResult(token);
	}
}
