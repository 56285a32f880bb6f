/*
 * Mutable holder for one suggestion; Google and odno items fill only source, text and url.
 */
package app.ui;

public class SuggestionItem {
    public String category;
    public String extra;
    public String imageUrl;
    public String source;
    public String text;
    public String url;
}
