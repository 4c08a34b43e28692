/*
 * Synchronizes the stored videos of one playlist with paged JSON responses. Each response body is
 * read into a string and parsed as a PlaylistVideo. New videos are inserted with their thumbnail
 * cached, and stored videos whose position changed get their sequence_no updated. Media ids from
 * all pages collect in a map that is never cleared, and hasNext and getNextURL expose paging to
 * the caller. When a page has no further token, stored videos whose media id appeared on no page
 * are deleted along with their cached files.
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

public class YouTubeVideoHandler implements ResponseHandler {

	private RESTfulContentProvider mVideoProvider;
	private String mPlayListId;
	private boolean next;
	private String nextURL;
	/**
	 * Media id mapped to position for every video seen on any page handled by this instance.
	 */
	private Map<String, Integer> mCurrentPlayListEnteries;

	/**
	 * Row id and stored sequence number of a video already in the database, used to detect moved
	 * videos and to build the delete clause.
	 */
	private class YoutubeVideo {
		private int sequenceNo;
		private String id;

		public int getSequenceNo() {
			return sequenceNo;
		}

		public void setSequenceNo(int sequenceNo) {
			this.sequenceNo = sequenceNo;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	public YouTubeVideoHandler(RESTfulContentProvider restfulProvider, String playListId) {
		mVideoProvider = restfulProvider;
		mPlayListId = playListId;
		nextURL = null;
		mCurrentPlayListEnteries = new HashMap<String, Integer>();
	}

	@Override
	public void handleResponse(HttpResponse response, Uri uri) throws IOException {
		String resultString = null;
		InputStream inputStream = null;
		try {
			inputStream = response.getEntity().getContent();
			// Paging state is reset first, so a read or JSON failure reports no further page.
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
			// Any read failure, including a missing entity, becomes an IOException naming the URI
			// before the database is touched.
			throw new IOException("Cannot read " + uri, e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception squish) {
				}
			}
		}

		// The stored snapshot is taken per page after earlier pages were inserted, so those rows
		// count as existing.
		parseYoutubeEntity(resultString, getOldEnteries());
	}

	/** Maps the media id of every stored video of the playlist to its row id and sequence number. */
	private Map<String, YoutubeVideo> getOldEnteries() {
		Cursor old = null;
		Map<String, YoutubeVideo> playListEnteries = new HashMap<String, YoutubeVideo>();
		try {
			SQLiteDatabase db = mVideoProvider.getDatabase();
			old = db.query("video", null, "video.playlist_id = ?", new String[] { mPlayListId }, null,
					null, null);

			if (old.getCount() > 0) {
				if (old.moveToNext()) {
					do {
						String id = old.getString(MediaContract.VideosContract.ID_COLUMN);
						String mediaID = old.getString(MediaContract.VideosContract.MEDIA_ID_COLUMN);
						int sequenceNo = old.getInt(MediaContract.VideosContract.SEQUENCE_NO_COLUMN);
						YoutubeVideo video = new YoutubeVideo();
						video.setId(id);
						video.setSequenceNo(sequenceNo);
						// A media id found in several rows keeps the last one read.
						playListEnteries.put(mediaID, video);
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

	private void parseYoutubeEntity(String json, Map<String, YoutubeVideo> existingPlayListEnteries) {
		JSONObject jobject = null;
		try {
			jobject = new JSONObject(json);
			PlaylistVideo playlist = new PlaylistVideo(jobject);
			processPlaylist(playlist, existingPlayListEnteries);
			int playlistCount = playlist.getCount();
			int lastIndex = playlistCount - 1;
			String nextPageToken = playlist.getNextPageToken(lastIndex);
			// Example: a page of 50 items with totalResults 200 gives lastIndex 49 < 200, so a
			// non-empty token sets next; an empty or missing token ends paging.
			if (!isEmpty(nextPageToken) && lastIndex < playlist.totalResults) {
				next = true;
				nextURL = nextPageToken;

			} else {
				next = false;
				nextURL = nextPageToken;
				// Deletion waits for the last page, so that the shared map holds the ids from
				// every page.
				deleteRemovedEntries(mCurrentPlayListEnteries, existingPlayListEnteries);
			}

		} catch (JSONException e) {
			// On a JSON error, next stays false, paging stops and no deletion happens.
			e.printStackTrace();
		}

	}

	private void processPlaylist(PlaylistVideo playlist, Map<String, YoutubeVideo> existingPlayListEnteries) {
		// The same ContentValues is refilled on each pass; every key is put again, so no value
		// carries over between items.
		ContentValues mediaEntry = new ContentValues();
		int playlistCount = playlist.getCount();
		for (int i = 0; i < playlistCount; i++) {
			PlaylistVideoItem playlistItem = playlist.getItem(i);
			mediaEntry.put("playlist_id", playlistItem.playlistId);
			mediaEntry.put("media_id", playlistItem.videoId);
			mediaEntry.put("thumb_uri", playlistItem.thumbnailUrl);
			mediaEntry.put("thumb_width", playlistItem.thumbnailWidth);
			mediaEntry.put("thumb_height", playlistItem.thumbnailHeight);

			mediaEntry.put("title", playlistItem.title);
			mediaEntry.put("description", playlistItem.description);

			SQLiteDatabase db = mVideoProvider.getDatabase();

			// The media id is read back from the entry just filled, and it keys the thumbnail URI,
			// the cache file and both maps.
			String mediaID = (String) mediaEntry.get("media_id");
			String thumbContentUri = MediaContract.VideosContract.THUMB_URI + "/" + mediaID;
			mediaEntry.put("thumb_content_uri", thumbContentUri);
			String cacheFileName = mVideoProvider.getCacheName(mediaID);
			mediaEntry.put("_data", cacheFileName);

			mCurrentPlayListEnteries.put(mediaID, playlistItem.position);
			// sequence_no is the item's position as reported in the response, not its index on
			// this page.
			mediaEntry.put("sequence_no", playlistItem.position);

			// New videos are inserted; the thumbnail is cached only when the insert returns a URI.
			if (!existingPlayListEnteries.containsKey(mediaID)) {
				Uri providerUri = mVideoProvider.insert(MediaContract.VideosContract.CONTENT_URI, mediaEntry, db);
				if (providerUri != null) {
					String uri = (String) mediaEntry.get("thumb_uri");
					mVideoProvider.cacheUri2File(mediaID, uri);
				}
			} else {
				YoutubeVideo youtubeVideo = existingPlayListEnteries.get(mediaID);

				int sequenceNo = youtubeVideo.getSequenceNo();
				// A stored video is updated only when its position moved; for example, stored 2
				// and fetched 5 sets sequence_no to 5. Other fields of a stored row are not
				// refreshed.
				if (sequenceNo != playlistItem.position) {
					ContentValues entry = new ContentValues();
					String where = "media_id = ? AND playlist_id = ?";
					entry.put("sequence_no", playlistItem.position);
					// The update matches on media id and this handler's playlist id rather than on
					// the row id.
					mVideoProvider.update(MediaContract.VideosContract.CONTENT_URI, entry, where, new String[] { mediaID, mPlayListId });
				}
			}
		}
	}

	/** Removes the stored videos that are no longer part of the fetched playlist. */
	private void deleteRemovedEntries(Map<String, Integer> currentPlayListEnteries, Map<String, YoutubeVideo> existingPlayListEnteries){
		Iterator<Map.Entry<String, YoutubeVideo>> iterator = existingPlayListEnteries.entrySet().iterator();
		StringBuilder sb = new StringBuilder();
		List<YoutubeVideo> youtubeVideoToDelete = new ArrayList<YoutubeVideo>();
		while(iterator.hasNext()){
			Map.Entry<String, YoutubeVideo> next = iterator.next();
			// Videos absent from every fetched page lose their cached file here and are queued by
			// row id.
			if(!currentPlayListEnteries.containsKey(next.getKey())){
				YoutubeVideo value = next.getValue();
				youtubeVideoToDelete.add(value);
				mVideoProvider.deleteFile(next.getKey());
			}
		}
		
		// Row ids are joined as "_id = 3 OR _id = 9"; nothing is deleted when the queue is empty.
		if(youtubeVideoToDelete.size()>0){
			Iterator<YoutubeVideo> iterator2 = youtubeVideoToDelete.iterator();
			while(iterator2.hasNext()){
				YoutubeVideo next = iterator2.next();
				sb.append("_id");
				sb.append(" = ");
				sb.append(next.getId());
				if(iterator2.hasNext()){
					sb.append(" OR ");
				}
			}
			SQLiteDatabase db = mVideoProvider.getDatabase();
	        String where = sb.toString();
	        db.delete("video", where, null);
		}
	}
	
	private boolean isEmpty(String text) {

		// True for null or a zero-length string.
		return (text == null || text.length() == 0);

	}
}
