/*
 * Loads the character list before each test and checks which characters hkFontsCharAdapter and
 * CharAdapter return through AppRunner.search. Any search settings are written to the default
 * shared preferences first. A result of 12 is the whole list, which is the count an empty
 * CharAdapter query gives.
 */
package com.garvevik.hkchinesechar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garvevik.hkchinesechar.classes.HKCharModel;
import com.garvevik.hkchinesechar.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The search rules of both list adapters, and the helpers they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    private Context context;
    private List<HKCharModel> hkchars;

    @Before
    public void load() throws Exception {
        // The list is reloaded for each test, so the setCj change in cangjieCodeNamesItsParts does
        // not reach any other test.
        context = RuntimeEnvironment.getApplication();
        hkchars = FastJsonGet.getJson(context, "NA");
    }

    private void set(String key, boolean value) {
        // commit writes synchronously, so the next search already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    @Test
    public void chineseTextMatchesCharacterVariantAndSimplifiedFormBySetting() throws Exception {
        hkFontsCharAdapter adapter = new hkFontsCharAdapter(context, hkchars);
        // Each character of the query counts on its own: 學 matches itself, and 峯 matches the entry
        // 峰 through its variant.
        assertEquals(Arrays.asList("學", "峰"), AppRunner.search(adapter, "學峯"));
        assertEquals(Arrays.asList("學"), AppRunner.search(adapter, "学"));

        set(context.getString(R.string.setting_search_sc_key), false);
        // With simplified search turned off, 学 filters nothing and the whole list of 12 comes
        // back.
        assertEquals(12, AppRunner.search(adapter, "学").size());
    }

    @Test
    public void radicalAndStrokeSearchFollowTheirSettings() throws Exception {
        hkFontsCharAdapter adapter = new hkFontsCharAdapter(context, hkchars);
        set("isSearchByRadical", true);
        assertEquals(Arrays.asList("人", "們"), AppRunner.search(adapter, "人"));

        set("isSearchByStroke", true);
        // The four matches each have four strokes. A Latin word such as "four" gives nothing while
        // stroke search is on.
        assertEquals(Arrays.asList("中", "日", "月", "水"), AppRunner.search(adapter, "4"));
        assertTrue(AppRunner.search(adapter, "four").isEmpty());
    }

    @Test
    public void latinWordsMatchTheClipNames() throws Exception {
        hkFontsCharAdapter adapter = new hkFontsCharAdapter(context, hkchars);
        // Each word is matched on its own: shan finds 山 and hok finds 學.
        assertEquals(Arrays.asList("山", "學"), AppRunner.search(adapter, "shan hok"));
        assertEquals(12, AppRunner.search(adapter, "zzz").size());
    }

    @Test
    public void charAdapterMatchesCharacterAndVariantAndShowsAllForEmptyText() throws Exception {
        CharAdapter adapter = new CharAdapter(context, hkchars);
        assertEquals(Arrays.asList("峰"), AppRunner.search(adapter, "峯"));
        assertEquals(Arrays.asList("日"), AppRunner.search(adapter, "日"));
        assertEquals(12, AppRunner.search(adapter, "").size());
    }

    @Test
    public void cangjieCodeNamesItsParts() {
        HKCharModel ming = hkchars.get(8);
        // getCj adds in parentheses the character that each code letter stands for: A is 日 and B
        // is 月. After setCj("XA"), X is 難.
        assertEquals("AB(日月)", ming.getCj());
        ming.setCj("XA");
        assertEquals("XA(難日)", ming.getCj());
    }

    @Test
    public void comparisonAndLatinCheckAsTheFiltersUseThem() {
        assertEquals(0, Utils.chineseCompareTo("學", "學"));
        assertTrue(Utils.chineseCompareTo("學", "学") != 0);
        assertTrue(Utils.chineseCompareTo("", "學") != 0);
        // Spaces and digits count as Latin here, while any Chinese character makes the result
        // false.
        assertTrue(Utils.isStringContainsLatinCharactersOnly("shan 4"));
        assertTrue(!Utils.isStringContainsLatinCharactersOnly("shan學"));
        assertTrue(!Utils.isStringContainsLatinCharactersOnly(""));
    }
}
