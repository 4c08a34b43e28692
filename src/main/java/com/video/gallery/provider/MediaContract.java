package com.video.gallery.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.lang.reflect.Field;

/**
 * Defines contract for the media content provider.
 */
public class MediaContract {

	/**
	 * Resolves the authority once, during class initialisation. If a class named
	 * ContentProviderAuthority can be loaded and has a field CONTENT_AUTHORITY, that field's
	 * string form replaces the built-in default; each caught failure keeps the default.
	 */
	private static String initAuthority() {
		String authority = "com.video.gallery.Video";
		try {
			Class<?> clazz = MediaContract.class.getClassLoader().loadClass("com.video.gallery.video.authority.ContentProviderAuthority");
			Field field = clazz.getDeclaredField("CONTENT_AUTHORITY");
			// The null target only works for a static field, so CONTENT_AUTHORITY is expected to
			// be static.
			Object o = field.get(null);
			authority = o.toString();

		} catch (ClassNotFoundException e) {
			// keep the default authority
		} catch (NoSuchFieldException e) {
			// keep the default authority
		} catch (IllegalArgumentException e) {
			// keep the default authority
		} catch (IllegalAccessException e) {
			// keep the default authority
		}

		// Every Uri below is built from this value, so it must be settled before any of them.
		return authority;
	}

	/**
	 * The base authority for all video content.
	 */
	public static final String AUTHORITY = initAuthority();

	/**
	 * The video path.
	 */
	public static final String VIDEOS_NAME = "video";

	/**
	 * The playlist path.
	 */
	public static final String PLAYLIST_NAME = "playlist";

	/**
	 * Defines the column names used by the videos content table.
	 */
	public static final class VideosContract implements BaseColumns {

		/**
		 * This utility class cannot be instantiated.
		 */
		private VideosContract() {
		}

		/**
		 * Path segment used by CONTENT_URI, not a column of the videos table.
		 */
		public static final String PLAYLIST = "playlist";

		public static final String FAVORITE = "favorite";

		public static final String VIDEO = "video";

		public static final String CONTENT = "content";

		public static final String _DATA = "_data";

		public static final String PLAYLIST_ID = "playlist_id";

		public static final String PLAYLIST_TITLE = "playlist_title";

		public static final String SEQUENCE_NO = "sequence_no";

		/**
		 * Name of the search query parameter; PlaylistsContract uses the same name.
		 */
		public static final String QUERY_PARAM_NAME = "q";

		public static final String TITLE = "title";

		public static final String DESCRIPTION = "description";

		public static final String TIMESTAMP = "timestamp";

		public static final String FAVORITE_NAME = "favorite";

		public static final String URI_NAME = "uri";

		public static final String THUMB = "thumb";

		public static final String THUMB_URI_NAME = "thumb_uri";

		public static final String THUMB_CONTENT_URI_NAME = "thumb_content_uri";

		public static final String THUMB_WIDTH_NAME = "thumb_width";

		public static final String THUMB_HEIGHT_NAME = "thumb_height";

		public static final String MEDIA_ID_NAME = "media_id";

		/**
		 * Cursor positions; each must match where its column sits in the query projection that
		 * produced the cursor.
		 */
		public static final int ID_COLUMN = 0;

		public static final int TITLE_COLUMN = 1;

		public static final int DESCRIPTION_COLUMN = 2;

		public static final int THUMB_URI_COLUMN = 3;

		public static final int THUMB_WIDTH_COLUMN = 4;

		public static final int THUMB_HEIGHT_COLUMN = 5;

		public static final int TIMESTAMP_COLUMN = 6;

		public static final int PLAYLIST_ID_COLUMN = 7;

		public static final int MEDIA_ID_COLUMN = 8;

		/**
		 * No constant here names positions 9 and 10.
		 */
		public static final int FAVORITE_COLUMN = 11;

		public static final int PLAYLIST_TITLE_COLUMN = 12;

		public static final int SEQUENCE_NO_COLUMN = 13;

		public static final Uri VIDEOS_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + VIDEOS_NAME);

		public static final Uri FAVORIT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + FAVORITE);

		/**
		 * Same value as PlaylistsContract.THUMB_URI, so both contracts address one thumb path.
		 */
		public static final Uri THUMB_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + THUMB);

		/**
		 * Built from the playlist path, not VIDEOS_NAME; VIDEOS_URI holds the "/video" path.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + PLAYLIST);

		/**
		 * The MIME type of the results from {@link #CONTENT_URI}.
		 */
		public static final String CONTENT_TYPE =
			"vnd.android.cursor.dir/vnd.video";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single video.
		 */
		public static final String CONTENT_VIDEO_TYPE =
			"vnd.android.cursor.item/vnd.video";

		/**
		 * The MIME type of a {@link #CONTENT_URI} tumb.
		 */
		public static final String CONTENT_THUMB_TYPE =
			"vnd.android.cursor.item/vnd.videoThumb";

	}

	/**
	 * Defines the column names used by the playlists content table.
	 */
	public static final class PlaylistsContract implements BaseColumns {

		/**
		 * This utility class cannot be instantiated.
		 */
		private PlaylistsContract() {
		}

		/**
		 * Differs from VideosContract.PLAYLIST by the trailing "s", which keeps the two content
		 * paths apart.
		 */
		public static final String PLAYLISTS = "playlists";

		public static final String CONTENT = "content";

		public static final String _DATA = "_data";

		public static final String QUERY_PARAM_NAME = "q";

		public static final String PLAYLIST_ID = "playlist_id";

		public static final String PLAYLIST_TITLE = "playlist_title";

		public static final String USER_ID = "user_id";

		public static final String URI_NAME = "uri";

		public static final String THUMB = "thumb";

		public static final String THUMB_URI_NAME = "thumb_uri";

		public static final String THUMB_CONTENT_URI_NAME = "thumb_content_uri";

		public static final String THUMB_WIDTH_NAME = "thumb_width";

		public static final String THUMB_HEIGHT_NAME = "thumb_height";

		/**
		 * Cursor positions for the playlists projection; they must follow its column order.
		 */
		public static final int ID_COLUMN = 0;

		public static final int PLAYLIST_ID_COLUMN = 1;

		public static final int PLAYLIST_TITLE_COLUMN = 2;

		public static final int USER_ID_COLUMN = 3;

		public static final int SUMMARY_COLUMN = 4;

		public static final String SUMMARY = "summary";

		public static final String SEQUENCE_NO = "sequence_no";

		public static final int THUMB_URI_COLUMN = 5;

		public static final int THUMB_WIDTH_COLUMN = 6;

		public static final int THUMB_HEIGHT_COLUMN = 7;

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + PLAYLISTS);

		public static final Uri THUMB_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + THUMB);

		/**
		 * The MIME type of the results from {@link #CONTENT_URI}.
		 */
		public static final String CONTENT_TYPE =
			"vnd.android.cursor.dir/vnd.video";

	}
}
