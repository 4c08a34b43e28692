/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), which no registry
 * serves: a request built by its Builder, with nothing in it.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
