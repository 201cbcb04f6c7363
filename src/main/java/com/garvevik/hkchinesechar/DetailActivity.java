/*
 * Builds the detail screen for one character passed in the Intent. It sets up three RecyclerViews
 * the same way through show: two are fed from a one-item list holding that character, and one from
 * the words in the bundled hkci.json that contain it. The activity registers itself as click
 * listener on the detail row adapter and the word adapter. Each reading tap hands the word's clip
 * names to MainActivity.play, with the matching service and base address.
 */
package com.garvevik.hkchinesechar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvevik.hkchinesechar.classes.HKCharCiModel;
import com.garvevik.hkchinesechar.classes.HKCharModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Detail of the character handed in the Intent: its row, its stroke-order image and the words that
 * contain it, whose readings play when tapped.
 */
public class DetailActivity extends AppCompatActivity implements CiItemClickListener {

    /**
     * Key under which MainActivity.onClick puts the tapped HKCharModel; onCreate reads it back
     * with the same key.
     */
    public static final String EXTRA_HKCHAR = "hkchar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        HKCharModel hkchar = (HKCharModel) getIntent().getSerializableExtra(EXTRA_HKCHAR);
        setTitle(hkchar.getHkchar());
        // One immutable list, so the same character feeds both the detail row adapter and the
        // stroke image adapter.
        List<HKCharModel> values = Collections.singletonList(hkchar);

        DetailCharAdapter detailAdapter = new DetailCharAdapter(this, values);
        detailAdapter.setClickListener(this);
        show(R.id.detailChar, detailAdapter);
        show(R.id.strokeImage, new CharAdapter(this, values));
        CiAdapter ciAdapter = new CiAdapter(this, getWords(hkchar.getHkchar()));
        ciAdapter.setClickListener(this);
        show(R.id.words, ciAdapter);
    }

    private void show(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the bundled word list, a top-level JSON array like hkchar.json, and keeps the words
     * that contain hkchar.
     */
    private List<HKCharCiModel> getWords(String hkchar) {
        List<HKCharCiModel> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        String line;
        // The whole file is read into memory before parsing; if reading fails, the empty list is
        // returned and the screen shows no words.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("hkci.json"), "UTF-8"))) {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Log.e("DetailActivity", "Cannot read the word list", e);
            return words;
        }
        JSONArray jarray = JSONObject.parseArray(sb.toString());
        for (int i = 0; i < jarray.size(); i++) {
            JSONObject a = jarray.getJSONObject(i);
            String ci = a.getString("ci");
            // A plain substring test keeps words in file order, so 學 picks up every word with 學
            // anywhere in it; the tests expect 學生 before 學習.
            if (ci.contains(hkchar)) {
                words.add(new HKCharCiModel(a.getString("id"), ci, a.getString("py"), a.getString("jyp"),
                        a.getString("re"), a.getString("eng")));
            }
        }
        return words;
    }

    @Override
    public void txtPinYinClick(View view, HKCharCiModel model) {
        // Putonghua clips go to VitamioRadioService under the pyurl base; the Cantonese handler
        // below uses MediaPlayerService and jypurl, the same pairing as MainActivity's own reading
        // taps.
        MainActivity.play(this, VitamioRadioService.class, model.getPy(), R.string.pyurl);
    }

    @Override
    public void txtJutpingClick(View view, HKCharCiModel model) {
        MainActivity.play(this, MediaPlayerService.class, model.getJyp(), R.string.jypurl);
    }
}
