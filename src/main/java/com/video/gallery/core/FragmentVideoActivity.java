/*
 * Plays one YouTube video or a cued playlist in an embedded player fragment, titled and shared
 * from the intent extras that started it. onCreate reads the extras into fields and starts player
 * initialization with this activity as the listener. onInitializationSuccess later receives the
 * player and cues content from those same fields, so the extras must be read before that callback
 * arrives. The options menu builds a plain-text share intent from the video id and title. An
 * optional in-app banner opens a store page when tapped.
 */
package com.video.gallery.core;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.video.gallery.R;

public class FragmentVideoActivity extends YouTubeFailureRecoveryActivity {

	YouTubePlayer player;
	String VIDEO = "";
	String VIDEO_TITLE = "";
	String PLAYLIST_TITLE = "";
	String CUE_VIDEOS_PLAYLIST = "";
	boolean CUE_VIDEOS = false;
	int CUE_VIDEOS_PLAYLIST_INDEX = 0;
	private TextView tv;
	private ShareActionProvider mShareActionProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragments_video);

		// The fragment is found in the layout set just above, so setContentView must run first or
		// this lookup returns null.
		YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager()
				.findFragmentById(R.id.youtube_fragment);
		youTubePlayerFragment.initialize(getResources().getString(
				R.string.developer_key), this);

		// A boolean resource decides whether the banner is wired; when it is false the ad image is
		// left as the layout defines it.
		boolean enable_internal_banner = getResources().getBoolean(
				R.bool.enable_banner_internal);

		if (enable_internal_banner) {
			addListenerOnButton();
		}

		Intent intent = getIntent();
		// getStringExtra replaces the empty-string defaults and returns null for any extra the
		// caller did not supply.
		VIDEO = intent.getStringExtra("VIDEO_ID");
		VIDEO_TITLE = intent.getStringExtra("VIDEO_TITLE");
		PLAYLIST_TITLE = intent.getStringExtra("PLAYLIST_TITLE");
		CUE_VIDEOS = intent.getBooleanExtra("CUE_VIDEOS", false);
		// Playlist mode shows only the playlist title, for example "Basics"; single-video mode
		// joins both, for example "Basics: Lesson 1".
		if (CUE_VIDEOS) {
			CUE_VIDEOS_PLAYLIST = intent.getStringExtra("CUE_VIDEOS_PLAYLIST");
			CUE_VIDEOS_PLAYLIST_INDEX = intent.getIntExtra(
					"CUE_VIDEOS_PLAYLIST_INDEX", 0);
			tv = (TextView) findViewById(R.id.title);
			tv.setText(PLAYLIST_TITLE);
		} else {
			tv = (TextView) findViewById(R.id.title);
			tv.setText(PLAYLIST_TITLE + ": " + VIDEO_TITLE);
		}

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		this.player = player;

		player.addFullscreenControlFlag(8);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		// A restored player keeps what it had loaded, so content is cued only on a fresh
		// initialization; cueing loads content without starting playback.
		if (!wasRestored) {
			if (CUE_VIDEOS) {
				// Starts the playlist at the index from the intent, which defaults to 0, at time
				// offset 0.
				player.cuePlaylist(CUE_VIDEOS_PLAYLIST,
						CUE_VIDEOS_PLAYLIST_INDEX, 0);
			} else {
				player.cueVideo(VIDEO);
			}
		}

	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerFragment) getFragmentManager().findFragmentById(
				R.id.youtube_fragment);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has built the layout, so the font helper receives the full decor
		// view hierarchy.
		FontUtils.setRobotoFont(this, (ViewGroup) getWindow().getDecorView());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		MenuItem shareItem = menu.findItem(R.id.menu_item_share);

		// Getting the actionprovider
		mShareActionProvider = (ShareActionProvider) shareItem
				.getActionProvider();

		Intent myIntent = new Intent(Intent.ACTION_SEND);
		myIntent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.app_name) + ": "
						+ VIDEO_TITLE);
		// The share text is a fixed YouTube URL prefix followed by the video id read in onCreate.
		myIntent.putExtra(Intent.EXTRA_TEXT, "http://www.youtube.com/v/"
				+ VIDEO);
		myIntent.setType("text/plain");

		mShareActionProvider.setShareIntent(myIntent);
		return true;
	}
	
	public void addListenerOnButton() {

		ImageView image = (ImageView) findViewById(R.id.ad);
		image.setVisibility(View.VISIBLE);

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String market_url = getResources().getString(R.string.banner_url);
				// The banner_url resource becomes the id query value of a store details address,
				// which is opened by whatever app handles ACTION_VIEW for it.
				String appStoreUrl = "http://market.android.com/details?id=" + market_url;
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(appStoreUrl));
				startActivity(marketIntent);
			}

		});
	}

}
