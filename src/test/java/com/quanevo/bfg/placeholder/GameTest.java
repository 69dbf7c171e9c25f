/*
 * Robolectric tests that call each JProxy entry point as the engine does, against a freshly built
 * GameActivity, then check what Android would see: started intents, dialogs, files, preferences
 * and log lines. start() clears JProxy's cached paths and mounts fake storage before building the
 * activity, so each test begins from the same state. The stubbed billing, ads and native engine
 * log under fixed tags, and received() reads those lines back in order after draining the main
 * looper.
 */
package com.quanevo.bfg.placeholder;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.installations.FirebaseInstallations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * Each job called through JProxy, as the engine calls it, on a started game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	private GameActivity activity;
	/**
	 * This is the Amazon form because Robolectric records no installer by default, so
	 * isGoogleStore stays false unless a test sets one.
	 */
	private String strStorePage;
	
	@Before
	public void start()
	{
		// JProxy's caches are statics that outlive a test's files
		JProxy.m_srDocumentsPath = JProxy.m_srExternalResourcesPath = "";
		// a phone with its storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir("sdcard");
		// setup() runs create, start and resume, so the App and GameActivity statics point at this
		// test's instances before any JProxy call.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		strStorePage = "amzn://apps/android?p=" + activity.getPackageName();
	}
	
	private String opened()
	{
		// Runs whatever is queued on the main looper first; getNextStartedActivity then removes
		// the intent it returns, so each start is read once and null means nothing more was
		// opened.
		shadowOf(getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if(intent == null)
			return null;
		// Only view intents pass, which is why mail() reads its SENDTO intent directly.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}
	
	private static AlertDialog dialog()
	{
		// The last dialog shown, or null when none has been shown since the last reset.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
	
	private static List<String> received(String strTag)
	{
		shadowOf(getMainLooper()).idle();
		// Messages logged under the tag, in call order, after the main looper has run, so tests
		// can compare whole sequences.
		return ShadowLog.getLogsForTag(strTag).stream().map(log -> log.msg).collect(Collectors.toList());
	}
	
	@Test
	public void gameStarts()
	{
		assertSame(RuntimeEnvironment.getApplication(), App.getApp());
		assertSame(activity, GameActivity.getGameActivity());
		assertSame(activity.mView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(activity.mView, activity.getWindow().getCurrentFocus());
		// versionName;versionCode as built for the tests; getExternalResourcesPathMainObb uses the
		// part after the semicolon.
		assertEquals("1.0;1", JProxy.getVersionCode());
	}
	
	@Test
	public void appFacts()
	{
		assertEquals(activity.getApplicationInfo().sourceDir, JProxy.getApkPath());
		assertEquals(activity.getFilesDir().getAbsolutePath(), JProxy.getDocumentsPath());
		assertNull(JProxy.getInstallerPackageName());
		// Setting the installer for this package is what turns the null answer into Google Play's
		// name.
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
		assertEquals("com.android.vending", JProxy.getInstallerPackageName());
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.home";
		// The launcher name comes from this resolve entry for the home intent.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		assertEquals("com.example.home", JProxy.getLauncherName());
		assertSame(activity.getAssets(), JProxy.getAssetManager());
	}
	
	@Test
	public void deviceFacts()
	{
		assertTrue(JProxy.getMemoryInfo().matches("\\{ \"total_memory\": \\d+,\n \"available_memory\": \\d+\n }"));
		assertTrue(JProxy.getSystemInfo().contains("\"api_level\": \"35\""));
		assertEquals("en", JProxy.getSystemLanguage());
		assertTrue(JProxy.hasConnection());
		ShadowConnectivityManager connectivity = shadowOf(App.getApp().getSystemService(ConnectivityManager.class));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Both the mobile network and the active network are cleared before hasConnection reports
		// false.
		connectivity.setActiveNetworkInfo(null);
		assertFalse(JProxy.hasConnection());
		assertEquals("SERVICE_INVALID", JProxy.getGooglePlayServicesAvailable());
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(activity.getPackageManager()).installPackage(store);
		// The answer turns from SERVICE_INVALID to SERVICE_MISSING once a package named
		// com.android.vending is installed.
		assertEquals("SERVICE_MISSING", JProxy.getGooglePlayServicesAvailable());
	}
	
	@Test
	public void storagePaths() throws Exception
	{
		String strImages = JProxy.getExternalImagesPath();
		// Getting the images path leaves the folder created, yet checkIfFileExist answers false
		// for that folder.
		assertTrue(strImages.endsWith("/Pictures/Hidden - Mask/") && new File(strImages).isDirectory());
		assertTrue(new File(JProxy.getLogsPath()).isDirectory());
		assertFalse(JProxy.checkIfFileExist(strImages));
		assertEquals("", JProxy.getExternalResourcesPath());
		File obb = new File(Environment.getExternalStorageDirectory(), "android/obb/" + activity.getPackageName());
		// With a .pak file in android/obb/<package> on external storage, the resources path
		// becomes that folder instead of "".
		assertTrue(obb.mkdirs() && new File(obb, "1024.pak").createNewFile());
		assertEquals(obb.getPath(), JProxy.getExternalResourcesPath());
		// Version code 1 from "1.0;1" gives main.1.<package>.obb under the app's OBB folder.
		assertEquals(activity.getObbDir().getPath() + "/main.1." + activity.getPackageName() + ".obb", JProxy.getExternalResourcesPathMainObb());
	}
	
	@Test
	public void savePicture() throws Exception
	{
		String strPath = new File(activity.getFilesDir(), "shot.png").getPath();
		// Four bytes with a size of 3, so only 1, 2 and 3 reach the file.
		JProxy.setImageToGallery(strPath, new byte[] { 1, 2, 3, 4 }, 3);
		shadowOf(getMainLooper()).idle();
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(strPath).toPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(strPath));
	}
	
	@Test
	public void pagesAndStore()
	{
		JProxy.showPage("https://example.com/page");
		assertEquals("https://example.com/page", opened());
		JProxy.showMoreGames("https://example.com/more");
		assertEquals("https://example.com/more", opened());
		assertFalse(JProxy.isGoogleStore());
		JProxy.showDominiAppPage("com.example.other");
		assertEquals("amzn://apps/android?p=com.example.other", opened());
		// Setting Google Play as installer switches the same call from the Amazon address to the
		// market one.
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
		assertTrue(JProxy.isGoogleStore());
		JProxy.showDominiAppPage("com.example.other");
		assertEquals("market://details?id=com.example.other", opened());
	}
	
	@Test
	public void rating()
	{
		JProxy.rateDialog();
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Later opens nothing and leaves the flag unset.
		assertNull(opened());
		assertFalse(JProxy.isAppRated());
		JProxy.rateDialog();
		assertEquals(activity.getString(R.string.rate_message), shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(strStorePage, opened());
		// A newly built activity takes over, so this checks that the flag survives into it from
		// preferences.
		Robolectric.buildActivity(GameActivity.class).setup();
		assertTrue(JProxy.isAppRated());
	}
	
	@Test
	public void mail()
	{
		JProxy.sendMail("support@example.com");
		// Read directly, not through opened(), which accepts only ACTION_VIEW.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("mailto:support@example.com", intent.getDataString());
		assertEquals(activity.getString(R.string.app_name), intent.getStringExtra(Intent.EXTRA_SUBJECT));
	}
	
	@Test
	public void adOffers()
	{
		assertEquals(strStorePage, JProxy.acceptAdsOffer(JProxy.AdsType.SerialBanner));
		assertEquals(strStorePage, opened());
		// 0 matches none of the AdsType cases, so nothing opens and the answer is empty.
		assertEquals("", JProxy.acceptAdsOffer(0));
		assertNull(opened());
	}
	
	@Test
	public void resourcesCheck() throws Exception
	{
		// There is no resources folder and no OBB yet, so the dialog appears, and Download opens
		// the store page.
		JProxy.checkAssets();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(strStorePage, opened());
		JProxy.checkAssets();
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// Clears the remembered dialogs so dialog() gives null unless checkAssets shows a new one.
		ShadowAlertDialog.reset();
		File obb = new File(JProxy.getExternalResourcesPathMainObb());
		// With the main OBB present the check passes and shows nothing.
		assertTrue(obb.createNewFile());
		JProxy.checkAssets();
		assertNull(dialog());
	}
	
	@Test
	public void exit()
	{
		JProxy.ExitGame();
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void unlockState()
	{
		// The licence stub refuses every code, so the state stays 0.
		JProxy.unlockGame("1234-5678-9012");
		assertEquals(0, JProxy.getGameUnlockState());
		JProxy.saveUnlockState(1);
		// Each rebuilt activity reloads the state from preferences, which shows that
		// saveUnlockState and resetPurchase stored it.
		Robolectric.buildActivity(GameActivity.class).setup();
		assertEquals(1, JProxy.getGameUnlockState());
		JProxy.resetPurchase();
		Robolectric.buildActivity(GameActivity.class).setup();
		assertEquals(0, JProxy.getGameUnlockState());
	}
	
	@Test
	public void purchases()
	{
		JProxy.requestPurchaseItemInfo("a;;b");
		JProxy.requestPurchaseItemInfo("");
		JProxy.startPurchaseItem("full_game", "payload");
		JProxy.consumePurchaseItem("token1");
		JProxy.acknowledgePurchaseItem("token2");
		assertEquals(asList("requestDetails [a, b] inapp", "requestDetails [] inapp", "purchase full_game (payload): unpaid",
			"consume token1", "acknowledge token2"), received("BillingService"));
		// The billing stub never pays, so the purchase leaves the game locked.
		assertEquals(0, JProxy.getGameUnlockState());
	}
	
	@Test
	public void ads()
	{
		JProxy.loadInterstitialAds();
		JProxy.showVideoAds("pod1");
		JProxy.showInterstitialAds("pod2");
		JProxy.showInterstitialAds();
		assertEquals(asList("loadInterstitialAds", "showVideoAds pod1", "showInterstitialAds pod2", "showInterstitialAds"),
			received("VideoAdsManager"));
	}
	
	@Test
	public void screenStaysOn()
	{
		JProxy.DisableSleepTimer();
		assertTrue(activity.mView.getKeepScreenOn());
		JProxy.EnableSleepTimer();
		assertFalse(activity.mView.getKeepScreenOn());
	}
	
	@Test
	public void virtualKeyboard()
	{
		// Robolectric's activity reports the focus that it is given: give it the window's
		shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
		InputMethodManager inputManager = App.getApp().getSystemService(InputMethodManager.class);
		JProxy.showVirtualKeyboard(true);
		assertTrue(shadowOf(inputManager).isSoftInputVisible());
		JProxy.showVirtualKeyboard(false);
		assertFalse(shadowOf(inputManager).isSoftInputVisible());
		// with no view holding focus, hiding still works
		shadowOf(activity).setCurrentFocus(null);
		JProxy.showVirtualKeyboard(true);
		JProxy.showVirtualKeyboard(false);
		assertFalse(shadowOf(inputManager).isSoftInputVisible());
	}
	
	@Test
	public void firebaseToEngine()
	{
		FirebaseInstallations installations = FirebaseInstallations.getInstance();
		JProxy.getFirebaseUserIDFromNative();
		JProxy.getFirebaseTokenFormNative();
		// Calls made while the failure is set are answered with its message, logged after the two
		// successful answers.
		installations.setFailure(new Exception("offline"));
		JProxy.getFirebaseUserIDFromNative();
		JProxy.getFirebaseTokenFormNative();
		// Cleared before the expected values are read, since they would fail too; the stub keeps
		// one id and one cached token, so they match what was sent.
		installations.setFailure(null);
		assertEquals(asList("nativeOnFirebaseUserIDReceived " + installations.getId().getResult(),
			"nativeOnFirebaseTokenReceived " + installations.getToken(false).getResult().getToken(),
			"nativeOnFirebaseUserIDFailed offline", "nativeOnFirebaseTokenFailed offline"), received("GameCoreLib"));
	}
	
	@Test
	public void blockingFirebaseToken() throws Exception
	{
		AtomicReference<String> token = new AtomicReference<String>();
		// getFirebaseToken waits for its answer, so it runs on its own thread while this thread
		// turns the main looper.
		Thread engine = new Thread(() -> token.set(JProxy.getFirebaseToken()));
		engine.start();
		while(engine.isAlive())
		{
			shadowOf(getMainLooper()).idle();
			// Checks every 10 ms, idling the looper between checks, until the engine thread ends.
			engine.join(10);
		}
		assertEquals(FirebaseInstallations.getInstance().getToken(false).getResult().getToken(), token.get());
	}
	
	@Test
	public void crashInfo()
	{
		JProxy.sendCrashInfo("stack trace");
		assertEquals(asList("sendCrashInfo stack trace"), received("GameCoreLib"));
	}
}
