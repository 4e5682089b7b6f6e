/*
 * Applies font files from the assets' fonts folder to view trees. Each setter recurses through
 * ViewGroups and sets a typeface on every Button or TextView leaf, with the path built as "fonts/"
 * plus a name plus an extension. The style-aware variants keep bold and italic by reading each
 * view's current typeface before replacing it. Every recursive call has its own try, so a missing
 * asset is logged for that view and its siblings are still processed.
 */
package com.dramevio.pascalprogramming.business;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class TypefaceUtil {
    public static final String FONT_NAME = "JosefinSans";
    /**
     * Example: Regular is "JosefinSans-Regular", loaded from "fonts/JosefinSans-Regular.ttf".
     */
    public static final String Regular = FONT_NAME + "-Regular";
    public static final String Italic = FONT_NAME + "-Italic";
    public static final String Bold = FONT_NAME + "-Bold";
    public static final String BoldItalic = FONT_NAME + "-BoldItalic";
    public static final String FONT_EXT = ".ttf";

    /**
     * Source-code fonts use ".otf", unlike the main family's ".ttf".
     */
    public static final String SOURCE_CODE_FONT = "SourceCodePro";
    public static final String SOURCE_CODE_FONT_EXT = ".otf";

    /**
     * Sets the same face on every leaf whatever its current style, creating a new Typeface from
     * assets for each view.
     */
    public static void setTypeface(final Context context, final View v, final String fontName) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                // Children are processed in order; an exception inside one child's call is caught
                // there and does not stop the remaining children.
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    setTypeface(context, child, fontName);
                }
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + FONT_EXT));
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + FONT_EXT));
            }
        } catch (Exception e) {
            Log.d("ERROR TYPEFACE", "Failed to set typeface. " + e.getMessage());
        }
    }

    /**
     * Chooses a face per leaf: bold wins over italic, so a bold-italic view gets boldFontName, and
     * a view with a null or plain typeface gets fontName.
     */
    public static void setTypefaceWhereBold(final Context context, final View v, final String fontName, final String boldFontName, final String italicFontName) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    setTypefaceWhereBold(context, child, fontName, boldFontName, italicFontName);
                }
            } else if (v instanceof Button) {
                Button button = ((Button) v);
                String fontNameToUse = fontName;

                if (button.getTypeface() != null && button.getTypeface().isBold())
                    fontNameToUse = boldFontName;
                else if (button.getTypeface() != null && button.getTypeface().isItalic())
                    fontNameToUse = italicFontName;

                button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNameToUse + FONT_EXT));
            } else if (v instanceof TextView) {
                TextView textView = ((TextView) v);
                String fontNameToUse = fontName;

                if (textView.getTypeface() != null && textView.getTypeface().isBold())
                    fontNameToUse = boldFontName;
                else if (textView.getTypeface() != null && textView.getTypeface().isItalic())
                    fontNameToUse = italicFontName;

                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNameToUse + FONT_EXT));
            }
        } catch (Exception e) {
            Log.d("ERROR TYPEFACE", "Failed to set typeface. " + e.getMessage());
        }
    }

    /**
     * Makes the same choice as setTypefaceWhereBold but with fixed SourceCodePro names and the
     * .otf extension; for example, a bold TextView loads "fonts/SourceCodePro-Bold.otf".
     */
    public static void setSourceCodeTypeface(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    setSourceCodeTypeface(context, child);
                }
            } else if (v instanceof Button) {
                Button b = ((Button) v);
                String fontName = SOURCE_CODE_FONT + "-Regular";

                if (b.getTypeface() != null && b.getTypeface().isBold())
                    fontName = SOURCE_CODE_FONT + "-Bold";
                else if (b.getTypeface() != null && b.getTypeface().isItalic())
                    fontName = SOURCE_CODE_FONT + "-Italic";

                b.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + SOURCE_CODE_FONT_EXT));
            } else if (v instanceof TextView) {
                TextView tv = ((TextView) v);
                String fontName = SOURCE_CODE_FONT + "-Regular";

                if (tv.getTypeface() != null && tv.getTypeface().isBold())
                    fontName = SOURCE_CODE_FONT + "-Bold";
                else if (tv.getTypeface() != null && tv.getTypeface().isItalic())
                    fontName = SOURCE_CODE_FONT + "-Italic";

                tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + SOURCE_CODE_FONT_EXT));
            }
        } catch (Exception e) {
            Log.d("ERROR TYPEFACE", "Failed to set typeface. " + e.getMessage());
        }
    }

    /**
     * Returns null when the asset can't be loaded, so callers must check before use.
     */
    public static Typeface getTypeface(final Context context, final String fontName) {
        Typeface typeface = null;

        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + FONT_EXT);
        } catch (Exception e) {
            Log.d("ERROR TYPEFACE", "Failed to set typeface. " + e.getMessage());
        }

        return typeface;
    }

    /**
     * Default entry point: applies the main family in regular, bold or italic, chosen by each
     * view's current style.
     */
    public static void setTypeface(final Context context, final View view) {
        setTypefaceWhereBold(context, view, Regular, Bold, Italic);
    }

    public static void setStyle(TextView view, int style) {
        // Keeps the current family and applies the style flag; if the family has no such face,
        // TextView fakes the bold or italic.
        view.setTypeface(view.getTypeface(), style);
    }
}
