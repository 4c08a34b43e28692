package com.video.gallery.provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable playlist read from a JSON object holding "id" and a "snippet" with title, description,
 * channelId and thumbnails.
 */
public class PlaylistItem {

    /* Id of this playlist.
	 */
    public final String id;

    /* Title of the playlist.
	 */
    public final String title;

    /* Description of the playlist.
	 */
    public final String description;

    /* URL from which the thumbnail of the playlist can be retrieved. */
    public final String thumbnailUrl;

    public final String thumbnailWidth;

    public final String thumbnailHeight;

    /* channelId where this playlist is coming from.
	 */
    public final String channelId;

    /* Create a PlaylistItem from its JSON representation */
    public PlaylistItem(JSONObject jsonObject) throws JSONException {
        // Every key read here is required; a missing one throws JSONException and no item is
        // built.
        this.id = jsonObject.getString("id");
        JSONObject snippet = jsonObject.getJSONObject("snippet");
        this.title = snippet.getString("title");
        this.description = snippet.getString("description");
        // Only the "high" thumbnail entry is read; other sizes are ignored.
        this.thumbnailUrl = snippet.getJSONObject("thumbnails")
                .getJSONObject("high").getString("url");
        // getString also accepts a number, so a width of 480 is stored as "480".
        this.thumbnailWidth = snippet.getJSONObject("thumbnails")
                .getJSONObject("high").getString("width");
        this.thumbnailHeight = snippet.getJSONObject("thumbnails")
                .getJSONObject("high").getString("height");
        this.channelId = snippet.getString("channelId");
    }
}
