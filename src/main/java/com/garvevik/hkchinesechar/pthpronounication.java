/*
 * Shows a Putonghua pronunciation guide by rendering the bundled putonghua.md asset as Markdown
 * with the GitHub style sheet in the pth layout.
 */
package com.garvevik.hkchinesechar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.tiagohm.markdownview.MarkdownView;
import br.tiagohm.markdownview.css.styles.Github;

public class pthpronounication extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pth);

        MarkdownView markdownView = findViewById(R.id.pthmarkdown_view);
        markdownView.addStyleSheet(new Github());
        markdownView.loadMarkdownFromAsset("putonghua.md");
    }
}
