/*
 * Robolectric tests of the main screen. They cover three paths: the dynamic-loading variant
 * setting up its sync account, tapping a playlist and then a video to start the player cued at
 * that video, and notification intents that open a video or narrow the list to one playlist. Each
 * test gets a channel in setUp that tearDown stops, and TestChannel.sync supplies the rows the
 * lists show.
 */
package com.video.gallery.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;

import com.video.gallery.TestChannel;
import com.video.gallery.notification.MediaNotificationType;
import com.video.gallery.provider.MediaContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private TestChannel channel;

	@Before
	public void setUp() throws Exception {
		// JUnit runs @After even when a test fails, so the channel made here is stopped after
		// every test.
		channel = TestChannel.copyOfStubData();
	}

	@After
	public void tearDown() {
		channel.stop();
	}

	@Test
	public void dynamicLoadingAddsTheSyncAccountAndAsksForASync() {
		// setup() takes the activity through create, start, postCreate, resume and visible, so any
		// account and sync registration done in those steps is in place before the checks below.
		Robolectric.buildActivity(MainActivityWithDynamicLoading.class).setup();

		Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication())
				.getAccountsByType(MainActivityWithDynamicLoading.ACCOUNT_TYPE);
		// One account of the app's type is expected. The checks then walk its sync settings for
		// the provider authority: syncable set to 1, automatic sync on, and one periodic sync.
		assertEquals(1, accounts.length);
		assertEquals(1, ContentResolver.getIsSyncable(accounts[0], MediaContract.AUTHORITY));
		assertTrue(ContentResolver.getSyncAutomatically(accounts[0], MediaContract.AUTHORITY));
		assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], MediaContract.AUTHORITY).size());
		// Robolectric's shadow counts requestSync calls per account and authority, so 1 means a
		// single immediate sync was asked for on launch.
		assertEquals(1, ShadowContentResolver.getStatus(accounts[0], MediaContract.AUTHORITY).syncRequests);
	}

	@Test
	public void browsingFromAPlaylistToAVideoCuesThePlaylistFromThatVideo() throws Exception {
		MainActivity playlists = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The list starts empty. It shows 6 rows only after the sync and after the main looper has
		// run the work posted to it.
		assertEquals(0, playlists.getListAdapter().getCount());
		TestChannel.sync();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, playlists.getListAdapter().getCount());

		// Row 0 is the first playlist; its title travels in PLAYLIST_TITLE of the intent that the
		// next screen is built from.
		shadowOf(playlists.getListView()).performItemClick(0);
		Intent chosen = shadowOf(playlists).getNextStartedActivity();
		assertEquals("Makharij al-Huruf", chosen.getStringExtra("PLAYLIST_TITLE"));
		// The same MainActivity class, started with that intent, lists the chosen playlist's
		// videos.
		MainActivity videos = Robolectric.buildActivity(MainActivity.class, chosen).setup().get();
		// Position 2 is the third row, so the player intent carries start index 2 and video mkh03
		// ("The tongue"), not mkh02.
		shadowOf(videos.getListView()).performItemClick(2);

		Intent player = shadowOf(videos).getNextStartedActivity();
		// The player is cued from the playlist: CUE_VIDEOS true, the playlist id PLmakharij, and
		// the tapped row as the start index.
		assertEquals(FragmentVideoActivityWithAd.class.getName(), player.getComponent().getClassName());
		assertTrue(player.getBooleanExtra("CUE_VIDEOS", false));
		assertEquals("PLmakharij", player.getStringExtra("CUE_VIDEOS_PLAYLIST"));
		assertEquals(2, player.getIntExtra("CUE_VIDEOS_PLAYLIST_INDEX", -1));
		assertEquals("Makharij al-Huruf", player.getStringExtra("PLAYLIST_TITLE"));
		assertEquals("mkh03", player.getStringExtra("VIDEO_ID"));
		assertEquals("The tongue", player.getStringExtra("VIDEO_TITLE"));
	}

	@Test
	public void aNotificationOpensItsVideoOrListsItsPlaylist() throws Exception {
		// The sync runs before the activity is built, so the list behind the player already has
		// its rows.
		TestChannel.sync();
		Intent video = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("MEDIA_TYPE", MediaNotificationType.VIDEO).putExtra("VIDEO_ID", "mad01")
				.putExtra("VIDEO_TITLE", "Madd tabee'i").putExtra("PLAYLIST_TITLE", "Madd");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, video).setup();

		// A VIDEO notification starts the player straight away, with no tap.
		Intent player = shadowOf(controller.get()).getNextStartedActivity();
		// The default given here is true, so the check passes only if CUE_VIDEOS is present and
		// false.
		assertFalse(player.getBooleanExtra("CUE_VIDEOS", true));
		assertEquals("mad01", player.getStringExtra("VIDEO_ID"));
		assertEquals("Madd tabee'i", player.getStringExtra("VIDEO_TITLE"));
		assertEquals("Madd", player.getStringExtra("PLAYLIST_TITLE"));
		assertEquals(6, controller.get().getListAdapter().getCount());

		// newIntent delivers to the same activity instance; a PLAYLIST notification narrows the
		// list from 6 rows to the 1 playlist named and sets it as the title.
		controller.newIntent(new Intent().putExtra("MEDIA_TYPE", MediaNotificationType.PLAYLIST)
				.putExtra("PLAYLIST_TITLE", "Madd"));
		assertEquals(1, controller.get().getListAdapter().getCount());
		assertEquals("Madd", controller.get().getTitle());
	}
}
