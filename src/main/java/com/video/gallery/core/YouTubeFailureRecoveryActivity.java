package com.video.gallery.core;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.video.gallery.R;

/**
 * Base of the player screens: recovers from a failed player initialization through the
 * player's error dialog, and initializes again on return from it.
 */
public abstract class YouTubeFailureRecoveryActivity extends Activity implements
		YouTubePlayer.OnInitializedListener {

	/**
	 * Tells the error dialog's result apart in onActivityResult.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			// The dialog starts the recovery activity for a result with this request code.
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code counts, so initialization is retried even when the user backed out.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retry initialization if the user performed a recovery action
			getYouTubePlayerProvider().initialize(getResources().getString(R.string.developer_key), this);
		}
	}

	/**
	 * The player view or fragment whose initialize() is retried.
	 */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
