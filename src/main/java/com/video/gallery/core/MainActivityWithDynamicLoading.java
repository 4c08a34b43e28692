package com.video.gallery.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.os.Bundle;

import com.video.gallery.R;
import com.video.gallery.provider.MediaContract;

/**
 * {@link MainActivity} that also loads the channel: it creates the sync account, lets the sync
 * framework sync it automatically and periodically, and asks for a sync now.
 */
public class MainActivityWithDynamicLoading extends MainActivity {

	/** The type of the sync account (res/xml/authenticator.xml and syncadapter.xml). */
	public static final String ACCOUNT_TYPE = "com.video.gallery.learn.tajweed.account";

	/** Seconds between two periodic syncs: a day. */
	private static final long SYNC_FREQUENCY = 24 * 60 * 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same name and type on every start, so this is the account added the first time.
		Account account = new Account(getString(R.string.app_name), ACCOUNT_TYPE);
		AccountManager accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
		// addAccountExplicitly returns false when the account exists already, so the sync settings
		// are made only once.
		if (accountManager.addAccountExplicitly(account, null, null)) {
			ContentResolver.setIsSyncable(account, MediaContract.AUTHORITY, 1);
			ContentResolver.setSyncAutomatically(account, MediaContract.AUTHORITY, true);
			// The period is in seconds. Periodic syncs are keyed by account, authority and extras.
			ContentResolver.addPeriodicSync(account, MediaContract.AUTHORITY, new Bundle(), SYNC_FREQUENCY);
		}
		Bundle extras = new Bundle();
		// MANUAL and EXPEDITED ask for a sync now, on every creation of this screen.
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		ContentResolver.requestSync(account, MediaContract.AUTHORITY, extras);
	}
}
