/*
 * Shows a Chinese stroke guide by rendering the bundled chinesestroke.md asset as Markdown with
 * the GitHub style sheet in the strokedirection layout.
 */
package com.garvevik.hkchinesechar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.tiagohm.markdownview.MarkdownView;
import br.tiagohm.markdownview.css.styles.Github;

public class strokedirection extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strokedirection);
        MarkdownView markdownView = findViewById(R.id.markdown_view);
        markdownView.addStyleSheet(new Github());

        markdownView.loadMarkdownFromAsset("chinesestroke.md");
    }
}
