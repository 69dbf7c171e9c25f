package com.quanevo.bfg.stubs;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.quanevo.bfg.placeholder.App;
import com.quanevo.bfg.placeholder.JProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the phone: under Robolectric it starts the activity that the package manager gives
 * as the game's launch intent and prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone
{
	@Test
	public void start() throws Exception
	{
		App app = App.getApp();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Unlike a phone, setup() drives create, start, resume and visibility at once, and nothing
		// is drawn.
		Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		System.out.println("started " + activity);
		System.out.println("content view " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		System.out.println("version " + JProxy.getVersionCode());
	}
}
