/*
 * Plays a space-separated list of audio clips one after another as a started service.
 * onStartCommand splits the URL extra into mp3UrlList and starts a PrepareAndPlay thread for the
 * first entry. That thread builds a MediaPlayer pointed at baseurl plus the clip name plus ".wav"
 * and prepares it asynchronously; onPrepared starts playback, and onCompletion starts the next
 * thread until the list or READING_LIMIT runs out. The static STATE and the mp3tracks counter are
 * shared between the service callbacks and these threads. A stop intent or the end of the list
 * releases the player, stops the service and sends the local NOTIF_COMPLETE_MP3 broadcast.
 */
package com.garvevik.hkchinesechar;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garvevik.hkchinesechar.utils.Utils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * ACTION_START and ACTION_STOP are compared with the intent action in onStartCommand; an
     * intent with any other action does nothing.
     */
    public static final String ACTION_START = "StartService";
    public static final String ACTION_STOP = "StopService";
    public static final String EXTRA_STRING_URL = "ExtraURL";
    public static final String EXTRA_STRING_BASEURL = "http";
    public static final String NOTIF_COMPLETE_MP3 = "HKCHAR_Complete_MP3_Reading";
    /**
     * Caps how many clips one request plays. onCompletion only chains while mp3tracks is below it,
     * so a 20-entry list plays entries 0 to 14, and onStartCommand shows a toast.
     */
    private static final int READING_LIMIT = 15;
    public static final int SLEEP_TIMER_OFF = 0;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_STARTED = 1;
    /**
     * Static so that the static stopService can read it without an instance. It becomes
     * STATE_STARTED once a player is being prepared and goes back to STATE_STOPPED when the player
     * is released.
     */
    public static int STATE = STATE_STOPPED;
    public String STATION_NAME = "";
    public static final float VOLUME_NORMAL = 1.0f;
    public static final float VOLUME_DUCK = 0.2f;
    private static final int NOTIFICATION_ID = 264232;
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;
    private String parsedurl;
    private String rawurl;
    private int retry;
    private boolean running = true;
    private String bitrate;
    private String notificationText;
    public static String recordingurl;
    public static String recordingname;
    private Context ctx;
    private NotificationManager nm;
    private boolean mServiceReceiverRegistered;
    private boolean mAudioNoisyReceiverRegistered;
    private ServiceReceiver serviceReceiver;
    private boolean countdown_ten = false;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private MediaPlayer mediaPlayer;
    private long timestamp;
    /**
     * Filled by onStartCommand by splitting the URL extra on single spaces, and indexed by
     * mp3tracks.
     */
    String[] mp3UrlList;
    private String streamingurl;
    /**
     * Prefix taken from the EXTRA_STRING_BASEURL extra and placed before every clip name in
     * PrepareAndPlay.
     */
    private String baseurl;
    FileOutputStream outStream;
    BufferedInputStream inStream;

    public static Runnable stateChangeListener;
    private String ic_logo_url;
    private PendingIntent mainActivityPendingIntent;
    private PendingIntent stopPendingIntent;
    private PendingIntent startPendingIntent;
    private PendingIntent pausePendingIntent;
    private PendingIntent errorPendingIntent;

    //Resuming
    private String mCurrentMediaId;
    private Intent lastIntent;

    //Focus Audio
    private AudioManager mAudioManager;

    private int mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
    private boolean mPlayOnFocusGain;

    private final IntentFilter mAudioNoisyIntentFilter
            = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * Counts clips whose data source was set. Because it grows after each accepted setDataSource,
     * it is also the index of the next clip that onCompletion plays.
     */
    private int mp3tracks = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = getApplicationContext();

        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * The flag keeps register and unregister from running twice for the same receiver.
     */
    public void registerServiceReceiver() {
        if (!mServiceReceiverRegistered) {
            serviceReceiver.register();
            mServiceReceiverRegistered = true;
        }
    }

    public void unregisterServiceReceiver() {
        if (mServiceReceiverRegistered) {
            serviceReceiver.unregister();
            mServiceReceiverRegistered = false;
        }
    }

    /**
     * Once registered, listens for phone-state, connectivity and noisy-audio broadcasts, but
     * onReceive returns without acting on any intent.
     */
    private class ServiceReceiver extends BroadcastReceiver {
        /**
         * Both snapshots are computed once when the receiver is constructed and are refreshed by
         * isAllowPlay.
         */
        private boolean isActiveCall = isActiveCall();
        private NetworkInfo activeNetwork = getActivNetwork();

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
        }

        /**
         * Refreshes both the call snapshot and the network snapshot, but the result depends only
         * on whether a connected network was found.
         */
        public boolean isAllowPlay() {
            activeNetwork = getActivNetwork();
            isActiveCall = isActiveCall();
            return activeNetwork != null && activeNetwork.isConnected();
        }

        /**
         * Ringing and off-hook both count as an active call, since only CALL_STATE_IDLE gives
         * false.
         */
        private boolean isActiveCall() {
            TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            return telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        }

        // Returns the first connected network, or null if none is connected
        @SuppressWarnings("deprecation")
        private NetworkInfo getActivNetwork() {
            final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Before Android M it walks getAllNetworkInfo; from M on it walks getAllNetworks and
            // looks up the NetworkInfo for each one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                for (final NetworkInfo ni : cm.getAllNetworkInfo()) {
                    if (ni.isConnected()) {
                        return ni;
                    }
                }
            } else {
                for (final Network n : cm.getAllNetworks()) {
                    final NetworkInfo ni = cm.getNetworkInfo(n);
                    if (ni.isConnected()) {
                        return ni;
                    }
                }
            }
            return null;
        }

        @SuppressWarnings("ConstantConditions")
        public void register() {
            // Any exception from building the filter or registering is swallowed and not reported
            // to the caller.
            try {
                final IntentFilter filter = new IntentFilter();
                filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                registerReceiver(this, filter);
            } catch (final Exception ignored) {
            }
        }

        @SuppressWarnings("ConstantConditions")
        public void unregister() {
            try {
                unregisterReceiver(this);
            } catch (final Exception ignored) {
            }
        }
    }

    /**
     * Keeps Wi-Fi and the CPU awake during playback. Each lock is created lazily, tagged with
     * NOTIFICATION_ID as a string, and acquired only when not already held, so a single unlock
     * releases it. Wi-Fi uses the high-performance mode from Honeycomb MR1 on.
     */
    private void lock() {
        if (wifiLock == null) {
            final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? WifiManager.WIFI_MODE_FULL_HIGH_PERF : WifiManager.WIFI_MODE_FULL, String.valueOf(NOTIFICATION_ID));
        }
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }

        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, String.valueOf(NOTIFICATION_ID));
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * The null and isHeld checks let this run before lock or more than once without releasing a
     * lock that is not held.
     */
    private void unlock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        //Invoked when playback of a media source has completed.
        if (mp3tracks < mp3UrlList.length && mp3tracks < READING_LIMIT) {
            // mp3tracks already points past the clip that just ended. For a 3-entry list,
            // completions at mp3tracks 1 and 2 start entries 1 and 2, and the completion at 3
            // falls through to the stop branch.
            PrepareAndPlay playAsync = new PrepareAndPlay(mp3UrlList[mp3tracks]);
            playAsync.start();
        } else if (mediaPlayer != null) {
            // Reached when the list or the limit is used up. The null check means a completion
            // that arrives after release does nothing.
            STATE = STATE_STOPPED;
            mediaPlayer.release();
            mediaPlayer = null;
            stopSelf();
            //inform user
            Intent completeIntent = new Intent(NOTIF_COMPLETE_MP3);
            // Sent through LocalBroadcastManager, so only receivers inside this app registered for
            // NOTIF_COMPLETE_MP3 learn that reading has finished.
            LocalBroadcastManager.getInstance(this).sendBroadcast(completeIntent);
        }
    }

    /**
     * The argument is not used; the service stops, marks itself stopped and reports completion
     * only when a player exists.
     */
    private void actionStop(int state) {
        if (mediaPlayer != null) {
            //Stop Play
            if (STATE == STATE_STARTED) {
                // stop is called only while STATE says started, and release follows whenever a
                // player exists.
                mediaPlayer.stop();
            }
            STATE = STATE_STOPPED;
            mediaPlayer.release();
            mediaPlayer = null;
            stopSelf();
            //inform user
            Intent completeIntent = new Intent(NOTIF_COMPLETE_MP3);
            LocalBroadcastManager.getInstance(this).sendBroadcast(completeIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command restarts counting from the first clip.
        mp3tracks = 0;
        if (intent != null) {
            if (intent.getAction().equals(ACTION_START)) {
                streamingurl = intent.getStringExtra(EXTRA_STRING_URL);
                baseurl = intent.getStringExtra(EXTRA_STRING_BASEURL);
                // Splitting on one space drops trailing empty strings. A URL extra made only of
                // spaces gives an empty array, so nothing plays, while an empty string gives one
                // empty entry.
                mp3UrlList = streamingurl.split(" ");
                if (mp3UrlList.length > 0) {
                    PrepareAndPlay playAsync = new PrepareAndPlay(mp3UrlList[mp3tracks]);
                    playAsync.start();
                }
                if (mp3UrlList.length > READING_LIMIT) {
                    // The toast only warns; the whole list is kept, and onCompletion enforces the
                    // limit.
                    Utils.toastlong(ctx, getString(R.string.reading_limit, READING_LIMIT));
                }
            } else if (intent.getAction().equals(ACTION_STOP)) {
                actionStop(STATE_STOPPED);
            }
        }
        // With START_NOT_STICKY, the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients control the service only through start intents.
        return null;
    }

    @Override
    public void onPrepared(MediaPlayer mMediaPlayer) {
        try {
            // prepareAsync returns at once, so playback can begin only here, after the player
            // reports it is ready.
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e("onPrepared", "Prepare error", e);
        }
    }

    /**
     * Sends ACTION_STOP through startService only while STATE is not stopped, so calling it when
     * nothing plays does not create the service.
     */
    public static void stopService(Context context) {
        if (STATE != STATE_STOPPED) {
            Intent intent = new Intent(context, MediaPlayerService.class);
            intent.setAction(MediaPlayerService.ACTION_STOP);
            context.startService(intent);
        }
    }

    /**
     * A new thread is started for each clip, so player setup and data-source loading run off the
     * main thread.
     */
    private class PrepareAndPlay extends Thread {
        String mp3urlstr;

        public PrepareAndPlay(String url) {
            // A name without a slash is used as it is. Otherwise only its first character is
            // dropped, so "/b" becomes baseurl + "b.wav" and "ab/c" becomes baseurl + "b/c.wav".
            if (!url.contains("/")) {
                mp3urlstr = baseurl + url + ".wav";
            } else {
                url = url.substring(1);
                mp3urlstr = baseurl + url + ".wav";
            }
        }

        @Override
        public void run() {
            // The timestamp captured here is compared before each attempt, and the thread returns
            // without making a player if the two differ.
            final long time = timestamp;
            // Releasing the previous clip's player first keeps one MediaPlayer alive at a time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            while (mediaPlayer == null) {
                try {
                    if (time != timestamp) {
                        return;
                    }
                    mediaPlayer = new MediaPlayer();
                    try {
                        if (mp3urlstr != null) {
                            // A null URL is turned into IllegalArgumentException, so it takes the
                            // same path as a rejected URL, which requests a stop through
                            // stopService.
                            mediaPlayer.setDataSource(mp3urlstr);
                            // Counted only after setDataSource returns, so the index used by
                            // onCompletion advances only for accepted URLs.
                            mp3tracks++;
                        } else {
                            throw new IllegalArgumentException();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        stopService(MediaPlayerService.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    // Listeners are attached before prepareAsync, so they are in place when the
                    // player reports back.
                    mediaPlayer.setOnCompletionListener(MediaPlayerService.this);
                    mediaPlayer.setOnPreparedListener(MediaPlayerService.this);
                    mediaPlayer.prepareAsync();
                    // STATE is set as soon as preparation is requested, before playback has
                    // actually begun.
                    STATE = STATE_STARTED;
                    return;
                } catch (final Exception e) {
                    // This catch unregisters the receiver, releases the locks, leaves the
                    // foreground and stops the service. If the player was already assigned, the
                    // loop ends and the final stopService runs; only a failure before assignment
                    // repeats the loop.
                    Log.e("RadioService", "Prepare error", e);
                    unregisterServiceReceiver();
                    unlock();
                    stopForeground(true);
                    stopSelf();
                }
            }

            // Reached only after a failure left mediaPlayer set; STATE then decides whether a stop
            // intent is sent.
            stopService(MediaPlayerService.this);
        }
    }
}
