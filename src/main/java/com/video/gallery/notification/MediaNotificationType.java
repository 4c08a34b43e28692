package com.video.gallery.notification;

/**
 * Simple class to define videos type used for notification
 */
public enum MediaNotificationType {
	/**
	 * Signal that a video playlist has been added
	 */
	PLAYLIST, 
	/**
	 * Signal that a video has been added
	 */
	VIDEO
}
