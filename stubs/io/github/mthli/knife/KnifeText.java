// Stand-in for the Knife rich-text editor (io.github.mthli.knife.KnifeText).
// Formats the selection with Android's own spans on getEditableText().
package io.github.mthli.knife;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/** An EditText whose selection can be made bold, italic, ..., bulleted, quoted or linked. */
public class KnifeText extends EditText {

    public static final int FORMAT_BOLD = 1;
    public static final int FORMAT_ITALIC = 2;
    public static final int FORMAT_UNDERLINED = 3;
    public static final int FORMAT_STRIKETHROUGH = 4;
    public static final int FORMAT_BULLET = 5;
    public static final int FORMAT_QUOTE = 6;
    /** Internal: URLSpan. */
    private static final int FORMAT_LINK = 7;
    /** Internal: a StyleSpan of any style (used by clearFormats). */
    private static final int FORMAT_ANY_STYLE = 8;

    public KnifeText(Context context) {
        super(context);
    }

    public KnifeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KnifeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bold(boolean valid) { styleSelection(FORMAT_BOLD, valid); }
    public void italic(boolean valid) { styleSelection(FORMAT_ITALIC, valid); }
    public void underline(boolean valid) { styleSelection(FORMAT_UNDERLINED, valid); }
    public void strikethrough(boolean valid) { styleSelection(FORMAT_STRIKETHROUGH, valid); }
    public void bullet(boolean valid) { paragraphSelection(FORMAT_BULLET, valid); }
    public void quote(boolean valid) { paragraphSelection(FORMAT_QUOTE, valid); }

    /** Whether the whole (non-empty) selection, or each paragraph it touches, has the format. */
    public boolean contains(int format) {
        int start = selStart(), end = selEnd();
        if (start >= end) return false;
        List<Object> spans = spansOf(format);
        if (format == FORMAT_BULLET || format == FORMAT_QUOTE) {
            for (int[] p : paragraphs(start, end)) if (!covered(spans, p[0], p[1])) return false;
            return true;
        }
        return covered(spans, start, end);
    }

    /** Links [start, end) to url, replacing links already there. Nothing if start >= end. */
    public void link(String url, int start, int end) {
        start = Math.max(0, start);
        end = Math.min(getEditableText().length(), end);
        if (start >= end) return;
        removeSpans(FORMAT_LINK, start, end);
        getEditableText().setSpan(new URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Removes every format from the selection (paragraph formats from the touched paragraphs). */
    public void clearFormats() {
        int start = selStart(), end = selEnd();
        if (start >= end) return;
        int[] formats = {FORMAT_ANY_STYLE, FORMAT_UNDERLINED, FORMAT_STRIKETHROUGH, FORMAT_LINK};
        for (int format : formats) removeSpans(format, start, end);
        for (int[] p : paragraphs(start, end)) {
            removeSpans(FORMAT_BULLET, p[0], paragraphBound(p[1]));
            removeSpans(FORMAT_QUOTE, p[0], paragraphBound(p[1]));
        }
    }

    /** Shared by the four character styles: applies (merging with touching spans) or removes. */
    private void styleSelection(int format, boolean valid) {
        int start = selStart(), end = selEnd();
        if (start >= end) return;
        if (!valid) {
            removeSpans(format, start, end);
            return;
        }
        Editable text = getEditableText();
        for (Object span : spansOf(format)) {
            int s = text.getSpanStart(span), e = text.getSpanEnd(span);
            if (s <= end && e >= start) {
                start = Math.min(start, s);
                end = Math.max(end, e);
                text.removeSpan(span);
            }
        }
        text.setSpan(newSpan(format), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Applies or removes a paragraph format on each paragraph the selection touches. */
    private void paragraphSelection(int format, boolean valid) {
        Editable text = getEditableText();
        for (int[] p : paragraphs(selStart(), selEnd())) {
            int bound = paragraphBound(p[1]);
            removeSpans(format, p[0], bound);
            if (valid) {
                // The start is inclusive so text typed at the paragraph start joins it; the last
                // paragraph (no '\n') also grows with text typed at its end.
                int flags = p[1] == text.length()
                        ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
                text.setSpan(newSpan(format), p[0], bound, flags);
            }
        }
    }

    /** Removes the format from [start, end); parts of spans outside the range are kept. */
    private void removeSpans(int format, int start, int end) {
        Editable text = getEditableText();
        for (Object span : spansOf(format)) {
            int s = text.getSpanStart(span), e = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            boolean hit = s == e ? s >= start && (s < end || start == end) : s < end && e > start;
            if (!hit) continue;
            text.removeSpan(span);
            if (s < start) text.setSpan(copyOf(span), s, start, flags);
            if (e > end) text.setSpan(copyOf(span), end, e, flags);
        }
    }

    /** Whether spans cover every character of [start, end); an empty range needs a span there. */
    private boolean covered(List<Object> spans, int start, int end) {
        Editable text = getEditableText();
        boolean[] done = new boolean[end - start];
        for (Object span : spans) {
            int s = text.getSpanStart(span), e = text.getSpanEnd(span);
            if (start == end && s <= start && (e > start || s == start)) return true;
            for (int i = Math.max(s, start); i < Math.min(e, end); i++) done[i - start] = true;
        }
        for (boolean d : done) {
            if (!d) return false;
        }
        return start < end;
    }

    /** {start, end-of-content} of each paragraph touched by [start, end]. */
    private List<int[]> paragraphs(int start, int end) {
        String s = getEditableText().toString();
        List<int[]> result = new ArrayList<>();
        int ps = s.lastIndexOf('\n', start - 1) + 1;
        while (true) {
            int pe = s.indexOf('\n', ps);
            if (pe < 0) pe = s.length();
            result.add(new int[] {ps, pe});
            if (pe >= s.length() || pe + 1 >= end) return result;
            ps = pe + 1;
        }
    }

    /** The span end for a paragraph whose content ends at pe: just after its '\n', if any. */
    private int paragraphBound(int pe) { return pe < getEditableText().length() ? pe + 1 : pe; }

    /** All spans of the format in the text, ignoring the keyboard's composing spans. */
    private List<Object> spansOf(int format) {
        Editable text = getEditableText();
        List<Object> result = new ArrayList<>();
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            if ((text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) == 0 && matches(span, format)) {
                result.add(span);
            }
        }
        return result;
    }

    private static boolean matches(Object span, int format) {
        switch (format) {
            case FORMAT_BOLD:
            case FORMAT_ITALIC:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle()
                        == (format == FORMAT_BOLD ? Typeface.BOLD : Typeface.ITALIC);
            case FORMAT_ANY_STYLE: return span instanceof StyleSpan;
            case FORMAT_UNDERLINED: return span instanceof UnderlineSpan;
            case FORMAT_STRIKETHROUGH: return span instanceof StrikethroughSpan;
            case FORMAT_BULLET: return span instanceof BulletSpan;
            case FORMAT_QUOTE: return span instanceof QuoteSpan;
            case FORMAT_LINK: return span instanceof URLSpan;
            default: return false;
        }
    }

    private static Object newSpan(int format) {
        switch (format) {
            case FORMAT_BOLD: return new StyleSpan(Typeface.BOLD);
            case FORMAT_ITALIC: return new StyleSpan(Typeface.ITALIC);
            case FORMAT_UNDERLINED: return new UnderlineSpan();
            case FORMAT_STRIKETHROUGH: return new StrikethroughSpan();
            case FORMAT_BULLET: return new BulletSpan();
            case FORMAT_QUOTE: return new QuoteSpan();
            default: throw new IllegalArgumentException("format " + format);
        }
    }

    /** A fresh span like the given one, for the piece kept when a span is split. */
    private static Object copyOf(Object span) {
        if (span instanceof StyleSpan) return new StyleSpan(((StyleSpan) span).getStyle());
        if (span instanceof URLSpan) return new URLSpan(((URLSpan) span).getURL());
        if (span instanceof QuoteSpan) return new QuoteSpan(((QuoteSpan) span).getColor());
        if (span instanceof BulletSpan) return new BulletSpan();
        if (span instanceof StrikethroughSpan) return new StrikethroughSpan();
        return new UnderlineSpan();
    }

    private int selStart() { return Math.max(0, Math.min(getSelectionStart(), getSelectionEnd())); }

    private int selEnd() { return Math.max(0, Math.max(getSelectionStart(), getSelectionEnd())); }
}
