// Stand-in for the Markdown view: a WebView that turns a Markdown asset into HTML with commonmark
// and shows it with the added style sheets.
package br.tiagohm.markdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import br.tiagohm.markdownview.css.StyleSheet;

public class MarkdownView extends WebView {

    private final List<StyleSheet> styleSheets = new ArrayList<>();

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStyleSheet(StyleSheet styleSheet) {
        styleSheets.add(styleSheet);
    }

    public void loadMarkdownFromAsset(String path) {
        String markdown;
        try (InputStream stream = getContext().getAssets().open(path)) {
            markdown = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("Markdown asset not found: " + path, e);
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\">");
        for (StyleSheet styleSheet : styleSheets) {
            html.append("<style>").append(styleSheet).append("</style>");
        }
        html.append("</head><body>")
                .append(HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown)))
                .append("</body></html>");
        loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "UTF-8", null);
    }
}
