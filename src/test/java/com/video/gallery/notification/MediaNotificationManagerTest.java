/*
 * Tests how MediaNotificationManager turns events added to MediaNotificationSystem into posted
 * notifications. New playlists share notification id 0 as one numbered list sorted by title. New
 * videos of a playlist share one notification from id 1 up, and a sixth playlist takes id 1 again.
 * setUp clears earlier notifications and initializes a manager before any event is added.
 */
package com.video.gallery.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.video.gallery.TestChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MediaNotificationManagerTest {
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This comes before initialize, so each test counts only the notifications it adds itself.
		TestChannel.forgetNotifications();
		new MediaNotificationManager(context).initialize();
		notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static void add(MediaNotificationType type, String playlistTitle, String mediaTitle) {
		// Ids are derived from the titles: ("Madd", "Madd tabee'i") gives PLMadd and id-Madd
		// tabee'i, the VIDEO_ID checked below. A PLAYLIST event with a null media title gets the
		// media id "id-null" by string concatenation.
		MediaNotificationSystem.getInstance().add(new MediaNotificationEvent(type, "PL" + playlistTitle,
				playlistTitle, "id-" + mediaTitle, mediaTitle));
	}

	private String text(int id, String extra) {
		return notifications.getNotification(id).extras.getCharSequence(extra).toString();
	}

	@Test
	public void newPlaylistsAreOneNumberedListSortedByTitle() {
		add(MediaNotificationType.PLAYLIST, "Madd", null);
		// With one playlist the title has no count; a second playlist turns it into "2 new series
		// available" on the same id.
		assertEquals("new series available", text(0, Notification.EXTRA_TITLE));
		add(MediaNotificationType.PLAYLIST, "Idgham", null);

		assertEquals(1, notifications.size());
		assertEquals("2 new series available", text(0, Notification.EXTRA_TITLE));
		// Sorted by title, so Idgham comes first although it was added second. The content intent
		// opens that first entry.
		assertEquals("1. Idgham\n2. Madd\n", text(0, Notification.EXTRA_TEXT));
		Intent open = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
		assertEquals(MediaNotificationType.PLAYLIST, open.getSerializableExtra("MEDIA_TYPE"));
		assertEquals("Idgham", open.getStringExtra("PLAYLIST_TITLE"));
	}

	@Test
	public void newVideosOfAPlaylistAreGroupedUnderOneNotification() {
		add(MediaNotificationType.VIDEO, "Madd", "Madd tabee'i");
		// A single new video opens that video directly.
		Intent open = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
		assertEquals(MediaNotificationType.VIDEO, open.getSerializableExtra("MEDIA_TYPE"));
		assertEquals("id-Madd tabee'i", open.getStringExtra("VIDEO_ID"));
		add(MediaNotificationType.VIDEO, "Madd", "Madd lazim");

		assertEquals(1, notifications.size());
		assertEquals("2 new videos in Madd", text(1, Notification.EXTRA_TITLE));
		assertEquals("1. Madd tabee'i\n2. Madd lazim\n", text(1, Notification.EXTRA_TEXT));
		open = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
		// Once the playlist has two new videos, the notification opens the playlist instead of
		// either video.
		assertEquals(MediaNotificationType.PLAYLIST, open.getSerializableExtra("MEDIA_TYPE"));
		assertEquals("Madd", open.getStringExtra("PLAYLIST_TITLE"));
	}

	@Test
	public void playlistsBeyondMaxNotificationsReuseTheIdsInTurn() {
		// Six playlists, one video each: ids 1 to 5 go to playlists 1 to 5, and playlist 6 then
		// replaces id 1.
		for (int i = 1; i <= 6; i++) {
			add(MediaNotificationType.VIDEO, "Playlist " + i, "Video " + i);
		}

		assertEquals(5, notifications.size());
		// A single video reads "playlist: video"; id 5 still holds playlist 5 after the wrap.
		assertEquals("Playlist 6: Video 6", text(1, Notification.EXTRA_TEXT));
		assertEquals("Playlist 5: Video 5", text(5, Notification.EXTRA_TEXT));
	}
}
