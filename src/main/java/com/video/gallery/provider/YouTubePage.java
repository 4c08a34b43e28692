package com.video.gallery.provider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a YouTube Data API list: its items, the token of the next page and the number
 * of results over all pages.
 */
public abstract class YouTubePage<T> {

	/* Number of results over all pages (pageInfo.totalResults). */
	public final int totalResults;

	private final String nextPageToken;

	private final List<T> items = new ArrayList<T>();

	protected YouTubePage(JSONObject page) throws JSONException {
		// Throws JSONException when pageInfo or totalResults is missing, and below when items is.
		totalResults = page.getJSONObject("pageInfo").getInt("totalResults");
		// null on the last page, which has no nextPageToken.
		nextPageToken = page.optString("nextPageToken", null);
		JSONArray jsonItems = page.getJSONArray("items");
		for (int i = 0; i < jsonItems.length(); i++) {
			// newItem runs before the subclass's constructor body.
			items.add(newItem(jsonItems.getJSONObject(i)));
		}
	}

	protected abstract T newItem(JSONObject jsonItem) throws JSONException;

	public int getCount() {
		return items.size();
	}

	public T getItem(int position) {
		// Throws IndexOutOfBoundsException outside 0 to getCount() - 1.
		return items.get(position);
	}

	/* The token of the page that follows the item at position, or null when no item of this page is at position. */
	public String getNextPageToken(int position) {
		// All items of a page share its token: with 5 items, positions 0 to 4 give it and 5 gives
		// null.
		return position >= 0 && position < items.size() ? nextPageToken : null;
	}
}
