package com.garvevik.hkchinesechar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

public class about extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View aboutPage = new AboutPage(this)
                .isRTL(false)
                .setImage(R.mipmap.ic_launcher)
                .setDescription(getString(R.string.description, getString(R.string.app_name)))
                .addItem(new Element().setTitle(getString(R.string.buildversion) + " " + BuildConfig.VERSION_NAME))
                .addEmail("support@app.example")
                .addPlayStore(getPackageName())
                .addItem(getPrivacyPolicyElement())
                .addItem(getCopyRightsElement())
                .create();

        setContentView(aboutPage);
    }

    Element getCopyRightsElement() {
        Element copyRightsElement = new Element();
        // The copy_right string is formatted with the current calendar year, read once when the
        // element is built.
        final String copyrights = String.format(getString(R.string.copy_right), Calendar.getInstance().get(Calendar.YEAR));
        copyRightsElement.setTitle(copyrights);
        copyRightsElement.setIconDrawable(R.drawable.about_icon_copy_right);
        copyRightsElement.setIconTint(R.color.about_item_icon_color);
        copyRightsElement.setGravity(Gravity.CENTER);
        copyRightsElement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast repeats the same formatted text, captured in the final local.
                Toast.makeText(about.this, copyrights, Toast.LENGTH_SHORT).show();
            }
        });
        return copyRightsElement;
    }

    Element getPrivacyPolicyElement() {
        Element privacyPolicyElement = new Element();
        privacyPolicyElement.setTitle(getString(R.string.privacy));
        privacyPolicyElement.setIconDrawable(R.drawable.ic_info_outline_black_24dp);
        privacyPolicyElement.setIconTint(R.color.about_item_icon_color);
        privacyPolicyElement.setGravity(Gravity.LEFT);
        privacyPolicyElement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link comes from the privacyurl string resource and is handed to ACTION_VIEW,
                // so whatever app handles that URI opens it.
                Uri uri = Uri.parse(getString(R.string.privacyurl));
                Intent aboutIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(aboutIntent);
            }
        });
        return privacyPolicyElement;
    }
}
