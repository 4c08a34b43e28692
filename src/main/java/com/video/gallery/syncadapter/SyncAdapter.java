package com.video.gallery.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.video.gallery.R;
import com.video.gallery.notification.MediaNotificationManager;
import com.video.gallery.provider.MediaContract;

import java.util.HashMap;
import java.util.Map;

/**
 * Define a sync adapter for the app.
 *
 * <p>The system calls onPerformSync() to refresh the playlists through the content provider.
 */
class SyncAdapter extends AbstractThreadedSyncAdapter {
    public static final String TAG = "SyncAdapter";

    /**
     * Preference key counting the completed syncs.
     */
    private static final String SYNC_COMPLETE_COUNT = "setup_complete_count";

    /**
     * Content resolver, for performing database operations.
     */
    private final ContentResolver mContentResolver;

    private final Context mContext;

    /**
     * Constructor. Obtains handle to content resolver for later use.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContentResolver = context.getContentResolver();
        mContext = context;
        // Both constructors set up notifications the same way, so either path leaves the adapter
        // ready.
        MediaNotificationManager media = new MediaNotificationManager(mContext);
        media.initialize();
    }

    /**
     * Constructor. Obtains handle to content resolver for later use.
     */
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        mContentResolver = context.getContentResolver();
        mContext = context;
        MediaNotificationManager media = new MediaNotificationManager(mContext);
        media.initialize();
    }

    /**
     * Called by the Android system in response to a request to run the sync adapter.
     *
     * <p>Queries the playlists of the configured user, then queries each playlist through the
     * content provider, and finally increments the count of completed syncs.
     * {@link AbstractThreadedSyncAdapter} guarantees that this will be called on a non-UI thread,
     * so it is safe to perform blocking I/O here.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        Log.i(TAG, "Beginning network synchronization");

        // The user id is encoded so characters like '&' or '=' cannot split the query string.
        Uri playlistsUri = Uri.parse(MediaContract.PlaylistsContract.CONTENT_URI + "?"  + "q=" + Uri.encode(mContext.getResources().getString(R.string.user_id)));

        Cursor cursor = mContentResolver.query(playlistsUri, null, null, null, null);

        // Keyed by playlist id, so a repeated id keeps only its last title. HashMap gives no fixed
        // order for the per-playlist queries.
        Map<String, String> playlistsMap = new HashMap<String, String>();

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    playlistsMap.put(cursor.getString(MediaContract.PlaylistsContract.PLAYLIST_ID_COLUMN),
                            cursor.getString(MediaContract.PlaylistsContract.PLAYLIST_TITLE_COLUMN));
                }

                for (Map.Entry<String, String> entry : playlistsMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    Uri.Builder builder = new Uri.Builder();
                    // appendQueryParameter encodes the id and title, so titles with spaces or
                    // symbols pass intact.
                    builder.scheme("content")
                            .authority(MediaContract.AUTHORITY)
                            .appendPath("playlist")
                            .appendQueryParameter("q", key)
                            .appendQueryParameter("title", value);

                    Uri buildUri = builder.build();
                    // Only the query call matters here; its rows are never read, so the cursor is
                    // closed at once.
                    Cursor videos = mContentResolver.query(buildUri, null, null, null, null);
                    if (videos != null) {
                        videos.close();
                    }
                }
            } finally {
                // Runs even when a playlist query throws, so the count also grows for failed
                // syncs. It never runs when the playlists cursor is null.
                cursor.close();
                int completeCount = PreferenceManager.getDefaultSharedPreferences(mContext)
                        .getInt(SYNC_COMPLETE_COUNT, 0);

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                editor.putInt(SYNC_COMPLETE_COUNT, completeCount + 1);
                // commit() writes synchronously, which is acceptable because this runs off the UI
                // thread.
                editor.commit();
            }
        }

        Log.i(TAG, "Network synchronization complete");
    }
}
