/*
 * Runs the same intents through MediaPlayerService and VitamioRadioService with AppRunner and
 * asserts what each one plays. The helpers below use MediaPlayerService's action and extra
 * constants whichever service class they are given, so a test passes only if both services read
 * those keys.
 */
package com.garvevik.hkchinesechar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** How both playback services build clip URLs, cap the queue and stop. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The stop test calls this helper directly with null clips and a null base URL, so a stop
     * intent carries neither.
     */
    private Intent intent(Class<? extends Service> service, String action, String clips, String baseurl) {
        return new Intent(context, service).setAction(action)
                .putExtra(MediaPlayerService.EXTRA_STRING_URL, clips)
                .putExtra(MediaPlayerService.EXTRA_STRING_BASEURL, baseurl);
    }

    private Intent start(Class<? extends Service> service, String clips, String baseurl) {
        return intent(service, MediaPlayerService.ACTION_START, clips, baseurl);
    }

    @Test
    public void clipUrlsDropTheLeadingCharacterOfNamesWithASlash() throws Exception {
        assertEquals(AppRunner.clips("http://can/hok6.wav", "http://can/zaap6.wav"),
                AppRunner.play(start(MediaPlayerService.class, "hok6 /zaap6", "http://can/")));
        // VitamioRadioService ends the names with .mp3 instead, and it drops the slash in the same
        // way on the GitHub base.
        assertEquals(AppRunner.clips("https://github.com/py/xue2.mp3", "https://github.com/py/xi2.mp3"),
                AppRunner.play(start(VitamioRadioService.class, "xue2 /xi2", "https://github.com/py/")));
        assertEquals(AppRunner.clips("http://putonghuaweb.example/xi2.mp3"),
                AppRunner.play(start(VitamioRadioService.class, "/xi2", "http://putonghuaweb.example/")));

        // Another base has no rule for such names: nothing is played.
        AppRunner.Playback other = AppRunner.start(start(VitamioRadioService.class, "/xi2", "http://other/"), 100);
        // Settling before the check keeps an empty list from passing just because the first clip
        // had not started yet.
        AppRunner.settle();
        assertTrue(other.played.isEmpty());
    }

    @Test
    public void atMostReadingLimitClipsPlayAndTheToastSaysSo() throws Exception {
        StringBuilder clips = new StringBuilder("c0");
        // Builds 20 names, c0 to c19, which is five more than the 15 that may play.
        for (int i = 1; i < 20; i++) {
            clips.append(" c").append(i);
        }
        for (Class<? extends Service> service : Arrays.asList(MediaPlayerService.class, VitamioRadioService.class)) {
            // Reset for each service, so the toast read below belongs to this service and was not
            // left over from the previous pass.
            ShadowToast.reset();
            List<?> played = AppRunner.play(start(service, clips.toString(), "https://github.com/"));
            assertEquals(15, played.size());
            assertEquals(context.getString(R.string.reading_limit, 15), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void stopEndsTheQueueAndBroadcasts() throws Exception {
        for (Class<? extends Service> service : Arrays.asList(MediaPlayerService.class, VitamioRadioService.class)) {
            AppRunner.Playback playback = AppRunner.start(start(service, "a b c", "https://github.com/"), 60_000);
            AppRunner.waitFor(() -> playback.played.size() == 1);

            // Sends the stop as a second start command (flags 0, start id 2) while the first of
            // the three clips is playing.
            playback.service.withIntent(intent(service, MediaPlayerService.ACTION_STOP, null, null)).startCommand(0, 2);
            assertEquals(1, playback.completed);
            AppRunner.settle();
            // The count is still one after settling, so b and c never start.
            assertEquals(1, playback.played.size());
        }
    }
}
