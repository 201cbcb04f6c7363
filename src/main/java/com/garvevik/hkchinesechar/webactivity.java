/*
 * Shows the web page whose address arrives in the launching Intent's ExtraURL extra in a WebView
 * with JavaScript enabled, and loads a banner ad into the same screen. The address is read only in
 * onCreate, and none of the other fields are used after that.
 */
package com.garvevik.hkchinesechar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.SearchView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class webactivity extends Activity {

	public static final String EXTRA_STRING_URL = "ExtraURL";
	private NotificationManager notificationManager;
	private static final int NOTIFICATION_ID = 334231; 
	private WebView webView;
	ActionBar actionBar;
	private String urlstr;
    private SearchView searchView;
    private MenuItem searchMenuItem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        setContentView(R.layout.web);

		Intent intent = getIntent(); 
        Bundle extras = intent.getExtras();
        // getExtras() returns null when the Intent carries no extras, and then this call throws,
        // so callers must put EXTRA_STRING_URL into the Intent.
        urlstr = extras.getString(EXTRA_STRING_URL); 
        Log.d("URLStr", urlstr);
        webView = findViewById(R.id.webViewradio);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(urlstr);

        AdView adView = findViewById(R.id.adViewwebradio);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

    }

}
