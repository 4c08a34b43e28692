/*
 * Callback contract through which notification events reach their listener.
 */
package com.video.gallery.notification;

public interface MediaNotificationListenerInterface {
	 public void notify(MediaNotificationEvent n);
}
