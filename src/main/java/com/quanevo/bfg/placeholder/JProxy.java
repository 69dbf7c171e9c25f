/*
 * Exposes static entry points that report device, package, memory, storage and network facts as
 * strings, and pass game requests for the store, purchases, ads, rating, pages and screen or
 * keyboard state to the current GameActivity or App instance. Most methods read that instance
 * afresh on each call, so it must exist before they run. Two path getters keep their result in
 * public static fields, with an empty string meaning nothing is stored yet. Work that touches
 * views is posted to the UI thread. Firebase identifiers come back either through a blocking wait
 * with a timeout or through callbacks that forward them to GameCoreLib.
 */
package com.quanevo.bfg.placeholder;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quanevo.bfg.placeholder.utils.ImageGallery;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicReference;

public class JProxy {
	
	/**
	 * Scans every installed application and compares its package name, ignoring case, with this
	 * app's own. The sourceDir of the first match is returned; if nothing matches, the result
	 * stays null.
	 */
	public static String getApkPath()
	{
		final PackageManager pm = App.getApp().getPackageManager();
		String strApkPath = null;
		
		//get a list of installed apps.
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);

	    for (ApplicationInfo packageInfo : packages) 
	    {
	        if (packageInfo.packageName.equalsIgnoreCase(App.getApp().getPackageName())) 
	        {
	        	strApkPath = packageInfo.sourceDir;
	        	break;	
	        }
	    }
	    
		return strApkPath;
	}
	
	public static String m_srDocumentsPath = "";
	/**
	 * The first call stores the app's internal files directory in m_srDocumentsPath. Later calls
	 * return the stored value without asking the context again.
	 */
	public static String getDocumentsPath()
    {
    	if(!m_srDocumentsPath.isEmpty())
    		return m_srDocumentsPath;
    	
    	m_srDocumentsPath = App.getApp().getFilesDir().getAbsolutePath();
    	return m_srDocumentsPath;
    }
    
    /**
     * Returns "versionName;versionCode", for example "1.2;34". If the package lookup throws,
     * versionName keeps its initial empty value, so the result becomes ";exception: " followed by
     * the message.
     */
    public static String getVersionCode()
    {
    	String versionCode;
    	String versionName = "";
		try 
		{
		    PackageManager manager = GameActivity.getGameActivity().getPackageManager();
		    String packageName 	= GameActivity.getGameActivity().getPackageName();
		    int nCode = manager.getPackageInfo(packageName, 0).versionCode;
		    versionName = manager.getPackageInfo(packageName, 0).versionName;
		    versionCode = Integer.toString(nCode);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			versionCode = "exception: " + e.getMessage();
		}
		
		return versionName + ";" + versionCode;
    }
    
    /**
     * Builds JSON-shaped text from ActivityManager.MemoryInfo. Both figures are in bytes, e.g. {
     * "total_memory": 4000000000, "available_memory": 1500000000 }.
     */
    public static String getMemoryInfo()
    {
    	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    	ActivityManager activityManager = (ActivityManager) GameActivity.getGameActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    	activityManager.getMemoryInfo(mi);
    	
    	String info = "{ \"total_memory\": " + mi.totalMem + ",\n \"available_memory\": " + mi.availMem+"\n }";
    	return info;
    }
    
    /**
     * Turns the Play services availability code into the name of the matching ConnectionResult
     * constant, so callers get readable text instead of an int.
     */
    public static String getGooglePlayServicesAvailable()
    {
    	Context context = GameActivity.getGameActivity().getApplicationContext();
    	GoogleApiAvailability googleAPIAvailability = GoogleApiAvailability.getInstance();
    	int nStatus =  googleAPIAvailability.isGooglePlayServicesAvailable(context);
    	String strResult;
    	
    	// Any code not listed maps to "Undefined return code".
    	switch(nStatus)
    	{
    		case ConnectionResult.SUCCESS : 
    		{
    			strResult = "SUCCESS";
    			break;
    		}
    		case ConnectionResult.SERVICE_MISSING :
    		{
    			strResult = "SERVICE_MISSING";
    			break;
    		}
    		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED :
    		{
    			strResult = "SERVICE_VERSION_UPDATE_REQUIRED";
    			break;
    		}
    		case ConnectionResult.SERVICE_DISABLED :
    		{
    			strResult = "SERVICE_DISABLED";
    			break;
    		}
    		case ConnectionResult.SERVICE_INVALID :
    		{
    			strResult = "SERVICE_INVALID";
    			break;
    		}
    		case ConnectionResult.SERVICE_UPDATING :
    		{
    			strResult = "SERVICE_UPDATING";
    			break;
    		}
    		default:
    		{
    			strResult = "Undefined return code";
    			break;
    		}
 
    	}
    	
    	return strResult;
    }
    
    public static String getInstallerPackageName()
    {
    	Context context = GameActivity.getGameActivity().getApplicationContext();
    	// The installer name is passed back unchanged, so callers must handle a null result.
    	String pkgName = context.getPackageManager().getInstallerPackageName(GameActivity.getGameActivity().getPackageName());
    	    	
    	return pkgName;
    }
     
    
    public static String getLauncherName()
    {
    	return GameActivity.getGameActivity().getLauncherName();
    }
    
    public static String getExternalResourcesPathMainObb()
    {
    	return GameActivity.getGameActivity().getExternalResourcesPathMainObb();
    }
    
    /**
     * Makes sure "<external root>/Pictures/Hidden - Mask" exists and returns it with a trailing
     * slash. The parent is created first because mkdir makes only one level and fails if the
     * parent is missing. The results of mkdir are not checked.
     */
    public static String getExternalImagesPath()
    {
    	String externalImagePath;
    	String strRoot = Environment.getExternalStorageDirectory().toString();
    	File folder 	= new File(strRoot+"/Pictures");
    	
    	if(!folder.exists())
    		folder.mkdir();
    	
    	folder = new File(strRoot+"/Pictures/Hidden - Mask");
    	if(!folder.exists())
    		folder.mkdir();
    	
      	externalImagePath = strRoot + "/Pictures/Hidden - Mask";
    		
    	externalImagePath += "/";
   	
    	return externalImagePath;
    }
    
    /**
     * Tries two candidate log folders in order: a folder under the public Downloads directory,
     * then "logs" under the internal files directory. Each folder is created with mkdirs, and the
     * first one that is both readable and writable is returned, ending in "/". If neither passes,
     * an Exception is thrown, so callers must catch it.
     */
    public static String getLogsPath() throws Exception
    {
    	File filesDirectory;
    	String strLogsPath_1 = "";
    	String strLogsPath_2 = "";
    	
    	filesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    	strLogsPath_1 = filesDirectory.getPath() + "/QuaneVo/" + App.getApp().getPackageName() + "/logs/";
    	
    	filesDirectory = App.getApp().getFilesDir();
    	strLogsPath_2 = filesDirectory.getPath()  + "/logs/";
    				
    	// The order of this array sets which folder is preferred when both are usable.
    	String paths[] = {strLogsPath_1, strLogsPath_2};
    	// checking for writeable path
    	for( String strPath : paths)
    	{
    		File logsDirectory = new File(strPath);
    		logsDirectory.mkdirs();
    		if ( !logsDirectory.canWrite() || !logsDirectory.canRead() )
    		{
    			continue;
    		}
    		return strPath;
    	}
       	throw new Exception("getLogsPath() is unable to find appropriate logs directory. You should check permissions or something...");
    }
    
    public static void setImageToGallery(final String filePath ,final byte[] pImageData,final int nImageDataSize)
    {
    	// The work is posted to the UI thread, so the image is saved after this method returns.
    	// The parameters are final so that the anonymous Runnable can capture them.
    	GameActivity.getGameActivity().runOnUiThread(new Runnable() 
    	{	public void run() 
    		{
    			ImageGallery.setImageToGallery(filePath, pImageData, nImageDataSize);
    		}
    	});
    }
    
    /**
     * Returns true only for a path that exists and is not a directory, so a folder with the given
     * name counts as missing.
     */
    public static boolean checkIfFileExist(String file) 
    {
		File test = new File(file);
		return test.exists() && !test.isDirectory();
	}

    /**
     * Stays empty until getExternalResourcesPath finds a storage volume holding the expected file.
     */
    public static String m_srExternalResourcesPath = "";
    
    /**
     * For each storage volume from StorageUtils, in list order, builds
     * "<volume>/android/obb/<package>" and checks that folder for "1024.pak". The first volume
     * that has the file wins and is stored. If no volume has it, nothing is stored and "" is
     * returned, so the next call scans again.
     */
    public static String getExternalResourcesPath()
    {
    	if(!m_srExternalResourcesPath.isEmpty())
    		return m_srExternalResourcesPath;
    	
    	String packageName = App.getApp().getPackageName();
    	
    	boolean externalPathFound = false;
		String externalPath ="";
		List<StorageUtils.StorageInfo> storageList = StorageUtils.getStorageList();
		for (int i = 0; i < storageList.size(); i++) 
        {
			externalPath = storageList.get(i).path + "/android/obb/" + packageName;

			String path = externalPath + "/1024.pak";

			if(checkIfFileExist(path))
            {
                externalPathFound = true;
                break;
            }
        }

		// Only a confirmed hit is stored, because externalPath still holds the last volume tried
		// even when the loop finds nothing.
		if(externalPathFound) {
		    m_srExternalResourcesPath = externalPath;
        }
    	
    	return m_srExternalResourcesPath;
    }
    
    /**
     * Puts Java system properties and android.os.Build fields into JSON-shaped text.
     * kernel_version joins os.version with the build's incremental value in parentheses, and
     * model_product joins model and product the same way.
     */
    public static String getSystemInfo()
    {
    	String systemInfo = "{ \n";
    	systemInfo += "\"vendor\": \"" + System.getProperty("java.vendor")+"\",\n";
    	systemInfo += "\"vendor_url\": \"" + System.getProperty("java.vendor.url")+"\",\n";
    	systemInfo += "\"name\": \"" + System.getProperty("os.name")+"\",\n"; 
    	systemInfo += "\"architecture\": \"" + System.getProperty("os.arch")+"\",\n"; 
    	systemInfo += "\"kernel_version\": \"" + System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL +")\",\n"; 
    	systemInfo += "\"codename\": \"" + Build.VERSION.CODENAME +" "+ Build.VERSION.RELEASE+"\",\n";
    	systemInfo += "\"api_level\": \"" + Build.VERSION.SDK_INT+"\",\n";
    	systemInfo += "\"manufacturer\": \"" + Build.MANUFACTURER +"\", \n";
    	systemInfo += "\"device\": \"" + Build.DEVICE+"\",\n";
    	systemInfo += "\"model_product\": \"" + Build.MODEL + " ("+ Build.PRODUCT +")\"\n}";
    	return systemInfo;
    }
    
    public static AssetManager getAssetManager()
    {
    	return GameActivity.getGameActivity().getAssets();
    }
    
    /**
     * Checks Wi-Fi first, then mobile, then the active network, and returns true as soon as one
     * reports connected. A null NetworkInfo, such as on a device without that radio, is skipped.
     */
    public static boolean hasConnection()
    {
    	ConnectivityManager cm = (ConnectivityManager) App.getApp().getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork  = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected())
		    return true;

		NetworkInfo mobileNetwork  = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected())
		    return true;

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected())
		    return true;
	
		return false;
    }
    
    public static void showMoreGames(final String strPage) 
    {
    	GameActivity.getGameActivity().showMoreGames(strPage);
	}
    
    public static void ExitGame()
	{
		GameActivity.getGameActivity().ExiGame();
	}
	
    public static void rateDialog()
    {
    	GameActivity.getGameActivity().rateDialog();
    }
    
    public static void rateGame()
    {
    	GameActivity.getGameActivity().rateApp();
    }
    
    public static void sendMail(final String strFeedbackMail)
    {
    	GameActivity.getGameActivity().sendMail(strFeedbackMail);
    }
    
    public static void showPage(final String strPage)
    {
    	GameActivity.getGameActivity().showPage(strPage);
    }
    
    /**
     * Inner non-static class that only holds named int codes for kinds of ads: 1 Trailer, 2
     * Banner, 3 GameEndRegistered, 4 SerialBanner.
     */
    class AdsType
		{
			public static final int Trailer				= 1;
			public static final int Banner				= 2;
			public static final int GameEndRegistered	= 3;
			public static final int SerialBanner		= 4;
		}
    
    public static String acceptAdsOffer(final int nAdsType)
    {
    	return GameActivity.getGameActivity().acceptAdsOffer(nAdsType);
    }
    
    public static void showDominiAppPage(final String strDominiAppPackage)
	{
    	GameActivity.getGameActivity().showDominiAppPage(strDominiAppPackage);
	}
    
    public static int getGameUnlockState()
    {
    	// Reads the activity's unlock state field directly instead of going through a method.
    	return GameActivity.getGameActivity().m_nUnlockState;
    }

	public static boolean isGoogleStore()
	{
		return GameActivity.getGameActivity().isGoogleStore();
	}
	
	public static boolean isAppRated()
    {
    	return GameActivity.getGameActivity().isAppRated();
    }
    
    public static void unlockGame(final String serialCode) 
	{
		GameActivity.getGameActivity().unlockGame(serialCode);
	}
	
	public static void saveUnlockState(final int state) 
	{
		GameActivity.getGameActivity().saveUnlockState(state);
	}
	
	/**
	 * Reverses the unlock by calling deUnlockGame on the activity.
	 */
	public static void resetPurchase()
	{
		GameActivity.getGameActivity().deUnlockGame();
	}
	
	/**
	 * Splits a ";"-separated SKU string and asks the billing service for "inapp" item details.
	 * StringTokenizer skips empty tokens, so "a;;b" gives ["a","b"], and "" sends an empty array.
	 */
	public static void requestPurchaseItemInfo(String skuList)
	{
		StringTokenizer skuTokens 	= new StringTokenizer(skuList, ";");
		List<String> skuArr 		= new ArrayList<String>(skuTokens.countTokens());
		
		while (skuTokens.hasMoreTokens()) 
		{
			String nextSku = skuTokens.nextToken();
			skuArr.add(nextSku);
		}
		
		String[] arrSkuList = skuArr.toArray(new String[skuArr.size()]);

		GameActivity.getGameActivity().getBillingService().requestDetails(arrSkuList, "inapp");
	}   
	
	public static void startPurchaseItem (String sku, String developerPayload)
	{
		GameActivity.getGameActivity().purchaseInGameStoreItem(sku, developerPayload);
	}	
	
	public static void consumePurchaseItem(String itemToken)
	{
		GameActivity.getGameActivity().getBillingService().consume(itemToken);
	}
	
	public static void acknowledgePurchaseItem(String itemToken)
	{
		GameActivity.getGameActivity().getBillingService().acknowledge(itemToken);
	}


    public static void loadInterstitialAds()
    {
    	GameActivity.getGameActivity().getVideoAdsManager().loadInterstitialAds();
    }

    // native interface for showing ads ( start special ad from game )
	public static void showVideoAds(final String podCode)
	{
		GameActivity.getGameActivity().getVideoAdsManager().showVideoAds(podCode);
	}

    public static void showInterstitialAds(final String podCode)
    {
    	GameActivity.getGameActivity().getVideoAdsManager().showInterstitialAds(podCode);
    }
    
    public static void showInterstitialAds()
    {
    	GameActivity.getGameActivity().getVideoAdsManager().showInterstitialAds();
    }
    
	public static void DisableSleepTimer()
	{
		// View methods must be called on the UI thread, so the keep-screen-on flag is set from a
		// posted Runnable.
		GameActivity.getGameActivity().runOnUiThread(new Runnable() 
		{
        	public void run() 
        	{
        		GameActivity.getGameActivity().mView.setKeepScreenOn(true);
        	}
        });
	
	}

	public static void EnableSleepTimer()
	{
		// Clears the flag that DisableSleepTimer set, again on the UI thread.
		GameActivity.getGameActivity().runOnUiThread(new Runnable() 
		{
        	public void run() 
        	{
        		GameActivity.getGameActivity().mView.setKeepScreenOn(false);
        	}
        });
	}
	
	public static String getSystemLanguage()
	{
		return Locale.getDefault().getLanguage();
	}	
	
    /**
     * bShow is unboxed in the if, so it must not be null or a NullPointerException is thrown.
     */
    public static void showVirtualKeyboard(Boolean bShow)
    {
    	
		App context = App.getApp();
		InputMethodManager inputManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state rather than only showing.
		if(bShow){
			//show keyboard by force
			inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);		
		}else{
			//hide keyboard, through the window itself when no view holds focus
			View focus = GameActivity.getGameActivity().getCurrentFocus();
			if(focus == null)
				focus = GameActivity.getGameActivity().getWindow().getDecorView();
			inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
    }
	
	/**
	 * Blocks the caller for up to 3 seconds while Firebase fetches the installation token; false
	 * means a cached token may be used. The result is the token, "Can't get firebase token" on
	 * task failure, or an error message if an exception is caught. If the listener has not run
	 * when the wait ends, the reference is still unset and null is returned.
	 */
	public static String getFirebaseToken()
	{
		// AtomicReference carries the value written on the listener's thread back to the waiting
		// caller.
		final AtomicReference<String> atomicFirebaseToken = new AtomicReference<String>();

		// Shared monitor between the listener and the caller; notify and wait are each done inside
		// synchronized because both require holding the monitor.
		final Object mutex = new Object();
		try
		{
			FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener((task) ->
			{
				if(task.isSuccessful())
				{
					InstallationTokenResult result = task.getResult();
					final String token = result.getToken();
					atomicFirebaseToken.set(token);
				}
				else
				{
					atomicFirebaseToken.set("Can't get firebase token");
				}

				synchronized (mutex)
				{
						mutex.notify();
				}
			});
			// wait up to 3 seconds for the listener to deliver the token
			synchronized (mutex)
			{
				mutex.wait(3000);
			}
		}
		catch(Exception e)
		{
			 // Every caught Exception, not only InterruptedException, ends up here with this
			 // prefix.
			 atomicFirebaseToken.set("InterruptedException was thrown message = " + e.getMessage());
		}

		return atomicFirebaseToken.get();

	}

	/**
	 * For each request, getFirebaseUserID calls exactly one of these methods, depending on whether
	 * the task succeeded.
	 */
	public interface FirebaseUserIDCallback
	{
		void onFirebaseUserIDReceived(String userID);
		void onError(Exception e);
	}

	/**
	 * Returns at once; the installation ID or the task's exception arrives later through the
	 * callback.
	 */
	public static void getFirebaseUserID(final FirebaseUserIDCallback callback)
	{
		FirebaseInstallations.getInstance().getId().addOnCompleteListener((task) ->
		{
			if(task.isSuccessful())
			{
				String strUserID = task.getResult();
				callback.onFirebaseUserIDReceived(strUserID);
			}
			else
			{
				callback.onError(task.getException());
			}
		});
	}

	public interface FirebaseTokenCallback
	{
		void onFirebaseTokenReceived(String userID);
		void onError(Exception e);
	}

	/**
	 * Callback form of the token request: it does not block and does not force a refresh, and it
	 * reports the task's exception instead of fixed text.
	 */
	public static void getFirebaseToken(final FirebaseTokenCallback callback)
	{
		FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener((task) ->
		{
			if(task.isSuccessful())
			{
				String strToken = task.getResult().getToken();
				callback.onFirebaseTokenReceived(strToken);
			}
			else
			{
				callback.onError(task.getException());
			}
		});
	}

	public static void getFirebaseUserIDFromNative()
	{
		// Forwards the ID or the failure message to GameCoreLib and logs the same text under the
		// "TEST_FIRE" tag.
		getFirebaseUserID(new FirebaseUserIDCallback() {
			@Override
			public void onFirebaseUserIDReceived(String userID)
			{
				GameCoreLib.nativeOnFirebaseUserIDReceived(userID);
				Log.d("TEST_FIRE", userID);
			}

			@Override
			public void onError(Exception e)
			{
				GameCoreLib.nativeOnFirebaseUserIDFailed(e.getMessage());
				Log.d("TEST_FIRE", e.getMessage());
			}
		});
	}

	public static void getFirebaseTokenFormNative()
	{
		getFirebaseToken(new FirebaseTokenCallback() {
			@Override
			public void onFirebaseTokenReceived(String token)
			{
				GameCoreLib.nativeOnFirebaseTokenReceived(token);
				// Only fixed text is logged here, so the token itself never reaches the log,
				// unlike the user ID above.
				Log.d("TEST_FIRE", "Firebase token received");
			}

			@Override
			public void onError(Exception e)
			{
				GameCoreLib.nativeOnFirebaseTokenFailed(e.getMessage());
				Log.d("TEST_FIRE", e.getMessage());
			}
		});
	}


	public static void sendCrashInfo(String strCrashInfo)
	{
		// Passes the crash text straight to GameCoreLib without changing it.
		GameCoreLib.sendCrashInfo(strCrashInfo);
	}

	public static void checkAssets()
	{
		// The asset check runs entirely inside the activity; this method adds nothing of its own.
		GameActivity.getGameActivity().checkAssets();
	}

	public static void showAssetDownLoadUI()
	{
		GameActivity.getGameActivity().showAssetDownLoadUI();
	}
}
