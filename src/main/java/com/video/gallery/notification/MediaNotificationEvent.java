/*
 * Immutable record of one newly stored row: every field is final and set once by the constructor.
 * MediaProvider.insert builds one for each row it stores, typed PLAYLIST or VIDEO, and fields
 * whose keys are absent from the row are null.
 */
package com.video.gallery.notification;

/**
 * A playlist or a video that the content provider has newly stored.
 */
public class MediaNotificationEvent {
	private final MediaNotificationType type;
	private final String playlistId;
	private final String playlistTitle;
	private final String mediaId;
	private final String mediaTitle;

	public MediaNotificationEvent(MediaNotificationType type, String playlistId,
			String playlistTitle, String mediaId, String mediaTitle) {
		this.type = type;
		this.playlistId = playlistId;
		this.playlistTitle = playlistTitle;
		this.mediaId = mediaId;
		this.mediaTitle = mediaTitle;
	}

	public MediaNotificationType getType() {
		return type;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public String getPlaylistTitle() {
		return playlistTitle;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getMediaTitle() {
		return mediaTitle;
	}
}
