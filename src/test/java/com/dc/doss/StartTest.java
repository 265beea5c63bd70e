/*
 * Resolves the launcher activity through the package manager, using the MAIN/LAUNCHER intent
 * limited to the app's package. It then launches that class with the same intent and checks that
 * the login controls are on screen.
 */
package com.dc.doss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.dc.doos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J1: the launcher activity the manifest declares starts and shows the login form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsLoginForm() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		// Exactly one launcher entry must exist.
		assertEquals(1, found.size());
		String name = found.get(0).activityInfo.name;
		launch.setClassName(RuntimeEnvironment.getApplication(), name);
		// The class comes from the manifest entry found above, not from a hard-coded name.
		Activity activity = Robolectric
				.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
		for (int id : new int[] { R.id.name, R.id.password, R.id.login_btn, R.id.pw_checkbox,
				R.id.autoLoginCheckbox, R.id.toRegisterTextView }) {
			// isShown requires the view and every ancestor to be visible and attached.
			assertTrue(activity.findViewById(id).isShown());
		}
		// leftIcon must be GONE, not merely invisible.
		assertEquals(View.GONE, activity.findViewById(R.id.leftIcon).getVisibility());
	}
}
