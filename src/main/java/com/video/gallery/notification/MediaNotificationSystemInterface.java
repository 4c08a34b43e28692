/*
 * Contract for registering the listener that receives notification events.
 */
package com.video.gallery.notification;

public interface MediaNotificationSystemInterface {
    public void addNotificationListener(MediaNotificationListenerInterface listener);
}
