/*
 * Synchronizes a user's stored playlists with paged JSON responses from a REST fetch. Each
 * response body is read into a string and parsed into a Playlist. Every item whose id is not
 * already stored for the user gets a row inserted and its thumbnail cached. Ids seen on all pages
 * collect in a map that is never cleared, and the caller reads paging state through hasNext and
 * getNextURL. Only when a page carries no further token are stored rows that are missing from that
 * map deleted.
 */
package com.video.gallery.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.video.framework.rest.RESTfulContentProvider;
import com.video.framework.rest.ResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubePlaylistHandler implements ResponseHandler {

	private RESTfulContentProvider mVideoProvider;
	private String mUserId;
	/**
	 * Whether the last parsed page names another page; reset to false before each read.
	 */
	private boolean next;
	private String nextURL;
	/**
	 * Playlist ids seen on every page handled by this instance, mapped to their index within their
	 * own page, so the final cleanup compares against all pages.
	 */
	private Map<String, Integer> mCurrentPlayListEnteries;

	public YouTubePlaylistHandler(RESTfulContentProvider restfulProvider, String userId) {
		mVideoProvider = restfulProvider;
		mUserId = userId;
		nextURL = null;
		mCurrentPlayListEnteries = new HashMap<String, Integer>();
	}

	@Override
	public void handleResponse(HttpResponse response, Uri uri) throws IOException {
		String resultString = null;
		InputStream inputStream = null;
		try {
			inputStream = response.getEntity().getContent();
			// Paging state is cleared before reading, so a failed read or parse reports no next
			// page.
			nextURL = null;
			next = false;
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			resultString = sb.toString();
		} catch (Exception e) {
			// Any failure while reading, including a missing entity, becomes an IOException naming
			// the URI, and the database is not touched.
			throw new IOException("Cannot read " + uri, e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception squish) {
				}
			}
		}

		// Stored entries are read per page after earlier pages were inserted, so ids inserted by
		// earlier pages count as existing and are not inserted again.
		parseYoutubeEntity(resultString, getOldEnteries());
    }

	/** Maps the playlist id of every stored playlist of the user to its row id. */
	private Map<String, String> getOldEnteries() {
		Cursor old = null;
		Map<String, String> playListEnteries = new HashMap<String, String>();
		try {
			SQLiteDatabase db = mVideoProvider.getDatabase();
			old = db.query("playlists", null, "playlists.user_id = ?", new String[] { mUserId }, null,
					null, null);

			if (old.getCount() > 0) {
				if (old.moveToNext()) {
					do {
						String id = old.getString(MediaContract.PlaylistsContract.ID_COLUMN);
						String playListID = old.getString(MediaContract.PlaylistsContract.PLAYLIST_ID_COLUMN);
						// A playlist id found in several rows keeps the last row id read.
						playListEnteries.put(playListID, id);
					} while (old.moveToNext());
				}
			}
		} finally {
			if (old != null) {
				old.close();
			}
		}
		return playListEnteries;
	}

	@Override
	public String getNextURL() {
		return nextURL;
	}

	@Override
	public boolean hasNext() {
		return next;
	}

	private void parseYoutubeEntity(String json, Map<String, String> existingPlayListEnteries) {
		JSONObject jobject = null;
		try {
			jobject = new JSONObject(json);
			Playlist playlist = new Playlist(jobject);
			processPlaylist(playlist, existingPlayListEnteries);
			int playlistCount = playlist.getCount();
			int lastIndex = playlistCount - 1;
			String nextPageToken = playlist.getNextPageToken(lastIndex);
			// Example: 50 items with totalResults 120 give lastIndex 49 < 120, so a non-empty
			// token means another page; an empty or missing token ends paging.
			if (!isEmpty(nextPageToken) && lastIndex < playlist.totalResults) {
				next = true;
				nextURL = nextPageToken;

			} else {
				next = false;
				nextURL = nextPageToken;
				
				// Deletion waits for the last page, because only then does the shared map hold
				// every fetched id.
				deleteRemovedEntry(mCurrentPlayListEnteries, existingPlayListEnteries);
			}

		} catch (JSONException e) {
			// A JSON error leaves next false and skips deletion.
			e.printStackTrace();
		}

	}

	private void processPlaylist(Playlist playlist, Map<String, String> existingPlayListEnteries) {
		// One ContentValues is refilled for every item; each key is put again on each pass, so no
		// value carries over from the previous item.
		ContentValues mediaEntry = new ContentValues();
		int playlistCount = playlist.getCount();
		for (int i = 0; i < playlistCount; i++) {
			PlaylistItem playlistItem = playlist.getItem(i);
			mediaEntry.put("user_id", playlistItem.channelId);
			mediaEntry.put("thumb_uri", playlistItem.thumbnailUrl);
			mediaEntry.put("thumb_width", playlistItem.thumbnailWidth);
			mediaEntry.put("thumb_height", playlistItem.thumbnailHeight);
			
			SQLiteDatabase db = mVideoProvider.getDatabase();

			String thumbContentUri = MediaContract.PlaylistsContract.THUMB_URI + "/" + playlistItem.id;
			mediaEntry.put("thumb_content_uri", thumbContentUri);
			String cacheFileName = mVideoProvider.getCacheName(playlistItem.id);
			mediaEntry.put("_data", cacheFileName);
			
			mCurrentPlayListEnteries.put(playlistItem.id, i);
			// sequence_no is the count of distinct ids seen so far minus one, numbering across
			// pages: three items on page one get 0, 1 and 2, and the first item of page two gets
			// 3. A repeated id does not grow the map and takes the current count minus one.
			mediaEntry.put("sequence_no", mCurrentPlayListEnteries.size() - 1);
			mediaEntry.put("playlist_title", playlistItem.title);
			mediaEntry.put("summary", playlistItem.description);
			mediaEntry.put("playlist_id", playlistItem.id);
			
			// Stored playlists are left as they are; only new ids are inserted, and the thumbnail
			// is cached only when the insert returns a URI.
			if (!existingPlayListEnteries.containsKey(playlistItem.id)) {
				Uri providerUri = mVideoProvider.insert(MediaContract.PlaylistsContract.CONTENT_URI, mediaEntry, db);
				if (providerUri != null) {
					String uri = (String) mediaEntry.get("thumb_uri");
					mVideoProvider.cacheUri2File(playlistItem.id, uri);
				}
			}
		}
	}
	
	/** Removes the stored playlists that are no longer part of the fetched list. */
	private void deleteRemovedEntry(Map<String, Integer> currentPlayListEnteries, Map<String, String> existingPlayListEnteries){
		Iterator<Map.Entry<String, String>> iterator = existingPlayListEnteries.entrySet().iterator();
		StringBuilder sb = new StringBuilder();
		List<String> playListToDelete = new ArrayList<String>();
		
		while(iterator.hasNext()){
			Map.Entry<String, String> entry = iterator.next();
			if(!currentPlayListEnteries.containsKey(entry.getKey())){
				String rowId = entry.getValue();
				playListToDelete.add(rowId);
				// deleteFile takes the playlist id, the same key that processPlaylist passed to
				// getCacheName and cacheUri2File.
				mVideoProvider.deleteFile(entry.getKey());
			}
		}
		
		// Row ids are joined into one clause, so rows 4 and 7 give "_id = 4 OR _id = 7"; when
		// nothing is queued, no delete runs.
		if(playListToDelete.size()>0){
			Iterator<String> iterator2 = playListToDelete.iterator();
			while(iterator2.hasNext()){
				String next = iterator2.next();
				sb.append("_id");
				sb.append(" = ");
				sb.append(next);
				if(iterator2.hasNext()){
					sb.append(" OR ");
				}
			}
			SQLiteDatabase db = mVideoProvider.getDatabase();
	        String where = sb.toString();
	        db.delete("playlists", where, null);
		}
	}

	private boolean isEmpty(String text) {

		// True for null or a zero-length string.
		return (text == null || text.length() == 0);

	}
}
