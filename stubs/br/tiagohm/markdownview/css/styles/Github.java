// Stand-in for the Markdown view's default style: a plain readable page.
package br.tiagohm.markdownview.css.styles;

import br.tiagohm.markdownview.css.StyleSheet;

public class Github extends StyleSheet {

    public Github() {
        super("body{font-family:sans-serif;line-height:1.5;color:#24292e;padding:8px}"
                + "h1,h2{border-bottom:1px solid #eaecef}code{background:#f6f8fa}");
    }
}
