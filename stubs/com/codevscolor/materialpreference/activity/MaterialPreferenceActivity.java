// Stand-in for the preference library's activity: onCreate calls init, then lists the preferences
// of the XML resource named by setXmlResourceName, in the package named by setAppPackageName, and
// reports each change to the callback. The colour positions index the library's own colour list,
// which isn't rebuilt here, so they have no effect.
package com.codevscolor.materialpreference.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.codevscolor.materialpreference.callback.MaterialPreferenceCallback;

public abstract class MaterialPreferenceActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String XML_ID = "xmlId";
    private MaterialPreferenceCallback callback;
    private String toolbarTitle;
    private String appPackageName;
    private String xmlResourceName;

    public abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        setTitle(toolbarTitle);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt(XML_ID, getResources().getIdentifier(xmlResourceName, "xml", appPackageName));
            PreferencesFragment fragment = new PreferencesFragment();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (callback != null) {
            callback.onPreferenceSettingsChanged(sharedPreferences, key);
        }
    }

    public void setPreferenceChangedListener(MaterialPreferenceCallback callback) {
        this.callback = callback;
    }

    public void useDarkTheme(boolean dark) {
        getDelegate().setLocalNightMode(dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public void setToolbarTitle(String title) {
        this.toolbarTitle = title;
    }

    public void setPrimaryColor(int position) {
    }

    public void setDefaultSecondaryColor(Context context, int position) {
    }

    public void setAppPackageName(String packageName) {
        this.appPackageName = packageName;
    }

    public void setXmlResourceName(String name) {
        this.xmlResourceName = name;
    }

    public static class PreferencesFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(getArguments().getInt(XML_ID));
        }
    }
}
