/*
 * Robolectric tests that start the app through AppRunner and reach each feature as a user would:
 * the list, search, reading playback, the detail screen, the settings switch, the about screen,
 * both markdown guides and the web page. Each test launches MainActivity anew. Other screens are
 * reached by clicking menu items or rows, then building the activity that the click asked for from
 * its recorded Intent. The tests then check views, started services, toasts or WebView loads. The
 * tall-screen qualifier lets more list rows be laid out at once.
 */
package com.garvevik.hkchinesechar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** One test for each thing that the app does, each reached from the start as a person reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class JobsTest {

    /**
     * Expected characters in list order; positions used below index into it, e.g. 3 is 中, 9 is 峰,
     * 11 is 學.
     */
    private static final List<String> ALL = Arrays.asList("人", "大", "山", "中", "日", "月", "水", "字", "明", "峰", "們", "學");

    /**
     * Robolectric records started activities instead of launching them, so the menu click is
     * followed by building the named class with that same Intent and running it up to resumed.
     */
    private static Activity open(Activity from, int menuItem) {
        shadowOf(from).clickMenuItem(menuItem);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A started class missing from the classpath fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void opensOnTheCharacterList() throws Exception {
        RecyclerView list = AppRunner.startApp().get().findViewById(R.id.list);

        assertEquals(ALL, AppRunner.shown(list));
        // Row 0 is 人; its glyph view shows the character itself, and its radical reads as the
        // radical followed by 部.
        TextView glyph = AppRunner.row(list, 0).findViewById(R.id.hkfreefonts);
        assertEquals("人", glyph.getText().toString());
        assertEquals("人 部", ((TextView) AppRunner.row(list, 0).findViewById(R.id.radical)).getText().toString());
        assertEquals("常用字", ((TextView) AppRunner.row(list, 10).findViewById(R.id.txtEng)).getText().toString());
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        MainActivity activity = AppRunner.startApp().get();
        RecyclerView list = activity.findViewById(R.id.list);
        TextView query = activity.findViewById(androidx.appcompat.R.id.search_src_text);

        query.setText("学");
        // Filtering runs off the main thread, so the test polls until one row remains; the
        // simplified 学 finds the traditional 學.
        AppRunner.waitFor(() -> AppRunner.shown(list).size() == 1);
        assertEquals(Arrays.asList("學"), AppRunner.shown(list));

        // A tap on a row while the list is laid out anew after a search is ignored.
        View row = AppRunner.row(list, 0);
        // The array lets the lambda report back; storing performClick's result lets waitFor see
        // that the callback ran.
        boolean[] tapped = {false};
        ((hkFontsCharAdapter) list.getAdapter()).getFilter().filter("人", count -> tapped[0] = row.performClick());
        AppRunner.waitFor(() -> tapped[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void readingTapsPlayTheClipsOneAfterAnother() throws Exception {
        MainActivity activity = AppRunner.startApp().get();
        RecyclerView list = activity.findViewById(R.id.list);

        // Row 3 is 中, whose Putonghua reading has two clips; the recorded service Intent is run in
        // a service controller, and the clips must play in order with the pyurl base in front.
        AppRunner.row(list, 3).findViewById(R.id.textPinYin).performClick();
        Intent putonghua = shadowOf(activity).getNextStartedService();
        String py = activity.getString(R.string.pyurl);
        assertEquals(AppRunner.clips(py + "zhong1.mp3", py + "zhong4.mp3"), AppRunner.play(putonghua));

        // The Cantonese tap picks MediaPlayerService and .wav names under jypurl.
        AppRunner.row(list, 3).findViewById(R.id.textJutping).performClick();
        Intent cantonese = shadowOf(activity).getNextStartedService();
        String jyp = activity.getString(R.string.jypurl);
        assertEquals(AppRunner.clips(jyp + "zung1.wav", jyp + "zung3.wav"), AppRunner.play(cantonese));
    }

    @Test
    public void characterTapOpensItsDetail() throws Exception {
        // Position 11 is 學.
        Activity detail = AppRunner.openDetail(AppRunner.startApp().get(), 11);

        RecyclerView row = detail.findViewById(R.id.detailChar);
        assertEquals("普: xué", ((TextView) AppRunner.row(row, 0).findViewById(R.id.textPinYinDetail)).getText().toString());
        ImageView stroke = AppRunner.row(detail.findViewById(R.id.strokeImage), 0).findViewById(R.id.hkcharimg);
        // The stroke image loads asynchronously, so its drawable is polled for.
        AppRunner.waitFor(() -> stroke.getDrawable() != null);
        RecyclerView words = detail.findViewById(R.id.words);
        // Two entries of the word list contain 學.
        assertEquals(2, words.getAdapter().getItemCount());
        TextView firstWord = AppRunner.row(words, 0).findViewById(R.id.txtCi);
        assertEquals("學生", firstWord.getText().toString());
        // The row hidden for 學習, which has no remark, shows 學生's remark when bound to it.
        CiAdapter.CharListView second = (CiAdapter.CharListView) words.findViewHolderForAdapterPosition(1);
        ((CiAdapter) words.getAdapter()).onBindViewHolder(second, 0);
        assertEquals(View.VISIBLE, second.txtRE.getVisibility());

        // Tapping the first word's Putonghua reading plays its syllables in order, xue2 then
        // sheng1.
        AppRunner.row(words, 0).findViewById(R.id.txtCiPY).performClick();
        String py = detail.getString(R.string.pyurl);
        assertEquals(AppRunner.clips(py + "xue2.mp3", py + "sheng1.mp3"),
                AppRunner.play(shadowOf(detail).getNextStartedService()));
    }

    @Test
    public void changedSettingReachesThePreferencesAndTheList() throws Exception {
        ActivityController<MainActivity> main = AppRunner.startApp();
        Activity settings = open(main.get(), R.id.settings);
        // Pausing and stopping the main screen matches leaving it for settings, so the later
        // restart runs onResume with the changed preference.
        main.pause().stop();

        ListView preferences = settings.findViewById(android.R.id.list);
        // Waits for the four preference rows; clicking the first one sets isGridView to true.
        AppRunner.waitFor(() -> preferences.getChildCount() == 4);
        preferences.performItemClick(preferences.getChildAt(0), 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("isGridView", false));

        main.restart().start().resume();
        RecyclerView list = main.get().findViewById(R.id.list);
        // onResume saw isGrid differ from the stored value and rebuilt the list with a grid layout
        // and grid cells.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertNotNull(AppRunner.row(list, 0).findViewById(R.id.hkfreefontsgird));
    }

    @Test
    public void aboutShowsItsItems() throws Exception {
        Activity about = open(AppRunner.startApp().get(), R.id.about);
        android.view.View root = about.findViewById(android.R.id.content);

        assertNotNull(AppRunner.findText(root, "Version 1.1.6"));
        String copyright = "Copyright © " + Calendar.getInstance().get(Calendar.YEAR);
        ((android.view.View) AppRunner.findText(root, copyright).getParent()).performClick();
        assertEquals(copyright, ShadowToast.getTextOfLatestToast());
        ((android.view.View) AppRunner.findText(root, "Privacy policy").getParent()).performClick();
        // The privacy item opens an ACTION_VIEW Intent with the policy link as its data.
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://app.example/privacy", privacy.getDataString());
    }

    @Test
    public void putonghuaGuideShowsItsMarkdownAsHtml() throws Exception {
        Activity guide = open(AppRunner.startApp().get(), R.id.pthpronounication);
        // The guide's markdown is turned into HTML and loaded with loadDataWithBaseURL; finding
        // one rendered heading shows the conversion ran.
        String html = shadowOf((android.webkit.WebView) guide.findViewById(R.id.pthmarkdown_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>普通話發音 Putonghua pronunciation</h1>"));
    }

    @Test
    public void strokeGuideShowsItsMarkdownAsHtml() throws Exception {
        Activity guide = open(AppRunner.startApp().get(), R.id.strokedirection);
        // Same check for the stroke guide, here through one rendered list item.
        String html = shadowOf((android.webkit.WebView) guide.findViewById(R.id.markdown_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<li>From top to bottom: 三</li>"));
    }

    @Test
    public void webPageLoadsItsUrlWithItsBanner() throws Exception {
        Activity web = open(AppRunner.startApp().get(), R.id.web);
        // The web screen loads the address that MainActivity passes from R.string.weburl; the
        // banner only has to have a background.
        assertEquals("https://www.edbchinese.hk/lexlist_ch/",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webViewradio)).getLastLoadedUrl());
        assertNotNull(web.findViewById(R.id.adViewwebradio).getBackground());
    }
}
