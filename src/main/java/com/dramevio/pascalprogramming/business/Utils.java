/*
 * Static helpers shared across the app. On first use of the class, a static initializer loads
 * Preferences and builds two in-memory catalogs, lessons and topics, whose 1-based numbers map to
 * list positions. The start*Activity overloads look titles up in those catalogs and pack a content
 * type, number and title into intents for ContentViewerActivity. Other helpers launch email,
 * store, browser, share and social-page intents, load an interstitial ad for non-premium users,
 * format dates, convert between dp and px, show light-gray snackbars and Base64-encode strings.
 * The version fields stay unset until initVersionCodes is called, since the static block does not
 * call it.
 */
package com.dramevio.pascalprogramming.business;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dramevio.pascalprogramming.MainApplication;
import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.activities.ContentViewerActivity;
import com.dramevio.pascalprogramming.adapters.CardViewLessonAdapter.CardViewUIHelperItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {

    /**
     * Compile-time constants, so branches that test them are fixed when the code is compiled.
     */
    public static final boolean DEBUG_IS_PREMIUM = false;
    public static final boolean DEBUG = false;
    /**
     * Filled only by initVersionCodes; until then it is null, and APP_VERSION_CODE is 0.
     */
    public static String APP_VERSION_NAME;
    public static int APP_VERSION_CODE;
    /**
     * Both catalogs are mutable public lists; every title lookup and count below reads them, so
     * reordering entries changes which content a number opens.
     */
    public static List<CardViewUIHelperItem> cardViewUIHelperTutorialLessonsList;
    public static List<CardViewUIHelperItem> cardViewUIHelperTopicsList;

    static {
        // Preferences is initialized first, so it is ready before any helper such as
        // initInterstitial calls Preferences.isPremium.
        Preferences.init(MainApplication.getContext());
        initLessonContent();
        initTopicContent();

    }

    /**
     * Reads this package's own PackageInfo; if the lookup fails, the exception is swallowed and
     * both version fields keep their previous values.
     */
    public static void initVersionCodes() {
        try {
            PackageInfo pInfo = MainApplication.getContext().getPackageManager().getPackageInfo(MainApplication.getContext().getPackageName(), 0);
            APP_VERSION_CODE = pInfo.versionCode;
            APP_VERSION_NAME = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Each call replaces the list with a fresh one, so repeated calls do not duplicate entries;
     * list position i holds lesson number i + 1.
     */
    public static void initLessonContent() {
        cardViewUIHelperTutorialLessonsList = new ArrayList<>();

        cardViewUIHelperTutorialLessonsList.add(new CardViewUIHelperItem(1, "lesson", "The First Few Steps in Pascal Programming"));
        cardViewUIHelperTutorialLessonsList.add(new CardViewUIHelperItem(2, "lesson", "Variables & Constants"));
        cardViewUIHelperTutorialLessonsList.add(new CardViewUIHelperItem(3, "lesson", "Special Functions of the CRT Unit"));
        cardViewUIHelperTutorialLessonsList.add(new CardViewUIHelperItem(4, "lesson", "Program Flow Control"));
        cardViewUIHelperTutorialLessonsList.add(new CardViewUIHelperItem(5, "lesson", "The Case-Of Statement"));
        cardViewUIHelperTutorialLessonsList.add(new CardViewUIHelperItem(6, "lesson", "Logical Operators & Boolean Expressions"));
        cardViewUIHelperTutorialLessonsList.add(new CardViewUIHelperItem(7, "lesson", "Procedures & Functions"));
        cardViewUIHelperTutorialLessonsList.add(new CardViewUIHelperItem(8, "lesson", "File Handling"));
        cardViewUIHelperTutorialLessonsList.add(new CardViewUIHelperItem(9, "lesson", "Arrays"));
        cardViewUIHelperTutorialLessonsList.add(new CardViewUIHelperItem(10, "lesson", "Strings & String Manipulation"));
        cardViewUIHelperTutorialLessonsList.add(new CardViewUIHelperItem(11, "lesson", "Record Data Structure"));

    }

    /**
     * Same scheme as the lesson catalog: the topic number equals list position plus one, and
     * "topic" is the type tag.
     */
    public static void initTopicContent() {
        cardViewUIHelperTopicsList = new ArrayList<>();

        cardViewUIHelperTopicsList.add(new CardViewUIHelperItem(1, "topic", "Sorting"));
        cardViewUIHelperTopicsList.add(new CardViewUIHelperItem(2, "topic", "The Stack Data Structure"));
        cardViewUIHelperTopicsList.add(new CardViewUIHelperItem(3, "topic", "Pointers"));
        cardViewUIHelperTopicsList.add(new CardViewUIHelperItem(4, "topic", "Linked Lists"));
        cardViewUIHelperTopicsList.add(new CardViewUIHelperItem(5, "topic", "Recursion"));
        cardViewUIHelperTopicsList.add(new CardViewUIHelperItem(6, "topic", "Object Oriented Programming - Part 1"));
    }

    /**
     * The extras contentType, contentNumber and contentTitle form the key set every start method
     * sends; the viewer reads them back by these exact names.
     */
    public static void startLessonActivity(Activity callingActivity, int lessonNumber) {
        Intent i = new Intent(callingActivity, ContentViewerActivity.class);

        i.putExtra("contentType", "lesson");
        i.putExtra("contentNumber", lessonNumber);
        i.putExtra("contentTitle", getLessonTitle(lessonNumber));

        callingActivity.startActivity(i);
    }

    /**
     * The caller-chosen extra key is set to true, letting the viewer react to an arbitrary flag
     * without a new overload.
     */
    public static void startLessonActivity(Activity callingActivity, int lessonNumber, String extra) {
        Intent i = new Intent(callingActivity, ContentViewerActivity.class);

        i.putExtra("contentType", "lesson");
        i.putExtra("contentNumber", lessonNumber);
        i.putExtra("contentTitle", getLessonTitle(lessonNumber));
        i.putExtra(extra, true);

        callingActivity.startActivity(i);
    }

    /**
     * Adds a pageNumber extra so the viewer can open at a given page instead of its default.
     */
    public static void startLessonActivity(Activity callingActivity, int lessonNumber, int pageNumber) {
        Intent i = new Intent(callingActivity, ContentViewerActivity.class);

        i.putExtra("contentType", "lesson");
        i.putExtra("contentNumber", lessonNumber);
        i.putExtra("contentTitle", getLessonTitle(lessonNumber));
        i.putExtra("pageNumber", pageNumber);

        callingActivity.startActivity(i);
    }

    /**
     * Restores a saved position: the enum's name is lowercased to match the "lesson"/"topic" tags,
     * and scroll offset plus a restoring flag are added.
     */
    public static void startLessonActivity(Activity callingActivity, Preferences.LastVisitedContent lastVisitedContent) {
        Intent i = new Intent(callingActivity, ContentViewerActivity.class);

        i.putExtra("contentType", lastVisitedContent.contentType.toString().toLowerCase());
        i.putExtra("contentNumber", lastVisitedContent.contentNumber);
        i.putExtra("contentTitle", getLessonTitle(lastVisitedContent.contentNumber));
        i.putExtra("pageNumber", lastVisitedContent.pageNumber);
        i.putExtra("pageScrollY", lastVisitedContent.pageScrollY);
        i.putExtra("restoringLastVisitedContent", true);

        callingActivity.startActivity(i);
    }

    /**
     * Accepts any Context rather than an Activity; starting from a non-Activity context may need
     * FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    public static void startTopicActivity(Context context, int topicNumber) {
        Intent i = new Intent(context, ContentViewerActivity.class);


        i.putExtra("contentType", "topic");
        i.putExtra("contentNumber", topicNumber);
        i.putExtra("contentTitle", getTopicTitle(topicNumber));

        context.startActivity(i);
    }

    public static void startTopicActivity(Context context, int topicNumber, String extra) {
        Intent i = new Intent(context, ContentViewerActivity.class);


        i.putExtra("contentType", "topic");
        i.putExtra("contentNumber", topicNumber);
        i.putExtra("contentTitle", getTopicTitle(topicNumber));
        i.putExtra(extra, true);

        context.startActivity(i);
    }

    public static void startTopicActivity(Context context, int topicNumber, int pageNumber) {
        Intent i = new Intent(context, ContentViewerActivity.class);

        i.putExtra("contentType", "topic");
        i.putExtra("contentNumber", topicNumber);
        i.putExtra("contentTitle", getTopicTitle(topicNumber));
        i.putExtra("pageNumber", pageNumber);

        context.startActivity(i);
    }

    /**
     * Unlike the lesson variant, the content type is fixed to "topic" rather than read from
     * lastVisitedContent.
     */
    public static void startTopicActivity(Context context, Preferences.LastVisitedContent lastVisitedContent) {
        Intent i = new Intent(context, ContentViewerActivity.class);

        i.putExtra("contentType", "topic");
        i.putExtra("contentNumber", lastVisitedContent.contentNumber);
        i.putExtra("contentTitle", getTopicTitle(lastVisitedContent.contentNumber));

        i.putExtra("pageNumber", lastVisitedContent.pageNumber);
        i.putExtra("pageScrollY", lastVisitedContent.pageScrollY);
        i.putExtra("restoringLastVisitedContent", true);

        context.startActivity(i);
    }

    /**
     * The callback receives the loaded ad or the load error; when the check fails, nothing is
     * loaded and the callback is never invoked.
     */
    public static void initInterstitial(Context context, InterstitialAdLoadCallback interstitialAdLoad) {
        // ads are shown to non-premium users only, and then only about 80% of the time
        if (!Preferences.isPremium() && Utils.getRandInt(100) > 20) {
            // getRandInt(100) yields 0 to 99, and only 21 to 99 pass, so 79 of 100 draws request
            // an ad.
            String adId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(context, adId, adRequest, interstitialAdLoad);
        }
    }

    /**
     * Lesson numbers are 1-based: getLessonTitle(3) reads index 2, "Special Functions of the CRT
     * Unit"; 0 or a number above getMaxLessons() throws IndexOutOfBoundsException.
     */
    public static String getLessonTitle(int lessonNumber) {
        return cardViewUIHelperTutorialLessonsList.get(lessonNumber - 1).contentTitle;
    }

    /**
     * Same 1-based mapping for topics: getTopicTitle(1) reads index 0, "Sorting".
     */
    public static String getTopicTitle(int topicNumber) {
        return cardViewUIHelperTopicsList.get(topicNumber - 1).contentTitle;
    }

    /**
     * Equals the highest valid lesson number, because numbers run 1 to size with no gaps.
     */
    public static int getMaxLessons() {
        return cardViewUIHelperTutorialLessonsList.size();
    }

    public static int getMaxTopics() {
        return cardViewUIHelperTopicsList.size();
    }

    /**
     * Returns 0 inclusive to range exclusive from the application's shared Random; range must be
     * positive or nextInt throws IllegalArgumentException.
     */
    public static int getRandInt(int range) {
        return MainApplication.random.nextInt(range);
    }

    /**
     * Converts epoch millis to a locale-dependent short date by going through a day/month/year
     * string first, which drops the time of day.
     */
    public static String toDate_Shortest(long dateinMilli) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateinMilli);
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so month index 2 is written as 3; single digits are not
        // zero-padded, as in "5/3/...", and the parser still accepts them.
        String string_date = mDay + "/" + (mMonth + 1) + "/" + mYear;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date d = null;
        try {
            d = simpleDateFormat.parse(string_date);
        } catch (ParseException ex) {
        }

        // The SHORT style follows the device locale, so the field order and year width vary by
        // region.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(d);
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses, and
     * the address is also put in EXTRA_EMAIL.
     */
    public static void initiateEmailClient(Activity activity, String emailTo, String subject, String chooserTitle) {
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailTo, null));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(Intent.createChooser(emailIntent, chooserTitle));
        } catch (ActivityNotFoundException ex) {
            // Shown when no app can take the intent, in place of letting ActivityNotFoundException
            // propagate.
            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void goToMarketForResult(Context context) {
        String uri = context.getPackageName();
        // The market scheme opens this package's own store listing in an installed store app.
        Uri marketUri = Uri.parse("market://details?id=" + uri);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY keeps the store screen off the back stack once the user leaves it.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            // If no app handles the market scheme, the same listing opens over the web; if nothing
            // handles that either, the exception propagates.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + uri)));
        }
    }

    public static void openOfficialWebsiteInBrowser(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.official-site.example"));
        context.startActivity(i);
    }

    /**
     * Uri.parse does not validate the URL; an unhandled scheme makes startActivity throw
     * ActivityNotFoundException.
     */
    public static void openURLInBrowser(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * The send intent is started directly, not wrapped in a chooser, so the system decides whether
     * to show an app picker.
     */
    public static void initiateShareActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Learn Pascal Programming for FREE in no time!"
                + "\n\nhttps://play.google.com/store/apps/details?id=com.dramevio.pascalprogramming");
        intent.setType("text/plain");
        activity.startActivity(intent);
    }

    /**
     * The caller's message comes first, and a download line is appended after a blank line.
     */
    public static void initiateShareActivity(Activity activity, String message) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, message +
                "\n\nDownload Pascal-Programming App: https://play.google.com/store/apps/details?id=com.dramevio.pascalprogramming");
        intent.setType("text/plain");
        activity.startActivity(intent);
    }

    public static void initiateOpenFBPageActivity(Activity activity) {
        try {
            // throws if the Facebook app is not installed, falling back to the browser
            MainApplication.getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000/")));
        } catch (Exception e) {
            // Catching Exception also covers a failure to start the app-specific URI, so either
            // failure leads to the web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage-000000000000000/")));
        }
    }

    public static class Screen {

        /**
         * Masks out the size bits of screenLayout, so both LARGE and XLARGE screens count as
         * tablets.
         */
        public static boolean isTablet(Context context) {
            return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        /**
         * Multiplies by the display density and truncates: 16 dp at density 2.0 gives 32 px, and 3
         * dp at 1.5 gives 4.5, returned as 4.
         */
        public static int dpsToPx(Context context, int dps) {
            Resources r = context.getResources();
            return (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dps,
                    r.getDisplayMetrics()
            );
        }

        /**
         * Inverse of dpsToPx without rounding: 45 px at density 1.5 gives 30.0 dp.
         */
        public static float pxToDps(Context context, int x) {
            Resources r = context.getResources();
            return x / r.getDisplayMetrics().density;
        }
    }

    public static class SnackBar {

        public static void showSnackBar(View view, String message) {
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
            // Looks up the Material library's own snackbar_text view to recolor the message; each
            // variant repeats this before showing.
            TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(Color.LTGRAY);
            snackbar.show();
        }

        /**
         * length takes Snackbar.LENGTH_* constants or a duration in milliseconds.
         */
        public static void showSnackBar(View view, String message, int length) {
            Snackbar snackbar = Snackbar.make(view, message, length);
            TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(Color.LTGRAY);
            snackbar.show();
        }

        public static void showSnackBarWithDismiss(View view, String message, int length) {
            Snackbar snackbar = Snackbar.make(view, message, length);
            TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(Color.LTGRAY);
            // The lambda captures the local snackbar, so the Dismiss action closes the very bar
            // that shows it.
            snackbar.setAction("Dismiss", v -> snackbar.dismiss()).show();
        }

        public static void showSnackBarWithAction(View view, String message, int length, String actionText, View.OnClickListener listener) {
            Snackbar snackbar = Snackbar.make(view, message, length);
            TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(Color.LTGRAY);
            // Any listener click also dismisses the bar, as Snackbar does after an action.
            snackbar.setAction(actionText, listener).show();
        }
    }

    public static class Security {

        /**
         * Base64-encodes the UTF-8 bytes; DEFAULT flags wrap lines and end the output with a
         * newline, and a null input throws NullPointerException.
         */
        public static String encrypt(String text) {
            String result = null;
            try {
                result = Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Reverses encrypt: Base64-decodes with DEFAULT flags, then reads the bytes as UTF-8;
         * input that is not valid Base64 throws IllegalArgumentException, which is not caught.
         */
        public static String decrypt(String text) {
            String result = null;
            try {
                byte[] data = Base64.decode(text, Base64.DEFAULT);
                result = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
