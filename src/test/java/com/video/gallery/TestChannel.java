package com.video.gallery;

import android.accounts.Account;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;

import com.video.gallery.core.MainActivityWithDynamicLoading;
import com.video.gallery.notification.MediaNotificationManager;
import com.video.gallery.provider.MediaContract;
import com.video.gallery.provider.MediaProvider;
import com.video.gallery.syncadapter.SyncService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/**
 * Test helper: the YouTube Data API stand-in serving a data file, the app's API setting pointed
 * at it, and syncs run as the sync framework runs them.
 */
public class TestChannel {
	/**
	 * Relative to the working directory the tests run in.
	 */
	public static final File STUB_DATA = new File("stubs/youtube-channel.json");

	public final File data;
	private final youtube.data.YouTubeDataApiServer server;

	public TestChannel(File data) throws Exception {
		this.data = data;
		server = new youtube.data.YouTubeDataApiServer(data);
		// commit() writes the setting before the constructor returns, so the provider's next fetch
		// reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(MediaProvider.API_URL, server.getUrl()).commit();
	}

	/** Serves a copy of the stub data, which the test may change. */
	public static TestChannel copyOfStubData() throws Exception {
		// A temp copy, so write() never changes the shared stub file. It is removed when the JVM
		// exits.
		File copy = File.createTempFile("channel", ".json");
		copy.deleteOnExit();
		Files.copy(STUB_DATA.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return new TestChannel(copy);
	}

	public JSONObject read() throws Exception {
		// Read anew on each call, so it reflects the last write().
		return new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
	}

	public void write(JSONObject channel) throws Exception {
		// Overwrites the very file the server reads from.
		Files.write(data.toPath(), channel.toString().getBytes("UTF-8"));
	}

	public void stop() {
		server.stop();
	}

	/** Binds SyncService and runs one sync through its adapter's binder, as the sync framework does. */
	public static SyncResult sync() throws Exception {
		// Binds with the sync adapter action, as the sync framework does.
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class)
				.create().get().onBind(new Intent("android.content.SyncAdapter")));
		// An array, so the anonymous callback can hand the result out.
		final SyncResult[] result = new SyncResult[1];
		// Only startSync is called as the system uid. The uid is reset right after.
		ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync framework's own
		final CountDownLatch finished = new CountDownLatch(1);
		// startSync returns at once; the sync reports through onFinished.
		adapter.startSync(new ISyncContext.Stub() {
			@Override
			public void sendHeartbeat() {
			}

			@Override
			public void onFinished(SyncResult syncResult) {
				result[0] = syncResult;
				finished.countDown();
			}
		}, MediaContract.AUTHORITY, new Account("Learn Tajweed", MainActivityWithDynamicLoading.ACCOUNT_TYPE), new Bundle());
		ShadowBinder.setCallingUid(Process.myUid());
		// Waits up to 60 seconds, so a sync that never reports fails instead of hanging.
		if (!finished.await(60, TimeUnit.SECONDS)) {
			throw new AssertionError("the sync did not finish");
		}
		// Set before countDown, and await's return makes it visible here.
		return result[0];
	}

	/** Forgets the notifications posted so far, as a new app process does. */
	public static void forgetNotifications() throws Exception {
		// Static fields, read with get(null). A Map is cleared as one; anything else is taken as a
		// Collection.
		for (String name : new String[] { "mMediaNotifications", "mPlaylistNotifications" }) {
			Field field = MediaNotificationManager.class.getDeclaredField(name);
			field.setAccessible(true);
			Object value = field.get(null);
			if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			} else {
				((Collection<?>) value).clear();
			}
		}
	}
}
