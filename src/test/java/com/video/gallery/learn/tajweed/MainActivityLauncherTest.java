/*
 * Checks that MainActivityLauncher, once set up, starts MainActivityWithDynamicLoading and is
 * finishing, that is, finish() was called during its launch steps.
 */
package com.video.gallery.learn.tajweed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.video.gallery.core.MainActivityWithDynamicLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLauncherTest {

	@Test
	public void launchStartsTheMainScreenAndFinishes() {
		MainActivityLauncher launcher = Robolectric.buildActivity(MainActivityLauncher.class).setup().get();

		// getNextStartedActivity takes the first intent the activity started off the shadow's
		// queue.
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainActivityWithDynamicLoading.class.getName(), started.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}
}
