package com.video.framework.rest;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * A content provider that fills its database from RESTful requests: each response goes to a
 * {@link ResponseHandler}, which stores what it reads through
 * {@link #insert(Uri, ContentValues, SQLiteDatabase)}, and the thumbnails are cached in files.
 */
public abstract class RESTfulContentProvider extends ContentProvider {
	/**
	 * Tag for the warnings this class logs.
	 */
	private static final String TAG = "RESTfulContentProvider";

	/**
	 * The database that the three-argument insert below is given.
	 */
	public abstract SQLiteDatabase getDatabase();

	public abstract Uri insert(Uri uri, ContentValues values, SQLiteDatabase db);

	/** The file of the cache directory that holds the thumbnail of the given id. */
	public String getCacheName(String id) {
		return new File(getContext().getCacheDir(), id).getAbsolutePath();
	}

	/** Downloads the content at url into the cache file of the given id. */
	public void cacheUri2File(String id, String url) {
		try {
			HttpResponse response = get(url);
			// Opened only after the GET succeeded, so a failed request leaves an earlier cache
			// file of the id untouched.
			OutputStream out = new FileOutputStream(getCacheName(id));
			try {
				response.getEntity().writeTo(out);
			} finally {
				// Closed even when writing fails; a partly written file then stays under the id.
				out.close();
			}
		} catch (IOException e) {
			// Failures are only logged, and the caller is not told.
			Log.w(TAG, "Cannot cache " + url, e);
		}
	}

	public boolean deleteFile(String id) {
		// False when no such file exists or it can't be deleted.
		return new File(getCacheName(id)).delete();
	}

	/**
	 * GETs url through HttpURLConnection, as an httpclient HttpResponse (httpclient's own SSL
	 * socket factory clashes with the org.apache.http.conn.ssl classes of Android's framework).
	 * An error status throws IOException.
	 */
	private static HttpResponse get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Reading the status sends the request. For a status of 400 or more, getInputStream below
		// throws IOException.
		int status = connection.getResponseCode();
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
		response.setEntity(new InputStreamEntity(connection.getInputStream()));
		return response;
	}

	/**
	 * GETs url and hands the response to the handler, then each page that the handler names
	 * (url with its pageToken), while the handler has a next one.
	 */
	protected void queryRequest(String url, ResponseHandler handler) throws IOException {
		String pageUrl = url;
		// do-while, so the first page is always fetched, whatever hasNext() would say.
		do {
			handler.handleResponse(get(pageUrl), Uri.parse(pageUrl));
			// Built from the first url, never the last page's, so tokens don't pile up:
			// url?part=snippet gives url?part=snippet&pageToken=TOKEN. url must already hold a
			// query. getNextURL() is also asked after the last page, and that URL goes unused.
			pageUrl = url + "&pageToken=" + Uri.encode(handler.getNextURL());
		} while (handler.hasNext());
	}
}
