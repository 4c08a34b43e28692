/*
 * Drives the app from the launcher to the player in one Robolectric run and prints each step. It
 * shows the launcher's started intent, the recorded sync request, one sync through SyncService,
 * the playlists, the first playlist's videos, and the player opened on its third video.
 */
package com.video.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.video.gallery.core.MainActivity;
import com.video.gallery.core.MainActivityWithDynamicLoading;
import com.video.gallery.learn.tajweed.MainActivityLauncher;
import com.video.gallery.provider.MediaContract;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The start (not a test): hosts the app as Android would, against the YouTube Data API stand-in
 * serving stubs/youtube-channel.json, and prints what it shows. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() throws Exception {
		// TestChannel sets MediaProvider's API_URL preference to its server, so every fetch in
		// this run reads the stub file.
		TestChannel channel = new TestChannel(TestChannel.STUB_DATA);

		Activity launcher = Robolectric.buildActivity(MainActivityLauncher.class).setup().get();
		Intent main = shadowOf(launcher).getNextStartedActivity();
		System.out.println("Launcher started " + main.getComponent().getClassName() + ", finishing: " + launcher.isFinishing());
		// Built with the launcher's intent. Its onCreate adds the sync account and asks for a
		// sync, but that sync is only recorded here, so TestChannel.sync() runs one explicitly
		// below.
		ListActivity home = Robolectric.buildActivity(MainActivityWithDynamicLoading.class, main).setup().get();
		// Same name and type as in onCreate, so Account.equals finds the status recorded for that
		// account.
		Account account = new Account(home.getString(R.string.app_name), MainActivityWithDynamicLoading.ACCOUNT_TYPE);
		System.out.println("Sync requests for " + account.name + ": "
				+ ShadowContentResolver.getStatus(account, MediaContract.AUTHORITY).syncRequests);

		System.out.println("Sync through SyncService finished, with errors: " + TestChannel.sync().hasError());
		// Runs the main-thread tasks posted during the sync, such as content-change deliveries,
		// before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		print("Main screen", home);

		shadowOf(home.getListView()).performItemClick(0);
		// Row 0 is the first playlist by sequence_no. The tap made MainActivity start itself with
		// PLAYLIST extras, and that intent builds the video list.
		ListActivity videos = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		print("Playlist " + videos.getTitle(), videos);

		// Position 2 is the third video. Its row's sequence number becomes the player's cue index.
		shadowOf(videos.getListView()).performItemClick(2);
		Intent play = shadowOf(videos).getNextStartedActivity();
		// Builds whichever class the intent names, which depends on
		// R.bool.enable_interstitial_advertising.
		Activity player = Robolectric.buildActivity(Class.forName(play.getComponent().getClassName())
				.asSubclass(Activity.class), play).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The field can't be reached from this package, so reflection reads it, looked up on the
		// player's own class.
		Field playerField = player.getClass().getDeclaredField("player");
		playerField.setAccessible(true);
		YouTubePlayerFragment.Player cued = (YouTubePlayerFragment.Player) playerField.get(player);
		System.out.println("Player " + player.getClass().getSimpleName() + " shows \""
				+ ((TextView) player.findViewById(R.id.title)).getText() + "\", cued playlist " + cued.cuedPlaylist
				+ " from index " + cued.cuedIndex + " (video " + play.getStringExtra("VIDEO_ID") + ", "
				+ play.getStringExtra("VIDEO_TITLE") + ")");
		channel.stop();
	}

	private static void print(String screen, ListActivity activity) {
		System.out.println(screen + ":");
		ListAdapter adapter = activity.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes a fresh row each time. The icon has a drawable only if the
			// thumbnail URI could be opened.
			View row = adapter.getView(i, null, activity.getListView());
			ImageView thumb = (ImageView) row.findViewById(android.R.id.icon);
			System.out.println("  " + (i + 1) + ". " + ((TextView) row.findViewById(android.R.id.text1)).getText()
					+ (thumb.getDrawable() != null ? " [thumbnail]" : " [no thumbnail]"));
		}
	}
}
