/*
 * Launches MainActivity through AppRunner in Robolectric's native graphics mode, so the views
 * really draw. It then prints each laid-out row of the list as one line of text and renders the
 * window to a PNG.
 */
package com.garvevik.hkchinesechar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the app as the launcher does, lets
 * it load, prints the rows that the list shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppRunner.startApp().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // getChildCount counts only the rows that the RecyclerView has laid out, not every item of
        // its adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder line = new StringBuilder();
            // These ids come from all the row layouts. An id that a row lacks gives null and is
            // skipped.
            for (int id : new int[] {R.id.idx, R.id.hkfreefonts, R.id.radical, R.id.stroke, R.id.textPinYin,
                    R.id.textJutping, R.id.txtEng, R.id.hkfreefontsgird, R.id.txtRadicalGrid, R.id.txtStrokeGrid}) {
                TextView text = row.findViewById(id);
                if (text != null) {
                    line.append(text.getText()).append("  ");
                }
            }
            System.out.println(line.toString().trim());
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height, so the window must be
        // laid out by this point.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory and fails if the target folder is missing.
        // PNG ignores the quality value of 100.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
