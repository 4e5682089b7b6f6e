package com.dramevio.pascalprogramming.storage;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.business.TypefaceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads one lesson or topic page by page from assets. The path is "content_files/" + rootDir + the
 * lowercased type + number + "_page" + page + ".txt", so topic 4 page 2 is
 * "content_files/topics/topic4_page2.txt" and lesson 3 page 1 is
 * "content_files/lesson3_page1.txt".
 */
public class ContentLoader {
    public static final String TAG = "ContentLoader";
    private Context context;
    private int contentNumber;
    private int pageNumber;
    private String contentText;
    private List<String> pageTitles;

    /**
     * Pascal keywords to bold in <code> blocks. Each entry is put into a regular expression
     * unescaped, so entries must stay plain letters. They match case-insensitively as substrings
     * with no word boundary, so a short entry such as "do" also matches inside "downto" or other
     * words.
     */
    private static final String[] identifiers =
            {"program", "begin", "integer", "string", "char", "const", "record",
                    "downto", "while", "repeat", "until", "case", "function", "procedure",
                    "file", "array", "text", "byte", "uses", "type", "real", "then",
                    "with", "else", "for", "and", "var", "end", "or", "if", "do", "of", "to"};
    private String rootDir;

    public enum ContentType {
        LESSON("Lesson"), TOPIC("Topic");

        private String valueDesc;

        ContentType(String valueDesc) {
            this.valueDesc = valueDesc;
        }

        @Override
        public String toString() {
            return valueDesc;
        }
    }

    private ContentType contentType;

    public ContentLoader(Context context, int contentNumber, ContentType contentType) {
        this.context = context;
        this.contentNumber = contentNumber;
        // Lesson pages sit directly in content_files, and topic pages sit in its topics subfolder.
        this.rootDir = contentType == ContentType.LESSON ? "" : "topics/";
        this.contentType = contentType;
    }

    /**
     * Counts the number of pages in the content by checking successively until a page file is no longer found.
     *
     * @return Total number of pages in lesson content.
     */
    public int getNumberOfPages() {
        // Each page that opens raises the counter, and the first missing page ends the loop with
        // an IOException. With pages 1 and 2 present, the counter reaches 3, page 3 fails, and the
        // decrement returns 2. With no pages it returns 0.
        int pageNumber = 1;
        boolean contentAvailable = true;

        // Titles are rebuilt on every call, and getPageTitles returns null until this has run
        // once.
        pageTitles = new ArrayList<>();

        try {

            while (contentAvailable) {
                // Read the lesson file.
                String pathToFile = "content_files/" + rootDir + contentType.toString().toLowerCase() + contentNumber + "_page" + pageNumber + ".txt";
                Log.d(TAG, "pathToFile: " + pathToFile);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(context.getAssets().open(pathToFile)));


                // The first line of every page file is read as a possible title, so each page file
                // needs at least one line.
                String pageTitle = reader.readLine();
                // "pageTitle:" is 10 characters long, so "pageTitle:Loops" yields "Loops". Without
                // that prefix the title falls back to "Page N".
                if (pageTitle.startsWith("pageTitle:"))
                    pageTitles.add(pageTitle.substring(10)); // add page title
                else
                    pageTitles.add("Page " + pageNumber);

                pageNumber++;
                reader.close();
            }
        } catch (IOException e) {
            // Reached last file.
            contentAvailable = false;
            // Retract last increment to pageNumber.
            pageNumber--;
        }

        return pageNumber;
    }

    public List<String> getPageTitles() {
        return this.pageTitles;
    }

    /**
     * Loads a certain page of the content using pageNumber, and deposits its contents
     * into this.contentText as one long String.
     *
     * @param pageNumber the page number of the page to load.
     */
    public void loadContent(int pageNumber) {
        try {
            // Read the lesson file.
            String pathToFile = "content_files/" + rootDir + contentType.toString().toLowerCase() + contentNumber + "_page" + pageNumber + ".txt";
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(pathToFile)));

            StringBuilder contentTextBuilder = new StringBuilder();

            String textLine;
            while ((textLine = reader.readLine()) != null) {
                // Lines are joined with no separator, so line breaks in the file never reach the
                // views. Layout must come from HTML tags such as <br>.
                contentTextBuilder.append(textLine);
            }

            contentText = contentTextBuilder.toString();
            reader.close();
        } catch (IOException e) {
            // On failure contentText keeps its previous value, and pageNumber below is still
            // updated.
            e.printStackTrace();
        }

        Log.d(TAG, "Loaded lesson " + contentNumber + " page " + pageNumber);
        this.pageNumber = pageNumber;
    }

    /**
     * Extracts all lesson components from a certain lesson page into an ArrayList of Views.
     *
     * @param shouldAddNextPageBtn A boolean indicating whether a button to indicate next page
     *                             should be inserted.
     * @return The ArrayList of Views.
     */
    public List<View> getViewComposition(boolean shouldAddNextPageBtn) {

        Log.d(TAG, "Composing views " + contentNumber + " page " + pageNumber);

        // Extract content views.
        ViewExtractorConfig config = new ViewExtractorConfig();
        // Only ads follow the premium flag. The code toolbar stays on, as set by the default
        // constructor.
        config.adsEnabled = !Preferences.isPremium();
        List<View> composedViews = contentViewExtractor(context, contentText, config);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Add end of lesson button or next page button
        if (shouldAddNextPageBtn) {

            // If there is still next page, add NEXT PAGE BUTTON.
            View nextPageBtn = inflater.inflate(R.layout.layout_button_next_page, null, false);
            nextPageBtn.setId(View.generateViewId());
            composedViews.add(nextPageBtn);
        } else {

            // Else, add FINISH LESSON BUTTON.
            View finishLessonBtn = inflater.inflate(R.layout.layout_button_endoflesson, null, false);
            // Lessons keep the layout's own end text, and only topics replace it.
            if (contentType == ContentType.TOPIC) {
                TextView tvEndOfContent = finishLessonBtn.findViewById(R.id.tvEndOfContent);
                tvEndOfContent.setText("~ End of Topic ~");
            }
            finishLessonBtn.setId(View.generateViewId());
            composedViews.add(finishLessonBtn);
        }

        Log.d(TAG, "Views composed successfully for " + contentNumber + " page ");
        // Return final compositions.
        return composedViews;
    }


    /**
     * Parses a String of lesson content into its individual components
     * and adds them in the order of appearance in the given lesson String as Views to a List<View>.
     *
     * @param context            the Context of the Activity from which this method was called.
     * @param content            the String of content text.
     * @param extractorConfig    ViewExtractorConfig object that contains options for configuration
     * @return the final composed List<View>.
     */
    public static List<View> contentViewExtractor(Context context, String content, ViewExtractorConfig extractorConfig) {
        // Create a list of view positions.
        List<TagPosition> tagPositions = new ArrayList<>();

        // Add tag position information.
        String[] startTagStrings = {
                "<text>",
                "<code>",
                "<html>",
                "<image>"
        };
        String[] endTagStrings = {
                "</text>",
                "</code>",
                "</html>",
                "</image>"
        };
        // Each tag kind is scanned separately and the results are sorted by position below, so
        // blocks may appear in any order but must not nest. Every start tag needs its end tag
        // later in the text. For "<text>Hi</text>", start is 6, end is 8, and the scan resumes at
        // 15.
        for (int i = 0, j = 0; i < startTagStrings.length; i++, j++) {
            String startTagString = startTagStrings[i];
            String endTagString = endTagStrings[j];
            int lastPos = 0;
            while ((lastPos = content.indexOf(startTagString, lastPos)) != -1) {
                int startPos = lastPos + startTagString.length();
                lastPos = content.indexOf(endTagString, startPos);
                int endPos = lastPos;
                tagPositions.add(new TagPosition(
                        startPos,
                        endPos,
                        startTagString
                ));
                lastPos += endTagString.length();
            }
        }

        // Sort the view list from appearance order.
        Collections.sort(tagPositions, new Comparator<TagPosition>() {
            @Override
            public int compare(TagPosition o1, TagPosition o2) {
                // Positions are non-negative string indices, so the subtraction cannot overflow.
                return o1.start - o2.start;
            }
        });

        // Create a LayoutInflater and an empty List<View>.
        LayoutInflater inflater = LayoutInflater.from(context);
        List<View> composedViews = new ArrayList<>();

        // Get string interpreting app theme colours for use in <text> and <html> tags.
        String strColorHtmlTableBg = Integer.toHexString(ContextCompat.getColor(context, R.color.htmlTableBgColor)).substring(2);
        // toHexString of an ARGB colour gives eight hex digits when alpha is at least 0x10, and
        // substring(2) drops the alpha byte, so 0xFF3F51B5 becomes "3f51b5". These colour
        // resources must therefore have alpha of at least 0x10.
        String strColorPrimary = Integer.toHexString(ContextCompat.getColor(context, R.color.colorPrimary)).substring(2);
        String strColorPrimaryDark = Integer.toHexString(ContextCompat.getColor(context, R.color.colorPrimaryDark)).substring(2);
        String strColorPrimaryLight50 = Integer.toHexString(ContextCompat.getColor(context, R.color.color50)).substring(2);
        String strColorPrimaryLight100 = Integer.toHexString(ContextCompat.getColor(context, R.color.color100)).substring(2);
        String strColorPrimaryLight900 = Integer.toHexString(ContextCompat.getColor(context, R.color.color900)).substring(2);
        String strColorAccent = Integer.toHexString(ContextCompat.getColor(context, R.color.colorAccent)).substring(2);
        String strColorAccentLight = Integer.toHexString(ContextCompat.getColor(context, R.color.colorAccentLight)).substring(2);
        String strColorAccentVeryLight = Integer.toHexString(ContextCompat.getColor(context, R.color.colorAccentVeryLight)).substring(2);

        // Create 'head' html text for <html> parts
        String headHtml = "<html>" +
                "<head>" +
                "<style type='text/css'>" +
                "@font-face{" +
                "font-family:customFont;" +
                "src:url('file:///android_asset/fonts/JosefinSans-Regular.ttf')" +
                "}" +
                "body{" +
                "background:#" + strColorHtmlTableBg + ";" +
                "margin:0;" +
                "padding:12px;" +
                "font-family:customFont;" +
                "font-size:medium;" +
                "text-align:justify" +
                "}" +
                "table{" +
                "min-height:100%;" +
                "width:100%" +
                "}" +
                "thead td{" +
                "font-weight:bold;" +
                "font-size:bigger;" +
                "border-bottom:2px solid #CCC" +
                "}" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<table>";

        // use this to keep track if an ad was inserted
        int numAdsInserted = 0;

        // For each tagSection, create the corresponding views in order of position in content.
        for (TagPosition tagPosition : tagPositions) {
            View view;
            switch(tagPosition.tagName) {
                case "<text>":

                    // Inflate lesson paragraph layout.
                    view = inflater.inflate(R.layout.layout_lesson_paragraph, null, false);
                    TextView tvLessonText = view.findViewById(R.id.tvLessonText);
                    String replaced;
                    // Html.fromHtml collapses whitespace, so tabs become four non-breaking spaces.
                    // The colour placeholders only match the exact single-quoted form, such as
                    // <font color='{colorAccent}'.
                    replaced = content.substring(tagPosition.start, tagPosition.end)
                            .replace("<title>", "<big><big><b><font color='#" + strColorPrimary + "'>")
                            .replace("</title>", "</font></b></big></big><br><br>")
                            .replace("<subtitle>", "<big><b><font color='#" + strColorPrimaryLight900 + "'>")
                            .replace("</subtitle>", "</font></b></big><br>")
                            .replace("<font color='{colorPrimaryDark}'", "<font color='#" + strColorPrimaryDark + "'")
                            .replace("<font color='{colorPrimary}'", "<font color='#" + strColorPrimary + "'")
                            .replace("<font color='{colorAccent}'", "<font color='#" + strColorAccent + "'")
                            .replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
                            ;

                    // Fill compositionView with Spanned text from appropriate substring of lessonText.
                    tvLessonText.setText(
                            Html.fromHtml(replaced)
                    );

                    // Apply custom font.
                    TypefaceUtil.setTypeface(context, view);
                    break;
                case "<code>":

                    // Inflate appropriate source code layout.
                    view = inflater.inflate(
                            Preferences.isCodeScrollingUserEnabled() ?
                                R.layout.layout_lesson_sourcecode_hscrollview :
                                R.layout.layout_lesson_sourcecode
                            ,
                            null,
                            false
                    );

                    TextView tvLessonSourceCode =
                            view.findViewById(R.id.tvLessonSourceCode);

                    // Fill tvLessonSourceCode with Spanned text from appropriate substring of lessonText.
                    String replaced2;
                    replaced2 = content.substring(tagPosition.start, tagPosition.end)
                            .replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
                            ;
                            // Bold the Pascal keywords.
                    for (String currIdentifier : identifiers) {
                        // $0 is the whole match, so the original casing survives: "Begin" becomes
                        // "<b>Begin</b>".
                        replaced2 = replaced2.replaceAll("(?i)" + currIdentifier,"<b>$0</b>");
                    }

                    // Code text is parsed as HTML, so "<" and "&" in Pascal source must be written
                    // as entities in the content file.
                    tvLessonSourceCode.setText(Html.fromHtml(replaced2));

                    // Apply typeface.
                    TypefaceUtil.setSourceCodeTypeface(context, view);

                    // Configure buttons
                    ImageButton btnCopy = view.findViewById(R.id.btnCopy);
                    ImageButton btnShare = view.findViewById(R.id.btnShare);
                    if (extractorConfig.codeToolbarEnabled) {
                        // getText().toString() drops the bold spans, so copy and share receive the
                        // plain source through the button tags.
                        btnCopy.setTag(tvLessonSourceCode.getText().toString());
                        btnShare.setTag(tvLessonSourceCode.getText().toString());
                    } else {
                        // With the toolbar off, the buttons are hidden and get no tag.
                        btnCopy.setVisibility(View.GONE);
                        btnShare.setVisibility(View.GONE);
                    }

                    // Give the source code TextView its own id.
                    tvLessonSourceCode.setId(View.generateViewId());
                    break;
                case "<html>":
                    // Inflate lesson html component layout.
                    view = inflater.inflate(R.layout.layout_lesson_html, null, false);
                    WebView wvHtml = view.findViewById(R.id.wvHtml);

                    // The page wrapper is added only through <table> and </table>. Every <table>
                    // becomes the full head, and every </table> closes body and html. Markup
                    // outside a table is passed through unwrapped.
                    String html = content.substring(tagPosition.start, tagPosition.end)
                            .replace("<table>", headHtml)
                            .replace("</table>", "</table><br /></body></html>")
                            .replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
                            ;
                    wvHtml.loadDataWithBaseURL(
                            null,
                            html,
                            "text/html",
                            "utf-8",
                            null
                    );

                    wvHtml.setId(View.generateViewId());
                    break;
                // The text between <image> tags is used verbatim as a drawable name, without
                // extension or surrounding spaces. getIdentifier returns 0 when no such drawable
                // exists. The layout's root must be an ImageView, because the view itself is cast.
                case "<image>":
                    // Inflate lesson image layout.
                    view = inflater.inflate(R.layout.layout_lesson_img, null, false);

                    // Extract the name of the image.
                    String imageFileName = content.substring(tagPosition.start, tagPosition.end);
                    // Get resource id of image via Context.
                    int imageID = context.getResources().getIdentifier(imageFileName, "drawable", context.getPackageName());

                    // Get drawable using imageID and set it to the ImageView.
                    ((ImageView) view).setImageResource(imageID);
                    break;
                default:
                    // This cannot be reached for the four known tags; continue skips adding any
                    // view.
                    continue;
            }

            // Add tagSection to the layout and composedViews List.
            view.setId(View.generateViewId());
            // The tag name, such as "<code>", lets callers tell block kinds apart.
            view.setTag(tagPosition.tagName);
            composedViews.add(view);

            // Insert after every 4th view, if ads are enabled
            if (extractorConfig.adsEnabled && composedViews.size() % 4 == 0) {
                // The size check also counts earlier ads. Content views 1 to 4 bring the size to 4
                // and add an ad (size 5). The next ad comes after three more views at size 8, then
                // at 12, and so on.
                composedViews.add(createBannerAd(inflater));
                numAdsInserted++;
            }
        }

        // if ads are enabled but none was inserted, insert one at top
        if (extractorConfig.adsEnabled && numAdsInserted == 0 && composedViews.size() > 0) {
            // Pages with one to three blocks get their single ad at the top, and an empty page
            // gets none.
            composedViews.add(0, createBannerAd(inflater));
        }

        return composedViews;
    }

    /**
     * Each ad gets a fresh id so several can sit in one container.
     */
    private static View createBannerAd (LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_lesson_ad_banner_type1, null, false);
        view.setId(View.generateViewId());
        return view;
    }

    public static class ViewExtractorConfig {
        public boolean adsEnabled, codeToolbarEnabled;
        public ViewExtractorConfig(boolean adsEnabled, boolean codeToolbarEnabled) {
            this.adsEnabled = adsEnabled;
            this.codeToolbarEnabled = codeToolbarEnabled;
        }
        public ViewExtractorConfig() {
            this.adsEnabled = true;
            this.codeToolbarEnabled = true;
        }
    }

    /**
     * start is the index just after the start tag and end is the index of the end tag, so
     * substring(start, end) is the inner text.
     */
    private static class TagPosition {
        public int start;
        public int end;
        public String tagName;

        public TagPosition(int start, int end, String tagName) {
            this.start = start;
            this.end = end;
            this.tagName = tagName;
        }
    }
}
