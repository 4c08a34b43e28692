package com.video.framework.rest;

import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Handles the response of one page of a RESTful request, and names the page that follows.
 */
public interface ResponseHandler {

	/** Stores what the response holds; a response that can't be read throws IOException. */
	void handleResponse(HttpResponse response, Uri uri) throws IOException;

	/** Whether another page follows the one handled last. */
	boolean hasNext();

	/** The token of the page that follows the one handled last. */
	String getNextURL();
}
