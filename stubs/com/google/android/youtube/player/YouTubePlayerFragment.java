/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerFragment, which no registry serves.
 * There is no player service here: initialize() answers on the main looper, later, as the real
 * one does, with a player that keeps what it was asked to cue and the listeners it was given,
 * so that a run can play the player's part by calling them. A fragment restored from its saved
 * state answers with a restored player (wasRestored) that has cued what the saved one had.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
	private Player player;
	private Bundle restoredState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoredState = savedInstanceState == null ? null : savedInstanceState.getBundle("player");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (player != null) {
			Bundle state = new Bundle();
			state.putString("video", player.cuedVideo);
			state.putString("playlist", player.cuedPlaylist);
			state.putInt("index", player.cuedIndex);
			outState.putBundle("player", state);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		player = new Player();
		final boolean wasRestored = restoredState != null;
		if (wasRestored) {
			player.cuedVideo = restoredState.getString("video");
			player.cuedPlaylist = restoredState.getString("playlist");
			player.cuedIndex = restoredState.getInt("index");
			restoredState = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerFragment.this, player, wasRestored);
			}
		});
	}

	/** The stand-in player: it plays nothing and keeps what it was given. */
	public static class Player implements YouTubePlayer {
		public String cuedVideo;
		public String cuedPlaylist;
		public int cuedIndex;
		public PlayerStateChangeListener playerStateChangeListener;
		public PlaybackEventListener playbackEventListener;
		public PlaylistEventListener playlistEventListener;

		/**
		 * Does nothing, where the real player applies the flag to its fullscreen behaviour.
		 */
		@Override
		public void addFullscreenControlFlag(int controlFlag) {
		}

		@Override
		public void cueVideo(String videoId) {
			cuedVideo = videoId;
		}

		@Override
		public void cuePlaylist(String playlistId, int startIndex, int timeMillis) {
			cuedPlaylist = playlistId;
			cuedIndex = startIndex;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			playerStateChangeListener = listener;
		}

		@Override
		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackEventListener = listener;
		}

		@Override
		public void setPlaylistEventListener(PlaylistEventListener listener) {
			playlistEventListener = listener;
		}
	}
}
