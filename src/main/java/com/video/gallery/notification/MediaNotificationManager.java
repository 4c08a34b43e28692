/*
 * Turns media events into Android status-bar notifications and groups them, so that repeated
 * events update one notification instead of stacking new ones. initialize registers this manager
 * as the single listener of MediaNotificationSystem. Each event then arrives in notify, which,
 * when a boolean resource enables it, builds a title, text and an intent for MainActivity.
 * New-playlist events accumulate in a static, sorted title list and all share notification id 0.
 * Video events are grouped per playlist title in a static map, each group with its own id. The
 * static collections live for the process and are shared by all instances.
 */
package com.video.gallery.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.video.gallery.R;
import com.video.gallery.core.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaNotificationManager implements
		MediaNotificationListenerInterface {
	Context mContext;
	private static Map<String, VideoNotification> mMediaNotifications = new HashMap<String, VideoNotification>();
	private static List<String> mPlaylistNotifications = new ArrayList<String>();
	/**
	 * Refreshed from the max_notifications resource on every notify call; it must be positive,
	 * because video ids are taken modulo this value.
	 */
	private static int mMaxNotifications = 0;

	public MediaNotificationManager(Context c) {
		mContext = c;
	}

	public void initialize() {
		MediaNotificationSystem mediaObserverSystem = MediaNotificationSystem
				.getInstance();
		// initialize the event manager with the above notification class
		mediaObserverSystem.addNotificationListener(this);
	}

	public void notify(MediaNotificationEvent n) {
		// Check whether notification is enabled
		boolean enableNotification = mContext.getResources().getBoolean(
				R.bool.enable_notification);
		if (enableNotification) {
			NotificationManager nm = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(mContext,
					MainActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("MEDIA_TYPE", n.getType());
			String notificationTitle = "";
			String contentText = "";
			// Stays 0 for playlist events, so each new playlist notification replaces the previous
			// one.
			int notificationId = 0;
			mMaxNotifications = mContext.getResources().getInteger(
					R.integer.max_notifications);
			// Check if a new playlist has been detected
			if (n.getType() == MediaNotificationType.PLAYLIST) {
				notificationIntent
						.putExtra("MEDIA_TYPE", n.getType());
				// Check whether we have some playlist in queue
				if (mPlaylistNotifications.size() > 0) {
					// Example: queue ["B"] plus new "A" sorts to [A, B], giving the text "1. A\n2.
					// B\n" and the title "2 " followed by the new_series_available string.
					mPlaylistNotifications.add(n.getPlaylistTitle());
					// Sort playlist title
					Collections.sort(mPlaylistNotifications);
					// Record all playlist videos title to be shown in
					// notification
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < mPlaylistNotifications.size(); i++) {
						sb.append(String
								.valueOf(i + 1)
								+ ". "
								+ mPlaylistNotifications
										.get(i)
								+ "\n");
					}
					contentText = sb.toString();
					notificationTitle = String
							.valueOf(mPlaylistNotifications.size())
							+ " "
							+ mContext.getResources().getString(
									R.string.new_series_available);

				} else {
					// The first queued playlist shows its title alone, without a count or
					// numbering.
					mPlaylistNotifications.add(n.getPlaylistTitle());
					contentText = n.getPlaylistTitle();
					notificationTitle = mContext.getResources().getString(
							R.string.new_series_available);
				}
				// Pass playlist id
				notificationIntent.putExtra("PLAYLIST_ID",
						n.getPlaylistId());
				// Pass playlist title
				notificationIntent.putExtra("PLAYLIST_TITLE",
						n.getPlaylistTitle());

			} else {

				// Check whether existing playlist has been created
				if (mMediaNotifications.containsKey(n.getPlaylistTitle())) {
					// This overrides the MEDIA_TYPE put earlier, since putExtra replaces any value
					// under the same key.
					notificationIntent
						.putExtra("MEDIA_TYPE", MediaNotificationType.PLAYLIST);
					// If yes, retrieve the playlist and add the new video
					mMediaNotifications.get(n.getPlaylistTitle())
							.addVideosTitle(n.getMediaTitle());
					// Record all playlist videos title to be shown in
					// notification
					StringBuilder sb = new StringBuilder();
					VideoNotification vn = mMediaNotifications.get(n.getPlaylistTitle());
					for (int i = 0; i < vn
							.getVideosTitle().size(); i++) {
						sb.append(String
								.valueOf(i + 1)
								+ ". "
								+ vn
										.getVideosTitle().get(
												i)
								+ "\n");
					}
					contentText = sb.toString();
					notificationTitle = String
							.valueOf(vn.getVideosTitle()
									.size())
							+ " "
							+ mContext.getResources().getString(
									R.string.new_video_available)
							+ " " + n.getPlaylistTitle();
				} else {
					notificationIntent
							.putExtra("MEDIA_TYPE", MediaNotificationType.VIDEO);
					// If no, create new notification
					VideoNotification nn = new VideoNotification();
					// The group's id is set to the map size right after insertion, so the first
					// playlist title seen gets 1, the second gets 2, and so on.
					nn.addVideosTitle(n.getMediaTitle());
					// Keyed by playlist title, so videos from different playlists with equal
					// titles share one group and one notification.
					mMediaNotifications.put(n.getPlaylistTitle(),
							nn);
					contentText = n.getPlaylistTitle() + ": "
							+ n.getMediaTitle();
					notificationTitle = mContext.getResources().getString(
							R.string.new_video_available)
							+ " " + n.getPlaylistTitle();
					// Assign new id for the notification
					nn.setNotificationId(mMediaNotifications
							.size());
				}

				// Find the correct id to display the notification
				notificationId = mMediaNotifications
						.get(n.getPlaylistTitle())
						.getNotificationId()
						% mMaxNotifications;
				// This keeps ids in 1..max. With max 5, group id 7 maps to 2, and group id 10 maps
				// to 0, which becomes 5. Groups whose ids collide replace each other's
				// notification.
				if (notificationId == 0) {
					notificationId = mMaxNotifications;
				}
				notificationIntent
						.putExtra("VIDEO_ID", n.getMediaId());
				notificationIntent
						.putExtra("VIDEO_TITLE", n.getMediaTitle());
				notificationIntent.putExtra("PLAYLIST_TITLE",
						n.getPlaylistTitle());
			}

			// Using the notification id as the request code keeps one PendingIntent per id, and
			// FLAG_UPDATE_CURRENT refreshes its extras when that id is reused.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
					notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification.Builder(mContext)
					.setContentTitle(notificationTitle).setContentText(contentText)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentIntent(pendingIntent).setAutoCancel(true)
					.getNotification();

			// Clears any notification already shown under this id before posting the rebuilt one
			// with the accumulated text.
			nm.cancel(notificationId);
			nm.notify(notificationId, notification);
		}
	}

	/**
	 * Per-playlist group of video titles, kept in arrival order and listed with numbers in the
	 * notification text, plus the id its notification is posted under.
	 */
	private class VideoNotification {
		private int notificationId;
		private List<String> videosTitle = new ArrayList<String>();

		public int getNotificationId() {
			return notificationId;
		}

		public void setNotificationId(int notificationId) {
			this.notificationId = notificationId;
		}

		public List<String> getVideosTitle() {
			return videosTitle;
		}

		public void addVideosTitle(String videosTitle) {
			this.videosTitle.add(videosTitle);
		}

	}
}
