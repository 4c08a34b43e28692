package com.video.gallery.notification;

import java.util.HashSet;
import java.util.Set;

public class MediaNotificationSystem implements
		MediaNotificationSystemInterface {
	private MediaNotificationListenerInterface notificationSystem;
	private Set<MediaNotificationEvent> list = new HashSet<MediaNotificationEvent>();

	private MediaNotificationSystem() {
	}

	public static MediaNotificationSystem getInstance() {
		return NotificationManagerHolder.INSTANCE;
	}

	public void addNotificationListener(MediaNotificationListenerInterface s) {
		notificationSystem = s;
	}

	public void add(MediaNotificationEvent e) {
		list.add(e);
		this.notifyObservers(e); // Delegate notification to the Listener
	}

	public void remove(MediaNotificationEvent e) {
		if (list.contains(e)) {
			list.remove(e);
			this.notifyObservers(e); // Delegate notification to the Listener
		}
	}

	private void notifyObservers(MediaNotificationEvent e) {
		notificationSystem.notify(e);
	}

	private static class NotificationManagerHolder {
		private static final MediaNotificationSystem INSTANCE = new MediaNotificationSystem();
	}
}
