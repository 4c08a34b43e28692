/*
 * Entry screen that starts MainActivityWithDynamicLoading and finishes itself at once, so it is
 * not left on the back stack behind that activity.
 */
package com.video.gallery.learn.tajweed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.video.gallery.core.MainActivityWithDynamicLoading;

public class MainActivityLauncher extends Activity {

    /** Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivityWithDynamicLoading.class);

        startActivity(intent);
        finish();
    }


}
