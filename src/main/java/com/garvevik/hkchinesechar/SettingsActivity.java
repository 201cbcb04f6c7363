package com.garvevik.hkchinesechar;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.codevscolor.materialpreference.activity.MaterialPreferenceActivity;
import com.codevscolor.materialpreference.callback.MaterialPreferenceCallback;

/**
 * Settings screen built by the preference library from an XML resource; no preference change is
 * handled.
 */
public class SettingsActivity extends MaterialPreferenceActivity implements MaterialPreferenceCallback {

    @Override
    public void init(Bundle savedInstanceState) {
        //to set the callback object. The class should implement the MaterialPreferenceCallback interface
        this.setPreferenceChangedListener(this);

        //set true, if you want to use dark theme, false otherwise
        this.useDarkTheme(false);

        //set activity title
        this.setToolbarTitle(getString(R.string.setting_activity_title));

        //set primary color by its position in the library's color list
        setPrimaryColor(18);

        //set the secondary color of the ui by its position
        setDefaultSecondaryColor(this, 5);

        //set the app package name
        setAppPackageName("com.garvevik.hkchinesechar");

        //set preferences resource file
        setXmlResourceName("settingspreference");

    }

    @Override
    public void onPreferenceSettingsChanged(SharedPreferences sharedPreferences, String s) {
    }

    @Override
    public void finish() {
        // Zero animation ids turn off the exit transition, so the screen closes without the
        // default slide.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
