/*
 * Plays a space-separated list of MP3 clips in sequence using the IjkMediaPlayer library.
 * onStartCommand splits the URL extra and starts a PrepareAndPlay thread; onPrepared starts
 * playback, and onCompletion chains to the next clip until the list or READING_LIMIT is used up.
 * The static STATE and the mp3tracks counter are shared between the service callbacks and the
 * worker threads. Stopping releases the player, stops the service and sends the local
 * NOTIF_COMPLETE_MP3 broadcast.
 */
package com.garvevik.hkchinesechar;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garvevik.hkchinesechar.utils.Utils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VitamioRadioService extends Service implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {

    public static final String ACTION_START = "StartService";
    public static final String ACTION_STOP = "StopService";
    public static final String EXTRA_STRING_URL = "ExtraURL";
    public static final String EXTRA_STRING_BASEURL = "http";
    public static final String NOTIF_COMPLETE_MP3 = "HKCHAR_Complete_MP3_Reading";
    /**
     * Upper bound on clips per request, checked in onCompletion; a longer list only triggers a
     * toast.
     */
    private static final int READING_LIMIT = 15;
    public static final int SLEEP_TIMER_OFF = 0;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_STARTED = 1;
    /**
     * Static so that the static stopService can read it. It is STATE_STARTED once prepareAsync is
     * requested and STATE_STOPPED after release.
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
    private boolean countdown_ten = false;
    private IMediaPlayer mediaPlayer;
    private long timestamp;
    String[] mp3UrlList;
    private String streamingurl;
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
    private boolean mAudioNoisyReceiverRegistered;
    private boolean mServiceReceiverRegistered;

    private final IntentFilter mAudioNoisyIntentFilter
            = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * Both the count of accepted clips and the index of the next one to play; each start command
     * resets it to 0.
     */
    private int mp3tracks = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = getApplicationContext();
        // The native player libraries have to be loaded before PrepareAndPlay builds any
        // IjkMediaPlayer.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** Called when MediaPlayer has done */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        //Invoked when playback of a media source has completed.
        if (mp3tracks < mp3UrlList.length && mp3tracks < READING_LIMIT) {
            // mp3tracks already points past the finished clip. With 2 entries, the completion at 1
            // starts entry 1, and the completion at 2 stops.
            PrepareAndPlay playAsync = new PrepareAndPlay(mp3UrlList[mp3tracks]);
            playAsync.start();
        } else if (mediaPlayer != null) {
            // The null check keeps a late completion after release from stopping a second time.
            STATE = STATE_STOPPED;
            mediaPlayer.release();
            mediaPlayer = null;
            stopSelf();
            //inform user
            Intent iCompleteIntent = new Intent(NOTIF_COMPLETE_MP3);
            LocalBroadcastManager.getInstance(VitamioRadioService.this).sendBroadcast(iCompleteIntent);
        }

    }

    /**
     * The state argument is not read. stop runs only if STATE says started, and release always
     * follows when a player exists.
     */
    private void actionStop(int state) {
        if (mediaPlayer != null) {
            //Stop Play
            if (STATE == STATE_STARTED) {
                mediaPlayer.stop();
            }
            STATE = STATE_STOPPED;
            mediaPlayer.release();
            mediaPlayer = null;
            stopSelf();
            //inform user
            Intent completeIntent = new Intent(NOTIF_COMPLETE_MP3);
            LocalBroadcastManager.getInstance(VitamioRadioService.this).sendBroadcast(completeIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mp3tracks = 0;
        if (intent != null) {
            if (intent.getAction().equals(ACTION_START)) {
                streamingurl = intent.getStringExtra(EXTRA_STRING_URL);
                baseurl = intent.getStringExtra(EXTRA_STRING_BASEURL);
                // Splitting on one space turns "a /b" into two entries, while a string of only
                // spaces gives none, so nothing is started.
                mp3UrlList = streamingurl.split(" ");
                if (mp3UrlList.length > 0) {
                    PrepareAndPlay playAsync = new PrepareAndPlay(mp3UrlList[mp3tracks]);
                    playAsync.start();
                }
                if (mp3UrlList.length > READING_LIMIT) {
                    // The toast only warns; the list is kept whole, and onCompletion enforces the
                    // cap.
                    Utils.toastlong(ctx, getString(R.string.reading_limit, READING_LIMIT));
                }
            } else if (intent.getAction().equals(ACTION_STOP)) {
                actionStop(STATE_STOPPED);
            }
        }
        // With START_NOT_STICKY, the service is not recreated after the system kills it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onPrepared(IMediaPlayer mMediaPlayer) {
        try {
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e("onPrepared", "Prepare error", e);
        }
    }

    /**
     * Sends ACTION_STOP only while STATE is not stopped, so nothing is started when the service is
     * idle.
     */
    public static void stopService(Context context) {
        if (STATE != STATE_STOPPED) {
            Intent intent = new Intent(context, VitamioRadioService.class);
            intent.setAction(VitamioRadioService.ACTION_STOP);
            context.startService(intent);
        }
    }

    private class PrepareAndPlay extends Thread {
        String mp3urlstr;

        public PrepareAndPlay(String url) {
            // Names without a slash are used as they are. A slashed name has its first character
            // dropped only when baseurl contains one of the two listed host substrings. For any
            // other base, mp3urlstr stays null, and run turns that into IllegalArgumentException,
            // which requests a stop.
            if (!url.contains("/")) {
                mp3urlstr = baseurl + url + ".mp3";
            } else if (baseurl.contains("github.com")) {
                url = url.substring(1);
                mp3urlstr = baseurl + url + ".mp3";
            } else if (baseurl.contains("putonghuaweb")) {
                url = url.substring(1);
                mp3urlstr = baseurl + url + ".mp3";
            }
        }

        @Override
        public void run() {
            // Captured so that the thread returns before making a player if timestamp changes
            // between attempts.
            final long time = timestamp;
            // The previous clip's player is released first, so only one player exists at a time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            while (mediaPlayer == null) {
                try {
                    if (time != timestamp) {
                        return;
                    }
                    mediaPlayer = new IjkMediaPlayer();
                    try {
                        if (mp3urlstr != null) {
                            mediaPlayer.setDataSource(mp3urlstr);
                            // Incremented only after setDataSource returns, so rejected URLs do
                            // not advance the clip index.
                            mp3tracks++;
                        } else {
                            throw new IllegalArgumentException();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        stopService(VitamioRadioService.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    // Listeners are attached before prepareAsync, so onPrepared and onCompletion
                    // are in place when the player reports back.
                    mediaPlayer.setOnCompletionListener(VitamioRadioService.this);
                    mediaPlayer.setOnPreparedListener(VitamioRadioService.this);
                    mediaPlayer.prepareAsync();
                    STATE = STATE_STARTED;
                    return;
                } catch (final Exception e) {
                    // This catch only stops the service. A failure after the player was assigned
                    // ends the loop and reaches the final stopService; only a failure while
                    // constructing the player repeats the loop.
                    Log.e("RadioService", "Prepare error", e);
                    stopSelf();
                }
            }

            stopService(VitamioRadioService.this);
        }
    }
}
