/*
 * Process-wide singleton, created by the holder class on the first getInstance call, that records
 * notification events in a set and forwards each one to a single registered listener. A later
 * addNotificationListener replaces the earlier listener. A listener must be registered before add
 * or remove is called, because notifyObservers calls it without a null check.
 */
package com.video.gallery.notification;

import java.util.HashSet;
import java.util.Set;

public class MediaNotificationSystem implements
		MediaNotificationSystemInterface {
	private MediaNotificationListenerInterface notificationListener;
	private Set<MediaNotificationEvent> events = new HashSet<MediaNotificationEvent>();

	private MediaNotificationSystem() {
	}

	public static MediaNotificationSystem getInstance() {
		return MediaNotificationSystemHolder.INSTANCE;
	}

	public void addNotificationListener(MediaNotificationListenerInterface s) {
		notificationListener = s;
	}

	public void add(MediaNotificationEvent e) {
		events.add(e);
		// Forwards the event even when an equal one is already in the set, since the result of
		// events.add is not checked.
		this.notifyObservers(e); // Delegate notification to the Listener
	}

	public void remove(MediaNotificationEvent e) {
		// Only events the set actually holds are removed and forwarded.
		if (events.contains(e)) {
			events.remove(e);
			this.notifyObservers(e); // Delegate notification to the Listener
		}
	}

	private void notifyObservers(MediaNotificationEvent e) {
		notificationListener.notify(e);
	}

	private static class MediaNotificationSystemHolder {
		private static final MediaNotificationSystem INSTANCE = new MediaNotificationSystem();
	}
}
