/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player),
 * which no registry serves: only the members that the app calls or implements.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void addFullscreenControlFlag(int controlFlag);

	void cueVideo(String videoId);

	void cuePlaylist(String playlistId, int startIndex, int timeMillis);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void setPlaylistEventListener(PlaylistEventListener listener);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	interface PlaylistEventListener {
		void onPrevious();

		void onNext();

		void onPlaylistEnded();
	}

	/**
	 * ErrorReason has only UNKNOWN in this stub, unlike the YouTube Android Player API, whose enum
	 * also has reasons such as NOT_PLAYABLE and NETWORK_ERROR.
	 */
	enum ErrorReason {
		UNKNOWN
	}
}
