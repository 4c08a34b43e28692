package com.video.gallery.provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the videos of a playlist.
 */
public class PlaylistVideo extends YouTubePage<PlaylistVideoItem> {

	public PlaylistVideo(JSONObject page) throws JSONException {
		super(page);
	}

	/**
	 * Runs from YouTubePage's constructor, before any field of this class is set.
	 */
	@Override
	protected PlaylistVideoItem newItem(JSONObject jsonItem) throws JSONException {
		return new PlaylistVideoItem(jsonItem);
	}
}
