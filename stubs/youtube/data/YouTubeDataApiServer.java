/*
 * Stand-in for the YouTube Data API v3 server (https://www.googleapis.com/youtube/v3/): a small
 * server on loopback that serves the "playlists" of a channel and the "playlistItems" of a
 * playlist from a data file (stubs/youtube-channel.json), read on every request, a page at a
 * time (maxResults, pageToken, nextPageToken, pageInfo.totalResults), and a thumbnail image for
 * each playlist and video at an address on itself, in a colour that tells it from its neighbours.
 */
package youtube.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeDataApiServer {
	private static final int THUMB_WIDTH = 48;
	private static final int THUMB_HEIGHT = 36;

	private final File data;
	private final HttpServer server;

	/** Starts serving the channel of the data file on a free loopback port. */
	public YouTubeDataApiServer(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	/** The API address, as the app's setting takes it. */
	public String getUrl() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ server.getAddress().getPort() + "/youtube/v3/";
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String param : query == null ? new String[0] : query.split("&")) {
			String[] pair = param.split("=", 2);
			params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
		}
		String thumbs = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/thumb/";
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] body;
		try {
			JSONObject channel = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
			JSONArray playlists = channel.getJSONArray("playlists");
			JSONArray items = new JSONArray();
			// No API key is asked for, where the real API refuses a request that has none.
			if (path.endsWith("/playlists")) {
				String channelId = channel.getString("channelId");
				for (int i = 0; channelId.equals(params.get("channelId")) && i < playlists.length(); i++) {
					JSONObject playlist = playlists.getJSONObject(i);
					String id = playlist.getString("id");
					items.put(new JSONObject().put("kind", "youtube#playlist").put("id", id)
							.put("snippet", snippet(playlist, thumbs + id + "?n=" + i).put("channelId", channelId)));
				}
				body = page(items, params);
			} else if (path.endsWith("/playlistItems")) {
				for (int i = 0; i < playlists.length(); i++) {
					JSONObject playlist = playlists.getJSONObject(i);
					JSONArray videos = playlist.getJSONArray("videos");
					for (int j = 0; playlist.getString("id").equals(params.get("playlistId")) && j < videos.length(); j++) {
						String videoId = videos.getJSONObject(j).getString("id");
						items.put(new JSONObject().put("kind", "youtube#playlistItem").put("id", playlist.getString("id") + videoId)
								.put("snippet", snippet(videos.getJSONObject(j), thumbs + videoId + "?n=" + j)
										.put("playlistId", playlist.getString("id")).put("position", j)
										.put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", videoId))));
					}
				}
				body = page(items, params);
			} else if (path.startsWith("/thumb/")) {
				// one solid colour, its hue stepped by the golden ratio along the list (n), so that neighbours differ
				float hue = (float) (Integer.parseInt(params.get("n")) * 0.618034 % 1);
				BufferedImage image = new BufferedImage(THUMB_WIDTH, THUMB_HEIGHT, BufferedImage.TYPE_INT_RGB);
				int[] pixels = new int[THUMB_WIDTH * THUMB_HEIGHT];
				Arrays.fill(pixels, Color.HSBtoRGB(hue, 0.6f, 0.8f));
				image.setRGB(0, 0, THUMB_WIDTH, THUMB_HEIGHT, pixels, 0, THUMB_WIDTH);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				type = "image/png";
				body = png.toByteArray();
			} else {
				status = 404;
				body = error(status, "Not Found");
			}
		} catch (JSONException e) {
			status = 500;
			body = error(status, e.getMessage());
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject snippet(JSONObject entry, String thumbUrl) throws JSONException {
		// Only a "high" thumbnail is given; the real API also lists default and medium sizes.
		JSONObject high = new JSONObject().put("url", thumbUrl).put("width", THUMB_WIDTH).put("height", THUMB_HEIGHT);
		return new JSONObject().put("title", entry.getString("title"))
				.put("description", entry.optString("description"))
				.put("thumbnails", new JSONObject().put("high", high));
	}

	/** The page of items that starts at pageToken (an index), of maxResults items (5 by default). */
	private static byte[] page(JSONArray items, Map<String, String> params) throws JSONException, IOException {
		// maxResults is not bounded here; the real API accepts only 0 to 50.
		int max = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5;
		int start = params.containsKey("pageToken") ? Integer.parseInt(params.get("pageToken")) : 0;
		JSONArray page = new JSONArray();
		for (int i = start; i < Math.min(start + max, items.length()); i++) {
			page.put(items.get(i));
		}
		JSONObject result = new JSONObject().put("items", page).put("pageInfo",
				new JSONObject().put("totalResults", items.length()).put("resultsPerPage", max));
		if (start + max < items.length()) {
			// Page tokens are item indexes here, whereas the real API's tokens are opaque strings.
			result.put("nextPageToken", String.valueOf(start + max));
		}
		return result.toString().getBytes("UTF-8");
	}

	private static byte[] error(int code, String message) throws IOException {
		return ("{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}").getBytes("UTF-8");
	}
}
