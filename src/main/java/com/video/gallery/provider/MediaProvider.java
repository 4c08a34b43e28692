/*
 * Serves the playlists table, the video table and the thumbnail files through one URI matcher. A
 * query whose URI carries q first runs a synchronized fetch that pages through the API with
 * queryRequest. Rows stored with the three-argument insert each get a MediaNotificationEvent but
 * no change notification, so fetch sends a single one when it ends. mPlaylistTitle carries a video
 * fetch's playlist title to those inserts.
 */
package com.video.gallery.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.video.framework.rest.RESTfulContentProvider;
import com.video.gallery.R;
import com.video.gallery.notification.MediaNotificationEvent;
import com.video.gallery.notification.MediaNotificationSystem;
import com.video.gallery.notification.MediaNotificationType;
import com.video.gallery.provider.MediaContract.PlaylistsContract;
import com.video.gallery.provider.MediaContract.VideosContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stores the channel's playlists and their videos, fetched from the YouTube Data API when a
 * query names what to fetch (q), and serves the cached thumbnails.
 */
public class MediaProvider extends RESTfulContentProvider {
	private static final String TAG = "MediaProvider";

	/** Key of the default SharedPreferences entry that overrides R.string.api_url. */
	public static final String API_URL = "api_url";

	/** Items asked for on each page: the API's own default. */
	private static final int MAX_RESULTS = 5;

	private static final int PLAYLISTS = 1;
	private static final int VIDEOS = 2;
	private static final int THUMB = 3;

	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(MediaContract.AUTHORITY, PlaylistsContract.PLAYLISTS, PLAYLISTS);
		sUriMatcher.addURI(MediaContract.AUTHORITY, MediaContract.PLAYLIST_NAME, VIDEOS);
		sUriMatcher.addURI(MediaContract.AUTHORITY, VideosContract.THUMB + "/*", THUMB);
	}

	private SQLiteOpenHelper mOpenHelper;

	/** Title of the playlist whose videos are being fetched: its new video rows carry it. */
	private String mPlaylistTitle;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Database file at version 1. onUpgrade does nothing, so raising the version would
			// leave the old tables unchanged.
			super(context, "media.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column order of MediaContract's *_COLUMN indexes
			db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id TEXT, "
					+ "playlist_title TEXT, user_id TEXT, summary TEXT, thumb_uri TEXT, thumb_width TEXT, "
					+ "thumb_height TEXT, thumb_content_uri TEXT, _data TEXT, sequence_no INTEGER)");
			// MainActivity queries with a null projection and reads columns by index, so a new
			// column belongs at the end of its table.
			db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT, "
					+ "thumb_uri TEXT, thumb_width TEXT, thumb_height TEXT, timestamp INTEGER, playlist_id TEXT, "
					+ "media_id TEXT, thumb_content_uri TEXT, _data TEXT, favorite INTEGER, playlist_title TEXT, "
					+ "sequence_no INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// first version of the schema
		}
	}

	@Override
	public boolean onCreate() {
		// Only the helper is made here. The database file is opened, or created, on the first
		// getDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public SQLiteDatabase getDatabase() {
		return mOpenHelper.getWritableDatabase();
	}

	/**
	 * Only the playlists and video URIs map to tables. Thumb URIs and unknown ones throw
	 * IllegalArgumentException, so query, update and delete reject them.
	 */
	private static String table(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case PLAYLISTS:
			return PlaylistsContract.PLAYLISTS;
		case VIDEOS:
			return VideosContract.VIDEO;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Fetches first what q names (playlists?q=CHANNEL or playlist?q=PLAYLIST_ID&title=TITLE),
	 * then returns the stored rows.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String table = table(uri);
		String q = uri.getQueryParameter(PlaylistsContract.QUERY_PARAM_NAME);
		// Fetching before the database query lets the returned cursor include the rows just
		// stored. A failed fetch is only logged, so the rows already stored are still returned.
		if (q != null) {
			fetch(uri, q);
		}
		Cursor cursor = getDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * synchronized lets one fetch run at a time per provider, so one fetch can't overwrite
	 * mPlaylistTitle while another stores its videos.
	 */
	private synchronized void fetch(Uri uri, String q) {
		Context context = getContext();
		String url = PreferenceManager.getDefaultSharedPreferences(context).getString(API_URL,
				context.getString(R.string.api_url));
		// For example, a playlists fetch for channel q requests base +
		// "playlists?part=snippet&maxResults=5&key=…&channelId=q". queryRequest then adds
		// &pageToken=… for each later page.
		String page = "part=snippet&maxResults=" + MAX_RESULTS + "&key="
				+ Uri.encode(context.getString(R.string.developer_key));
		try {
			if (sUriMatcher.match(uri) == PLAYLISTS) {
				queryRequest(url + "playlists?" + page + "&channelId=" + Uri.encode(q),
						new YouTubePlaylistHandler(this, q));
			} else {
				// Set before the request starts, so the video rows stored during it can take this
				// title.
				mPlaylistTitle = uri.getQueryParameter(VideosContract.TITLE);
				queryRequest(url + "playlistItems?" + page + "&playlistId=" + Uri.encode(q),
						new YouTubeVideoHandler(this, q));
			}
		} catch (IOException e) {
			Log.w(TAG, "Cannot fetch " + uri, e);
		}
		// Sent even after a failed fetch, and once after all pages, so observers requery a single
		// time.
		context.getContentResolver().notifyChange(uri, null);
	}

	/** Stores a new row, and hands it to MediaNotificationSystem. */
	@Override
	public Uri insert(Uri uri, ContentValues values, SQLiteDatabase db) {
		String table = table(uri);
		// Rows of the playlists table stay PLAYLIST; only the video table gives VIDEO.
		MediaNotificationType type = MediaNotificationType.PLAYLIST;
		if (VideosContract.VIDEO.equals(table)) {
			type = MediaNotificationType.VIDEO;
			// A title the caller supplies is kept. Otherwise the title of the last video fetch
			// fills it, which is null before any video fetch has run.
			if (!values.containsKey(VideosContract.PLAYLIST_TITLE)) {
				values.put(VideosContract.PLAYLIST_TITLE, mPlaylistTitle);
			}
		}
		long id = db.insert(table, null, values);
		// SQLiteDatabase.insert returns -1 on failure. Such a row posts no event, and the caller
		// gets null.
		if (id < 0) {
			return null;
		}
		MediaNotificationSystem.getInstance().add(new MediaNotificationEvent(type,
				values.getAsString(VideosContract.PLAYLIST_ID), values.getAsString(VideosContract.PLAYLIST_TITLE),
				values.getAsString(VideosContract.MEDIA_ID_NAME), values.getAsString(VideosContract.TITLE)));
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Unlike the three-argument form, this one notifies observers of the URI after each row.
		Uri row = insert(uri, values, getDatabase());
		getContext().getContentResolver().notifyChange(uri, null);
		return row;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = getDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = getDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case PLAYLISTS:
			return PlaylistsContract.CONTENT_TYPE;
		case VIDEOS:
			return VideosContract.CONTENT_TYPE;
		case THUMB:
			return VideosContract.CONTENT_THUMB_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** Opens the cached thumbnail of thumb/ID. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only thumb/ID URIs have files, and ID is the URI's last path segment. A missing cache
		// file makes ParcelFileDescriptor.open throw FileNotFoundException.
		if (sUriMatcher.match(uri) != THUMB) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(getCacheName(uri.getLastPathSegment())),
				ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
