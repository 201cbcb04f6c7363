// Stand-in for the Markdown view's style sheet: CSS text that MarkdownView puts in the page.
package br.tiagohm.markdownview.css;

public class StyleSheet {

    private final String css;

    protected StyleSheet(String css) {
        this.css = css;
    }

    @Override
    public String toString() {
        return css;
    }
}
