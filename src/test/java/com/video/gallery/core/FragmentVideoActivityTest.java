/*
 * Tests both player screens by reading the YouTubePlayerFragment.Player fields that record what
 * was cued. It checks the title, typeface, share intent, when the interstitial shows, the banner,
 * state kept across recreation, and recovery from a failed initialization. Every screen starts
 * from play(), whose extras match those MainActivity sends for a tapped video row.
 */
package com.video.gallery.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.video.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentVideoActivityTest {

	/**
	 * Only CUE_VIDEOS varies. true asks for playlist PLmakharij from index 2, and false asks for
	 * the single video mkh03.
	 */
	private static Intent play(boolean cuePlaylist) {
		return new Intent(RuntimeEnvironment.getApplication(), Activity.class).putExtra("CUE_VIDEOS", cuePlaylist)
				.putExtra("CUE_VIDEOS_PLAYLIST", "PLmakharij").putExtra("CUE_VIDEOS_PLAYLIST_INDEX", 2)
				.putExtra("PLAYLIST_TITLE", "Makharij al-Huruf").putExtra("VIDEO_ID", "mkh03")
				.putExtra("VIDEO_TITLE", "The tongue");
	}

	private static <T extends Activity> T start(Class<T> activity, Intent intent) {
		T started = Robolectric.buildActivity(activity, intent).setup().get();
		// Idling the main looper runs the work posted during setup before any check reads the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	private static int interstitialsShown() {
		// Each log entry under the InterstitialAd tag counts as one interstitial shown.
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	@Test
	public void singleVideoIsTitledCuedSharedAndFollowedByTheInterstitial() {
		FragmentVideoActivityWithAd activity = start(FragmentVideoActivityWithAd.class, play(false));
		YouTubePlayerFragment.Player player = (YouTubePlayerFragment.Player) activity.player;

		TextView title = (TextView) activity.findViewById(R.id.title);
		// A single video's title joins the playlist title and the video title with ": ".
		assertEquals("Makharij al-Huruf: The tongue", title.getText().toString());
		assertEquals(Typeface.create("sans-serif", Typeface.NORMAL), title.getTypeface());
		assertEquals("mkh03", player.cuedVideo);
		// The share intent is read from the chooser model that ShareActionProvider keeps under its
		// default history file.
		Intent share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
		assertEquals("text/plain", share.getType());
		assertEquals("Learn Tajweed: The tongue", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.youtube.com/v/mkh03", share.getStringExtra(Intent.EXTRA_TEXT));

		player.playerStateChangeListener.onVideoEnded();
		// The end of a single video and a pause each show one interstitial, so the count goes from
		// 1 to 2.
		assertEquals(1, interstitialsShown());
		player.playbackEventListener.onPaused();
		assertEquals(2, interstitialsShown());
	}

	@Test
	public void cuedPlaylistShowsTheInterstitialAtItsEndOnly() {
		FragmentVideoActivityWithAd activity = start(FragmentVideoActivityWithAd.class, play(true));
		YouTubePlayerFragment.Player player = (YouTubePlayerFragment.Player) activity.player;

		player.playerStateChangeListener.onVideoEnded();
		// With a playlist cued, a video's end shows nothing; only the playlist's end does.
		assertEquals(0, interstitialsShown());
		player.playlistEventListener.onPlaylistEnded();
		assertEquals(1, interstitialsShown());
	}

	@Test
	public void playerWithoutAdCuesThePlaylistAndItsBannerOpensTheMarket() {
		FragmentVideoActivity activity = start(FragmentVideoActivity.class, play(true));
		YouTubePlayerFragment.Player player = (YouTubePlayerFragment.Player) activity.player;

		// Without the ad, a cued playlist's screen is titled by the playlist alone.
		assertEquals("Makharij al-Huruf", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("PLmakharij", player.cuedPlaylist);
		assertEquals(2, player.cuedIndex);
		View banner = activity.findViewById(R.id.ad);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		assertEquals("http://market.android.com/details?id=com.video.gallery.learn.tajweed",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void recreatedPlayerScreenKeepsTheRestoredPlayersPlace() {
		ActivityController<FragmentVideoActivity> controller = Robolectric.buildActivity(FragmentVideoActivity.class,
				play(true)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		((YouTubePlayerFragment.Player) controller.get().player).cuedIndex = 4; // the viewer went on to mkh05

		// recreate destroys and rebuilds the activity with its saved state. The assert shows the
		// restored index 4 wins over the intent's 2.
		controller.recreate(); // the device rotated
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, ((YouTubePlayerFragment.Player) controller.get().player).cuedIndex);
	}

	@Test
	public void failedInitializationRecoversThroughTheErrorDialogOrToastsTheError() {
		FragmentVideoActivity activity = start(FragmentVideoActivity.class, play(false));
		Object firstPlayer = activity.player;

		// NETWORK_ERROR isn't user-recoverable, so it only toasts its name. SERVICE_MISSING is
		// recoverable, so it opens the error dialog.
		activity.onInitializationFailure(activity.getYouTubePlayerProvider(), YouTubeInitializationResult.NETWORK_ERROR);
		assertEquals("NETWORK_ERROR", ShadowToast.getTextOfLatestToast());
		activity.onInitializationFailure(activity.getYouTubePlayerProvider(), YouTubeInitializationResult.SERVICE_MISSING);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The positive button starts the recovery activity for a result. Feeding a result back
		// calls onActivityResult with the recovery request code, which initializes the player
		// again.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();

		// Initializing again yields a new player object, and that player cues the intent's video
		// again.
		assertNotSame(firstPlayer, activity.player);
		assertEquals("mkh03", ((YouTubePlayerFragment.Player) activity.player).cuedVideo);
	}
}
