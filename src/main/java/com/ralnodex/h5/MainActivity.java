package com.ralnodex.h5;

/**
 * The launcher activity: the game page with its splash.
 */
public class MainActivity extends JYBaseActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }
}
