package com.garvevik.hkchinesechar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevik.hkchinesechar.classes.HKCharModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a person does: starts it, waits for its threads, reads what it shows. */
final class AppRunner {

    private AppRunner() {
    }

    /** Runs the main looper until done holds, while the app's own threads work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The ten-second cap makes a stuck load fail with "timed out" instead of hanging the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Robolectric's paused main looper runs posted work only when idled. Without this,
            // runOnUiThread callbacks never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short sleep gives the app's real worker threads time to run between idles.
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the app's threads and the main looper run for a while, for checks that nothing happens. */
    static void settle() throws InterruptedException {
        // Let the real threads run first, then the looper, so the work they post is also done
        // before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Starts the app as the launcher does and waits until its list is shown. */
    static ActivityController<MainActivity> startApp() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.list);
        // The adapter is set only once the background load has posted back.
        waitFor(() -> list.getAdapter() != null);
        return controller;
    }

    /** Taps the list's row at position, as a person does, and opens the detail that it asks for. */
    static Activity openDetail(MainActivity main, int position) throws InterruptedException {
        row(main.findViewById(R.id.list), position).performClick();
        // Under Robolectric the tap only records the Intent; building the activity from it does
        // the launch.
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The characters that the list shows, in order. */
    static List<String> shown(RecyclerView list) {
        // filteredArray holds what the adapter shows after any filter.
        return chars(((hkFontsCharAdapter) list.getAdapter()).filteredArray);
    }

    /** Filters as the search box does and returns the characters that the adapter then holds. */
    static List<String> search(Filterable adapter, String text) throws InterruptedException {
        boolean[] done = {false};
        // The filter runs off the main thread and its listener is posted to the main looper, so
        // wait for it.
        adapter.getFilter().filter(text, count -> done[0] = true);
        waitFor(() -> done[0]);
        return chars(adapter instanceof CharAdapter ? ((CharAdapter) adapter).filteredArray
                : ((hkFontsCharAdapter) adapter).filteredArray);
    }

    /** The characters of rows, in order; none for a list that a failed search left null. */
    static List<String> chars(List<HKCharModel> rows) {
        List<String> chars = new ArrayList<>();
        if (rows != null) {
            for (HKCharModel row : rows) {
                chars.add(row.getHkchar());
            }
        }
        return chars;
    }

    static List<DataSource> clips(String... urls) {
        List<DataSource> clips = new ArrayList<>();
        for (String url : urls) {
            clips.add(DataSource.toDataSource(url));
        }
        return clips;
    }

    static View row(RecyclerView list, int position) throws InterruptedException {
        // Scroll first so the row gets laid out. A position that is not laid out has no view
        // holder.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view under root whose text is text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A playback service started as the app starts it, with the clips it has played so far. */
    static final class Playback {
        final List<DataSource> played = new ArrayList<>();
        int completed;
        ServiceController<? extends Service> service;
    }

    /** Starts the service that intent names; each clip lasts millis. */
    static Playback start(Intent intent, int millis) {
        Playback playback = new Playback();
        // Records every clip handed to a MediaPlayer. The provider is static, so the latest
        // start() replaces any earlier one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            synchronized (playback.played) {
                playback.played.add(source);
            }
            // Each clip lasts millis and takes 10 ms to prepare.
            return new ShadowMediaPlayer.MediaInfo(millis, 10);
        });
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // Counts every completion broadcast; play() waits only for the first.
                playback.completed++;
            }
        }, new IntentFilter(MediaPlayerService.NOTIF_COMPLETE_MP3));
        // The Intent names only a class, so the service class is picked by that name.
        playback.service = intent.getComponent().getClassName().endsWith("VitamioRadioService")
                ? Robolectric.buildService(VitamioRadioService.class, intent)
                : Robolectric.buildService(MediaPlayerService.class, intent);
        // Flags 0 and startId 1, as for the first start of the service.
        playback.service.create().startCommand(0, 1);
        return playback;
    }

    /** Plays the clips of intent until the service broadcasts NOTIF_COMPLETE_MP3. */
    static List<DataSource> play(Intent intent) throws InterruptedException {
        Playback playback = start(intent, 100);
        // 100 ms per clip keeps two-clip playback short.
        waitFor(() -> playback.completed > 0);
        return playback.played;
    }
}
