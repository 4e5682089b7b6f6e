/*
 * Robolectric tests of ContentViewerActivity as opened from main-screen cards. They cover its
 * tabs, the order of content blocks, the premium cover, end-of-lesson navigation, copy and share
 * on code blocks, and ad visibility. page finds a content page through the ContentFragment whose
 * pageNumber argument matches, blocks lists that page's children in order, and lastChild returns
 * its final view. Block kinds are identified by their view tags. Tests that need premium call
 * becomePremium before launching the main screen, because premium is read when screens are built.
 */
package com.dramevio.pascalprogramming;

import static com.dramevio.pascalprogramming.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dramevio.pascalprogramming.activities.ContentViewerActivity;
import com.dramevio.pascalprogramming.activities.GoPremiumActivity;
import com.dramevio.pascalprogramming.activities.contentfragments.ContentFragment;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.business.Utils;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentViewerTest {

    @Before
    public void setUp() {
        // Gives Preferences a fresh application, so no completions, bookmarks or premium status
        // carry over between tests.
        reset();
    }

    /** A lesson card opens the viewer with page, notes and quiz tabs, blocks in order and Next Page. */
    @Test
    public void lessonCardOpensPagedViewer() {
        ContentViewerActivity viewer = openCard(launchMain(), 0, 0);

        TabLayout tabs = viewer.findViewById(R.id.tabLayout);
        // Lesson 1 has two content pages, followed by the notes and quiz tabs.
        assertEquals(4, tabs.getTabCount());
        assertEquals("1: Your First Program", tabs.getTabAt(0).getText().toString());
        assertEquals("2: Output and Comments", tabs.getTabAt(1).getText().toString());
        // The notes and quiz tabs use a custom TextView, so their labels are read from that view
        // rather than from the tab text.
        assertEquals(" Take Notes", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());
        assertEquals(" Take Quiz", ((TextView) tabs.getTabAt(3).getCustomView()).getText().toString());
        ViewGroup page1 = page(viewer, 1);
        List<Object> tags = new ArrayList<>();
        // Ads and untagged views are skipped, leaving the tagged content blocks in page order.
        for (View block : blocks(page1))
            if (!(block instanceof AdView) && block.getTag() != null)
                tags.add(block.getTag());
        assertEquals(Arrays.asList("<text>", "<code>", "<html>", "<image>"), tags);
        assertNotNull(((ImageView) page1.findViewWithTag("<image>")).getDrawable());

        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        // The Next Page button is the last child of a page that is not the final one.
        Button next = (Button) page1.getChildAt(page1.getChildCount() - 1);
        assertEquals("Next Page", next.getText().toString());
        next.performClick();
        idle();
        // The click moves the pager from item 0 to item 1.
        assertEquals(1, pager.getCurrentItem());
    }

    /** Lesson 6 is free; lesson 7 and topics are covered, and the cover leads to Go Premium. */
    @Test
    public void premiumCoverGatesLessonsAfterSixAndTopics() {
        MainActivity main = launchMain();
        // Card index 5 is lesson 6, which is uncovered, and index 6 is lesson 7, which is covered.
        assertEquals(View.GONE, openCard(main, 0, 5).findViewById(R.id.ll_premiumContentCover).getVisibility());
        assertEquals(View.VISIBLE, openCard(main, 0, 6).findViewById(R.id.ll_premiumContentCover).getVisibility());
        ContentViewerActivity topic = openCard(main, 1, 0);
        assertEquals(View.VISIBLE, topic.findViewById(R.id.ll_premiumContentCover).getVisibility());

        // openStarted asserts that the cover's button started GoPremiumActivity.
        topic.findViewById(R.id.btnGoPremium).performClick();
        idle();
        openStarted(topic, GoPremiumActivity.class);
    }

    /** Finishing lesson 1 marks it completed, closes it and opens lesson 2. */
    @Test
    public void finishingLessonMarksCompletedAndOpensNext() {
        ContentViewerActivity viewer = openCard(launchMain(), 0, 0);
        // Page 2 is lesson 1's last content page; its last child is the end-of-lesson block.
        View end = lastChild(page(viewer, 2));
        assertEquals("~ End of Lesson ~", ((TextView) end.findViewById(R.id.tvEndOfContent)).getText().toString());
        Button nextLesson = end.findViewById(R.id.btnNextLesson);
        assertEquals("Jump to Next Lesson:\n" + Utils.getLessonTitle(2), nextLesson.getText().toString());

        ((CheckBox) end.findViewById(R.id.cbMarkAsCompleted)).setChecked(true);
        nextLesson.performClick();
        idle();

        assertTrue(Preferences.isCompleted("lesson", 1));
        // The viewer finishes itself while starting lesson 2.
        assertTrue(viewer.isFinishing());
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ContentViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("contentNumber", 0));
    }

    /** Lesson 10 offers the last lesson (11); lesson 11 has no next-lesson button. */
    @Test
    public void nextLessonButtonReachesLastLessonAndLastLessonHasNone() throws Exception {
        // Lessons after 6 are covered for free users, so premium is set before opening lessons 10
        // and 11.
        becomePremium();
        MainActivity main = launchMain();
        // Card index 9 is lesson 10, and page 2 is where its end block sits.
        Button fromTen = lastChild(page(openCard(main, 0, 9), 2)).findViewById(R.id.btnNextLesson);
        assertEquals("Jump to Next Lesson:\n" + Utils.getLessonTitle(11), fromTen.getText().toString());
        Button fromEleven = lastChild(page(openCard(main, 0, 10), 2)).findViewById(R.id.btnNextLesson);
        assertEquals(View.GONE, fromEleven.getVisibility());
    }

    /** A code block copies its plain source to the clipboard and shares it. */
    @Test
    public void codeBlockCopiesAndSharesPlainSource() {
        ContentViewerActivity viewer = openCard(launchMain(), 0, 0);
        View code = null;
        for (View block : blocks(page(viewer, 1)))
            if ("<code>".equals(block.getTag()))
                code = block;
        // The first TextView in the code block holds the source text.
        String source = find(code, TextView.class).get(0).getText().toString();
        assertTrue(source, source.startsWith("program Hello;"));
        assertTrue(source, source.contains("writeln('Hello, world!');"));
        // The source shown and copied must be plain text, without HTML tags.
        assertFalse(source, source.contains("<b>") || source.contains("<br>"));

        code.findViewById(R.id.btnCopy).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(source, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The snackbar's text view is found by Material's snackbar_text id under the window's
        // decor view.
        TextView snackbar = viewer.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Content copied on clipboard", snackbar.getText().toString());

        code.findViewById(R.id.btnShare).performClick();
        idle();
        // The share intent is taken as the next activity started after the share click.
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(source));
    }

    /** Unfilled ads hide and leave the content shown; premium pages carry no ads at all. */
    @Test
    public void unfilledAdsHideAndPremiumHasNone() throws Exception {
        ContentViewerActivity viewer = openCard(launchMain(), 0, 0);
        // Pages 1 and 2 each contain at least one AdView. Every one must be hidden while the
        // tagged blocks stay visible.
        for (int p = 1; p <= 2; p++) {
            List<AdView> ads = find(page(viewer, p), AdView.class);
            assertFalse(ads.isEmpty());
            for (AdView ad : ads)
                assertEquals(View.GONE, ad.getVisibility());
            for (View block : blocks(page(viewer, p)))
                if (block.getTag() != null)
                    assertEquals(View.VISIBLE, block.getVisibility());
        }
        // Unlike the page ads, the viewer's own banner view stays visible for a free user.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.adView).getVisibility());
        assertFalse(viewer.isFinishing());

        // After the purchase, the main screen and viewer are launched again so they are built with
        // premium on.
        becomePremium();
        viewer = openCard(launchMain(), 0, 0);
        assertTrue(find(page(viewer, 1), AdView.class).isEmpty());
        assertEquals(View.GONE, viewer.findViewById(R.id.adView).getVisibility());
    }

    /** The ll_viewContainer of content page `pageNumber` (1-based). */
    private static ViewGroup page(ContentViewerActivity viewer, int pageNumber) {
        // Only a ContentFragment whose pageNumber argument matches is used; if none matches, the
        // test fails with an AssertionError.
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments())
            if (fragment instanceof ContentFragment && fragment.requireArguments().getInt("pageNumber") == pageNumber)
                return fragment.requireView().findViewById(R.id.ll_viewContainer);
        throw new AssertionError("no page " + pageNumber);
    }

    private static List<View> blocks(ViewGroup page) {
        List<View> blocks = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++)
            blocks.add(page.getChildAt(i));
        return blocks;
    }

    private static View lastChild(ViewGroup page) {
        // On a content page this is the Next Page button or, on the final page, the end-of-lesson
        // block.
        return page.getChildAt(page.getChildCount() - 1);
    }
}
