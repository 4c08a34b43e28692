/*
 * Holds one public string constant naming a content provider authority.
 */
package com.video.gallery.video.authority;

public class ContentProviderAuthority {
    public static final String CONTENT_AUTHORITY = "com.video.gallery.learn.tajweed.Video";
}
