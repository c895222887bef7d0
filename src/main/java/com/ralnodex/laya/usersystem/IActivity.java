/*
 * Lists the lifecycle and event callbacks that the hosting activity passes on one by one to an
 * implementer. onCreate is the only callback that also hands over the activity.
 */
package com.ralnodex.laya.usersystem;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * The activity callbacks that the hosting activity forwards to the user system.
 */
public interface IActivity {
    void onCreate(Bundle savedInstanceState, Activity ac);
    void onRestart();
    void onPause();
    void onStart();
    void onResume();
    /**
     * Takes both bundles, matching the activity overload that carries a persistable bundle.
     */
    void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState);
    void onStop();
    void onDestroy();
    void onWindowFocusChanged(boolean hasFocus);
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onConfigurationChanged(Configuration newConfig);
    void onBackPressed();
}
