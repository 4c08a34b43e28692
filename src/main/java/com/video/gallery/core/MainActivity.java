/*
 * One screen class serves both lists, and show() decides what it shows. A VIDEO intent starts a
 * player. Any other intent points the list at a provider cursor, either of the playlists or of one
 * playlist's videos, and closes the cursor it replaces. mPlaylistTitle, set by show(), tells
 * onListItemClick which list is on screen.
 */
package com.video.gallery.core;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.video.gallery.R;
import com.video.gallery.notification.MediaNotificationType;
import com.video.gallery.provider.MediaContract.PlaylistsContract;
import com.video.gallery.provider.MediaContract.VideosContract;

/**
 * Lists the stored playlists, or the videos of one playlist (MEDIA_TYPE PLAYLIST and its
 * PLAYLIST_TITLE), and opens the player on the video chosen or named (MEDIA_TYPE VIDEO).
 */
public class MainActivity extends ListActivity {

	/** The playlist whose videos are listed, null while the playlists are. */
	private String mPlaylistTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() in step with the intent now shown, so later reads see this one and not
		// the first.
		setIntent(intent);
		show(intent);
	}

	@Override
	protected void onDestroy() {
		((CursorAdapter) getListAdapter()).changeCursor(null);
		super.onDestroy();
	}

	private void show(Intent intent) {
		// Enum constants deserialize to their single instance, so == compares them correctly. A
		// missing extra gives null, and null falls through to the playlists list.
		Object type = intent.getSerializableExtra("MEDIA_TYPE");
		if (type == MediaNotificationType.VIDEO) {
			// putExtras copies the caller's extras, VIDEO_ID among them. CUE_VIDEOS false then
			// asks the player for that one video rather than a playlist.
			startActivity(new Intent(this, getPlayerClass()).putExtras(intent).putExtra("CUE_VIDEOS", false));
			// A list already on screen, when the intent is a new one, is kept as it is. On first
			// creation the code goes on and lists the playlists, since the type isn't PLAYLIST.
			if (getListAdapter() != null) {
				return;
			}
		}
		// The old adapter is closed only after the new one is set, so the list never holds a
		// closed cursor.
		CursorAdapter old = (CursorAdapter) getListAdapter();
		mPlaylistTitle = type == MediaNotificationType.PLAYLIST ? intent.getStringExtra("PLAYLIST_TITLE") : null;
		if (mPlaylistTitle != null) {
			setTitle(mPlaylistTitle);
			setList(getContentResolver().query(VideosContract.CONTENT_URI, null,
					VideosContract.PLAYLIST_TITLE + " = ?", new String[] { mPlaylistTitle },
					VideosContract.SEQUENCE_NO), VideosContract.TITLE);
		} else {
			setList(getContentResolver().query(PlaylistsContract.CONTENT_URI, null, null, null,
					PlaylistsContract.SEQUENCE_NO), PlaylistsContract.PLAYLIST_TITLE);
		}
		if (old != null) {
			old.changeCursor(null);
		}
	}

	/** Lists the title and the cached thumbnail of each row, following the rows' changes. */
	private void setList(Cursor cursor, String titleColumn) {
		// For an ImageView, SimpleCursorAdapter reads the column as an image URI. With
		// FLAG_AUTO_REQUERY the adapter requeries when the provider notifies a change.
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.activity_list_item, cursor,
				new String[] { titleColumn, VideosContract.THUMB_CONTENT_URI_NAME },
				new int[] { android.R.id.text1, android.R.id.icon },
				CursorAdapter.FLAG_AUTO_REQUERY));
	}

	private Class<?> getPlayerClass() {
		return getResources().getBoolean(R.bool.enable_interstitial_advertising)
				? FragmentVideoActivityWithAd.class : FragmentVideoActivity.class;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter's item is its cursor, already moved to the tapped row. The *_COLUMN indexes
		// are read against it.
		Cursor c = (Cursor) getListAdapter().getItem(position);
		if (mPlaylistTitle == null) {
			Intent videos = new Intent(this, MainActivity.class);
			videos.putExtra("MEDIA_TYPE", MediaNotificationType.PLAYLIST);
			videos.putExtra("PLAYLIST_TITLE", c.getString(PlaylistsContract.PLAYLIST_TITLE_COLUMN));
			startActivity(videos);
		} else {
			Intent player = new Intent(this, getPlayerClass());
			player.putExtra("CUE_VIDEOS", true);
			player.putExtra("CUE_VIDEOS_PLAYLIST", c.getString(VideosContract.PLAYLIST_ID_COLUMN));
			player.putExtra("CUE_VIDEOS_PLAYLIST_INDEX", c.getInt(VideosContract.SEQUENCE_NO_COLUMN));
			player.putExtra("PLAYLIST_TITLE", c.getString(VideosContract.PLAYLIST_TITLE_COLUMN));
			player.putExtra("VIDEO_ID", c.getString(VideosContract.MEDIA_ID_COLUMN));
			player.putExtra("VIDEO_TITLE", c.getString(VideosContract.TITLE_COLUMN));
			startActivity(player);
		}
	}
}
