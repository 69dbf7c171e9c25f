/*
 * Hosts the game: onCreate publishes the instance through a static, loads the saved unlock state,
 * creates the billing and ads helpers and focuses a SurfaceView. JProxy calls the methods below on
 * that instance. Unlock state is kept both in a field and in the activity's private preferences,
 * while the rated flag is kept only in preferences. Store pages follow the installer: Google
 * Play's address, else Amazon's.
 */
package com.quanevo.bfg.placeholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.quanevo.bfg.stubs.BillingService;
import com.quanevo.bfg.stubs.LicenceServer;
import com.quanevo.bfg.stubs.VideoAdsManager;

/**
 * The launcher activity. It shows the surface that the engine draws into and does the work that
 * JProxy forwards to it.
 */
public class GameActivity extends Activity
{
	/**
	 * Set in onCreate, so it is null until the first activity is created; each newer instance
	 * replaces it, as the tests' rebuilt activities do.
	 */
	private static GameActivity m_GameActivity;
	
	public View mView;
	/**
	 * 0 means locked and 1 unlocked, as unlockGame writes it; it is read back from preferences
	 * with 0 as the default.
	 */
	public int m_nUnlockState;
	private BillingService m_BillingService;
	private VideoAdsManager m_VideoAdsManager;
	
	public static GameActivity getGameActivity()
	{
		return m_GameActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_GameActivity = this;
		m_nUnlockState = getPreferences(MODE_PRIVATE).getInt("unlock_state", 0);
		m_BillingService = new BillingService();
		m_VideoAdsManager = new VideoAdsManager();
		
		mView = new SurfaceView(this);
		// Focus in touch mode plus requestFocus make the surface the window's focused view, so key
		// input goes to it.
		mView.setFocusable(true);
		mView.setFocusableInTouchMode(true);
		setContentView(mView);
		mView.requestFocus();
	}
	
	public BillingService getBillingService()
	{
		return m_BillingService;
	}
	
	public VideoAdsManager getVideoAdsManager()
	{
		return m_VideoAdsManager;
	}
	
	public void purchaseInGameStoreItem(String sku, String developerPayload)
	{
		// Only forwards to the billing service; nothing here changes the unlock state.
		m_BillingService.purchase(sku, developerPayload);
	}
	
	public void saveUnlockState(int nState)
	{
		// The field changes at once, and apply() writes the preference in the background, so an
		// activity created later reads the same value.
		m_nUnlockState = nState;
		getPreferences(MODE_PRIVATE).edit().putInt("unlock_state", nState).apply();
	}
	
	public void deUnlockGame()
	{
		saveUnlockState(0);
	}
	
	/**
	 * Unlocks the game only when the licence server accepts the serial code.
	 */
	public void unlockGame(String serialCode)
	{
		if(LicenceServer.accepts(serialCode))
			saveUnlockState(1);
	}
	
	public boolean isGoogleStore()
	{
		return "com.android.vending".equals(JProxy.getInstallerPackageName());
	}
	
	public void showPage(String strPage)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strPage)));
	}
	
	public void showMoreGames(String strPage)
	{
		showPage(strPage);
	}
	
	/**
	 * Opens the package's page on the store that installed this game: Google's, else Amazon's.
	 * Returns the address opened.
	 */
	public String showDominiAppPage(String strPackage)
	{
		String strPage = (isGoogleStore() ? "market://details?id=" : "amzn://apps/android?p=") + strPackage;
		showPage(strPage);
		return strPage;
	}
	
	public void rateApp()
	{
		// The flag is saved before the page opens, so the app counts as rated even if the user
		// leaves the store without rating.
		getPreferences(MODE_PRIVATE).edit().putBoolean("rated", true).apply();
		showDominiAppPage(getPackageName());
	}
	
	public boolean isAppRated()
	{
		return getPreferences(MODE_PRIVATE).getBoolean("rated", false);
	}
	
	public void rateDialog()
	{
		// The Later button has no listener and only dismisses the dialog, leaving the rated flag
		// unset.
		runOnUiThread(() -> new AlertDialog.Builder(this).setMessage(R.string.rate_message)
			.setPositiveButton(R.string.rate, (dialog, nWhich) -> rateApp())
			.setNegativeButton(R.string.later, null).show());
	}
	
	public void sendMail(String strAddress)
	{
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + strAddress));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		startActivity(intent);
	}
	
	/**
	 * Every JProxy.AdsType offer leads to this game's store page, whose address is returned. Any
	 * other value opens nothing and returns "".
	 */
	public String acceptAdsOffer(int nAdsType)
	{
		switch(nAdsType)
		{
			case JProxy.AdsType.Trailer:
			case JProxy.AdsType.Banner:
			case JProxy.AdsType.GameEndRegistered:
			case JProxy.AdsType.SerialBanner:
				return showDominiAppPage(getPackageName());
			default:
				return "";
		}
	}
	
	/**
	 * The package of the home launcher.
	 */
	public String getLauncherName()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		return getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
	}
	
	public String getExternalResourcesPathMainObb()
	{
		// JProxy.getVersionCode() gives "versionName;versionCode"
		String strVersionCode = JProxy.getVersionCode().split(";")[1];
		// With "1.0;1" this gives getObbDir()/main.1.<package>.obb, the main OBB file for version
		// code 1.
		return getObbDir() + "/main." + strVersionCode + "." + getPackageName() + ".obb";
	}
	
	/**
	 * Offers the download when neither the resources folder nor the main OBB file is there.
	 */
	public void checkAssets()
	{
		// An empty resources path means no resources folder was found; only when the main OBB is
		// also absent does the dialog appear.
		if(JProxy.getExternalResourcesPath().isEmpty() && !JProxy.checkIfFileExist(getExternalResourcesPathMainObb()))
			showAssetDownLoadUI();
	}
	
	public void showAssetDownLoadUI()
	{
		// Download opens this game's store page and leaves the game running, while Exit finishes
		// the activity.
		runOnUiThread(() -> new AlertDialog.Builder(this).setMessage(R.string.assets_missing)
			.setPositiveButton(R.string.download, (dialog, nWhich) -> showDominiAppPage(getPackageName()))
			.setNegativeButton(R.string.exit, (dialog, nWhich) -> ExiGame()).show());
	}
	
	public void ExiGame()
	{
		finish();
	}
}
