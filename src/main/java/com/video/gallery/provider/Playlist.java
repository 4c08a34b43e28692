package com.video.gallery.provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the playlists of a channel.
 */
public class Playlist extends YouTubePage<PlaylistItem> {

	public Playlist(JSONObject page) throws JSONException {
		super(page);
	}

	/**
	 * Runs from YouTubePage's constructor, so it can't rely on fields of this class.
	 */
	@Override
	protected PlaylistItem newItem(JSONObject jsonItem) throws JSONException {
		return new PlaylistItem(jsonItem);
	}
}
