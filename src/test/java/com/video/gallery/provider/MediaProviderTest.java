/*
 * Tests MediaProvider against the test channel. Queries fetch the playlists of a channel, or the
 * videos of a playlist, page by page and store them in order with cached thumbnails. A refetch
 * after the channel data changes stores the new order and drops the rows and cache files of
 * removed entries. An unreadable response raises IOException, and a 404 leaves no cache file. Both
 * fetch helpers pass the id to look up as the q query parameter.
 */
package com.video.gallery.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.video.framework.rest.ResponseHandler;
import com.video.gallery.TestChannel;
import com.video.gallery.notification.MediaNotificationManager;
import com.video.gallery.provider.MediaContract.PlaylistsContract;
import com.video.gallery.provider.MediaContract.VideosContract;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaProviderTest {
	private static final String CHANNEL = "UCLearnTajweedLessons0001";

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private TestChannel channel;

	@Before
	public void setUp() throws Exception {
		channel = TestChannel.copyOfStubData();
		// the provider hands its new rows to the listener that the SyncAdapter registers
		new MediaNotificationManager(RuntimeEnvironment.getApplication()).initialize();
	}

	@After
	public void tearDown() {
		channel.stop();
	}

	private List<String> fetchPlaylists() {
		// Sorting by SEQUENCE_NO gives the stored order, which the tests compare with the order of
		// the channel data.
		return column(resolver.query(Uri.parse(PlaylistsContract.CONTENT_URI + "?q=" + CHANNEL), null, null, null,
				PlaylistsContract.SEQUENCE_NO), PlaylistsContract.PLAYLIST_ID_COLUMN);
	}

	private List<String> fetchVideos(String playlistId) {
		// appendQueryParameter encodes the playlist title, which the provider stores with each
		// video row (see the PLAYLIST_TITLE check below).
		return column(resolver.query(VideosContract.CONTENT_URI.buildUpon().appendQueryParameter("q", playlistId)
				.appendQueryParameter("title", "Makharij al-Huruf").build(), null, "playlist_id = ?",
				new String[] { playlistId }, VideosContract.SEQUENCE_NO), VideosContract.MEDIA_ID_COLUMN);
	}

	/**
	 * Reads one column by index into a list and closes the cursor, so callers must not use it
	 * afterwards.
	 */
	private static List<String> column(Cursor cursor, int column) {
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(column));
		}
		cursor.close();
		return values;
	}

	@Test
	public void fetchOverSeveralPagesStoresEveryRowInOrderWithItsThumbnail() throws Exception {
		// Expected ids come from the channel's own JSON, so the check holds for whatever the data
		// file lists, in its order.
		assertEquals(ids(channel.read().getJSONArray("playlists")), fetchPlaylists());
		List<String> videos = fetchVideos("PLmakharij");
		assertEquals(ids(channel.read().getJSONArray("playlists").getJSONObject(0).getJSONArray("videos")), videos);

		Cursor rows = resolver.query(VideosContract.CONTENT_URI, null, null, null, VideosContract.SEQUENCE_NO);
		// Only PLmakharij's videos were fetched, so all 6 rows carry its title, and SEQUENCE_NO
		// runs 0 to 5 in step with the cursor position.
		assertEquals(6, rows.getCount());
		for (int i = 0; rows.moveToNext(); i++) {
			assertEquals(i, rows.getInt(VideosContract.SEQUENCE_NO_COLUMN));
			assertEquals("Makharij al-Huruf", rows.getString(VideosContract.PLAYLIST_TITLE_COLUMN));
		}
		rows.close();
		// read() >= 0 means at least one byte came back, that is, the thumbnail was cached and is
		// not empty.
		assertTrue(resolver.openInputStream(Uri.parse(VideosContract.THUMB_URI + "/mkh06")).read() >= 0);
		assertTrue(resolver.openInputStream(Uri.parse(PlaylistsContract.THUMB_URI + "/PLwaqf")).read() >= 0);
		assertEquals(VideosContract.CONTENT_THUMB_TYPE, resolver.getType(Uri.parse(VideosContract.THUMB_URI + "/mkh06")));
	}

	@Test
	public void refetchStoresTheNewOrderAndRemovesWhatIsGone() throws Exception {
		fetchPlaylists();
		fetchVideos("PLmakharij");
		JSONObject data = channel.read();
		JSONArray playlists = data.getJSONArray("playlists");
		// Drops the sixth playlist, whose thumbnail PLwaqf is expected gone below.
		playlists.remove(5);
		JSONArray videos = playlists.getJSONObject(0).getJSONArray("videos");
		JSONArray changed = new JSONArray();
		// Copies indices from last down to 1 and leaves out index 0: the order reverses and mkh01
		// is dropped, so its cache file goes while mkh02's stays.
		for (int i = videos.length() - 1; i > 0; i--) {
			changed.put(videos.get(i));
		}
		playlists.getJSONObject(0).put("videos", changed);
		// The changed JSON is written back, so the next fetches see the new order and the
		// removals.
		channel.write(data);

		assertEquals(ids(playlists), fetchPlaylists());
		assertEquals(ids(changed), fetchVideos("PLmakharij"));
		// Thumbnails are checked as files named by playlist or video id in the app's cache
		// directory.
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		assertFalse(new File(cache, "PLwaqf").exists());
		assertFalse(new File(cache, "mkh01").exists());
		assertTrue(new File(cache, "mkh02").exists());
	}

	@Test
	public void responseThatFailsIsAnIOExceptionAndCachesNothing() throws Exception {
		// setupContentProvider creates and attaches the provider, so its handlers and
		// cacheUri2File can be called directly.
		MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class);
		for (ResponseHandler handler : new ResponseHandler[] { new YouTubePlaylistHandler(provider, CHANNEL),
				new YouTubeVideoHandler(provider, "PLmakharij") }) {
			BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
			// The status is 200 OK, so only reading the body fails: the first read() throws.
			response.setEntity(new InputStreamEntity(new InputStream() {
				@Override
				public int read() throws IOException {
					throw new IOException("connection reset");
				}
			}));
			try {
				// fail() runs only if handleResponse returns normally, and each handler must let
				// the IOException out.
				handler.handleResponse(response, Uri.EMPTY);
				fail("the unreadable page was taken as read");
			} catch (IOException expected) {
			}
		}

		String api = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(MediaProvider.API_URL, null);
		provider.cacheUri2File("PLgone", api + "gone"); // answered 404 Not Found
		// The first argument is the cache file's name; a failed download must not leave an empty
		// or partial file behind.
		assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "PLgone").exists());
	}

	private static List<String> ids(JSONArray entries) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < entries.length(); i++) {
			ids.add(entries.getJSONObject(i).getString("id"));
		}
		return ids;
	}
}
