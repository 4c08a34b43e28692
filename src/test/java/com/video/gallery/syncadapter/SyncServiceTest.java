/*
 * One test runs a full sync twice against the test channel. The first sync stores 11 videos, sets
 * setup_complete_count to 1 and posts 6 notifications. The second posts nothing new but still
 * raises the count to 2. Old notifications are cleared before the first sync so that the counts
 * start from zero.
 */
package com.video.gallery.syncadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.video.gallery.TestChannel;
import com.video.gallery.notification.MediaNotificationType;
import com.video.gallery.provider.MediaContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	@Test
	public void syncStoresTheChannelNotifiesWhatIsNewAndCountsItself() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TestChannel.forgetNotifications();
		TestChannel channel = TestChannel.copyOfStubData();

		// hasError false means the sync result holds no error.
		assertFalse(TestChannel.sync().hasError());

		Cursor videos = context.getContentResolver().query(MediaContract.VideosContract.CONTENT_URI, null, null, null, null);
		assertEquals(11, videos.getCount());
		videos.close();
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("setup_complete_count", 0));
		ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		// the six new series under one notification, the videos of each playlist under one of max_notifications (5)
		assertEquals(6, notifications.size());
		assertEquals("6 new series available", notifications.getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		// Id 2 holds the videos of one playlist; its text is built from the same titles that its
		// content intent carries.
		Intent open = shadowOf(notifications.getNotification(2).contentIntent).getSavedIntent();
		assertEquals(MediaNotificationType.VIDEO, open.getSerializableExtra("MEDIA_TYPE"));
		assertEquals(open.getStringExtra("PLAYLIST_TITLE") + ": " + open.getStringExtra("VIDEO_TITLE"),
				notifications.getNotification(2).extras.getString(Notification.EXTRA_TEXT));
		// A copy, since the shadow's list is read again after the second sync.
		List<Notification> posted = new ArrayList<Notification>(notifications.getAllNotifications());

		TestChannel.sync();

		// Notification does not override equals, so this compares the same objects: re-posting any
		// id would replace its entry and fail the check.
		assertEquals(posted, notifications.getAllNotifications());
		// The count rises on every completed sync, even one that finds nothing new.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getInt("setup_complete_count", 0));
		channel.stop();
	}
}
