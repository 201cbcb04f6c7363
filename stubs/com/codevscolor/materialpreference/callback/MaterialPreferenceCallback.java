// Stand-in for the preference library's callback: told of each preference that the person changes.
package com.codevscolor.materialpreference.callback;

import android.content.SharedPreferences;

public interface MaterialPreferenceCallback {

    void onPreferenceSettingsChanged(SharedPreferences sharedPreferences, String key);
}
