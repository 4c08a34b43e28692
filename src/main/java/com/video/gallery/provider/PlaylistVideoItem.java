package com.video.gallery.provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable playlist entry read from JSON; its own id, the referenced video and the owning
 * playlist are kept separately.
 */
public class PlaylistVideoItem {

    /* Id of this item in a playlist. Not of the video referenced, but the place it takes
	 * in the playlist.
	 */
    public final String id;

    /* Specifies the order in which this item appears in the playlist.
	 */
    public final int position;

    /* Title of this playlist item.
	 */
    public final String title;

    /* Description of this playlist item.
	 */
    public final String description;

    /* URL from which the thumbnail of this playlist item can be retrieved. */
    public final String thumbnailUrl;

    public final String thumbnailWidth;

    public final String thumbnailHeight;

    /* Id of the video referenced by this item. */
    public final String videoId;

    /* PlaylistId this item belongs to. */
    public final String playlistId;

    /* Create a PlaylistVideoItem from its JSON representation */
    public PlaylistVideoItem(JSONObject jsonObject) throws JSONException {
        // Every key read here is required; a missing one throws JSONException and no item is
        // built.
        this.id = jsonObject.getString("id");
        JSONObject snippet = jsonObject.getJSONObject("snippet");
        // getInt accepts a number or a numeric string such as "3"; any other value throws
        // JSONException.
        this.position = snippet.getInt("position");
        this.title = snippet.getString("title");
        this.description = snippet.getString("description");
        // Only the "high" thumbnail entry is read; other sizes are ignored.
        this.thumbnailUrl = snippet.getJSONObject("thumbnails")
                .getJSONObject("high").getString("url");
        // getString also accepts a number, so a height of 360 is stored as "360".
        this.thumbnailWidth = snippet.getJSONObject("thumbnails")
                .getJSONObject("high").getString("width");
        this.thumbnailHeight = snippet.getJSONObject("thumbnails")
                .getJSONObject("high").getString("height");
        // The video id sits in the nested "resourceId" object, not directly in the snippet.
        this.videoId = snippet.getJSONObject("resourceId").getString("videoId");
        this.playlistId = snippet.getString("playlistId");
    }
}
