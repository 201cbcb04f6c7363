/*
 * Loads the status record and then the character list on a background thread, posts the result to
 * the main thread and shows it in one RecyclerView, as rows or as a four-column grid. hkchars,
 * adapter and isGrid are shared state set together by showList. onResume rebuilds only when the
 * stored isGridView preference differs from the isGrid last shown, and the search box filters
 * whichever adapter is current. The activity is the adapter's click listener: a row tap opens
 * DetailActivity, and reading taps go through the static play, which DetailActivity also calls.
 */
package com.garvevik.hkchinesechar;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevik.hkchinesechar.classes.HKCharModel;

import java.util.List;

/**
 * The start: loads the status record and the character list off the main thread, then shows the
 * list as rows or grid cells by the "isGridView" preference, with a search box and the main menu.
 */
public class MainActivity extends AppCompatActivity implements ItemClickListener {

    private static final String TAG = "MainActivity";
    private RecyclerView recyclerView;
    private hkFontsCharAdapter adapter;
    private List<HKCharModel> hkchars;
    /**
     * Layout mode of the adapter now shown, compared in onResume against the stored preference.
     */
    private boolean isGrid;
    SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.list);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fallback address kept when the status lookup throws, so the list load still
                // runs.
                String dwl_url = "NA";
                try {
                    dwl_url = FastJsonGet.getAppJsonStatus().get(0).getJsonurl();
                } catch (Exception e) {
                    Log.w(TAG, "No status record: " + e);
                }
                try {
                    final List<HKCharModel> values = FastJsonGet.getJson(MainActivity.this, dwl_url);
                    // Views may only be touched on the main thread, so the field and the adapter
                    // are set there; if getJson throws, nothing is posted and adapter stays null.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hkchars = values;
                            showList();
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Cannot read the character list", e);
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter reads isGridView only when it is built, so a changed setting needs a new one.
        if (hkchars != null && isGrid != mPrefs.getBoolean("isGridView", false)) {
            // Skipped while hkchars is still null, since the background load's own showList reads
            // the current setting.
            showList();
        }
    }

    private void showList() {
        isGrid = mPrefs.getBoolean("isGridView", false);
        adapter = new hkFontsCharAdapter(this, hkchars);
        adapter.setClickListener(this);
        // Four cells per row in grid mode; the layout manager and the adapter take their mode from
        // the same preference read.
        recyclerView.setLayoutManager(isGrid ? new GridLayoutManager(this, 4) : new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The menu can appear before the background load finishes, while adapter is still
                // null; typing then filters nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.about) {
            startActivity(new Intent(this, about.class));
        } else if (id == R.id.pthpronounication) {
            startActivity(new Intent(this, pthpronounication.class));
        } else if (id == R.id.strokedirection) {
            startActivity(new Intent(this, strokedirection.class));
        } else if (id == R.id.web) {
            startActivity(new Intent(this, webactivity.class)
                    .putExtra(webactivity.EXTRA_STRING_URL, getString(R.string.weburl)));
        } else {
            // Ids not handled here go to the superclass; each handled id returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View view, HKCharModel model) {
        // The whole model travels in the Intent, so DetailActivity needs no lookup of its own.
        startActivity(new Intent(this, DetailActivity.class).putExtra(DetailActivity.EXTRA_HKCHAR, model));
    }

    @Override
    public void txtPGridClick(View view, HKCharModel model) {
        // Grid cells and row icons map to the same two playbacks: pymp3 names go to
        // VitamioRadioService, jypmp3 names go to MediaPlayerService.
        play(this, VitamioRadioService.class, model.getPymp3(), R.string.pyurl);
    }

    @Override
    public void txtCGridClick(View view, HKCharModel model) {
        play(this, MediaPlayerService.class, model.getJypmp3(), R.string.jypurl);
    }

    @Override
    public void imgPClick(View view, HKCharModel model) {
        play(this, VitamioRadioService.class, model.getPymp3(), R.string.pyurl);
    }

    @Override
    public void imgJClick(View view, HKCharModel model) {
        play(this, MediaPlayerService.class, model.getJypmp3(), R.string.jypurl);
    }

    /**
     * Plays the space-separated clip names from baseurl: VitamioRadioService for the Putonghua
     * .mp3 clips, MediaPlayerService for the Cantonese .wav clips. Both take the same action and
     * extras.
     */
    static void play(Context context, Class<? extends Service> service, String clips, int baseurl) {
        // Example from the tests: for 中, the Putonghua clip string plays as pyurl plus zhong1.mp3,
        // then pyurl plus zhong4.mp3, in order.
        Intent intent = new Intent(context, service);
        intent.setAction(MediaPlayerService.ACTION_START);
        intent.putExtra(MediaPlayerService.EXTRA_STRING_URL, clips);
        intent.putExtra(MediaPlayerService.EXTRA_STRING_BASEURL, context.getString(baseurl));
        context.startService(intent);
    }
}
