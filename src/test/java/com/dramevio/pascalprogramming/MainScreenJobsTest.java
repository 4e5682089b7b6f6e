/*
 * Drives the main screen's jobs through the running app under Robolectric: continuing the last
 * visited lesson from the fab, searching lessons and topics, showing the rate card by launch
 * count, and marking a completed lesson on its card. Each test starts from reset() and uses the
 * static driver helpers to launch activities, move pagers and run pending main-looper work with
 * idle(). A test that needs the main screen back after another screen keeps its ActivityController
 * and passes it to comeBack. Started activities are read back as intents from the Robolectric
 * shadow before they are opened.
 */
package com.dramevio.pascalprogramming;

import static com.dramevio.pascalprogramming.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;


import com.dramevio.pascalprogramming.activities.ContentViewerActivity;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.storage.ContentLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @Before
    public void setUp() {
        // The launch-count tests below need a fresh start here, because launchUntil only counts
        // upward and then asserts an exact count.
        reset();
    }

    /** Lesson 2, last left on its second page, is continued there by the fab, with a Snackbar. */
    @Test
    public void fabContinuesLastVisitedContentAtItsPage() {
        // The controller is kept, not just the activity, because comeBack takes it once the lesson
        // has been left.
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        // No content has been visited yet, so the continue fab starts hidden.
        assertEquals(View.GONE, main.fab.getVisibility());

        // Sent to the background on page 1, then read on to page 2 and left.
        ActivityController<ContentViewerActivity> lesson2Controller = launchCard(main, 0, 1);
        lesson2Controller.pause().stop().restart().start().resume();
        ContentViewerActivity lesson2 = lesson2Controller.get();
        // Page index 1 is the lesson's second page, and the fab must later restore exactly this
        // index.
        pager(lesson2).setCurrentItem(1);
        idle();
        lesson2.onBackPressed();
        idle();
        comeBack(controller);
        // After the return a last visited content exists, so the fab now shows.
        assertEquals(View.VISIBLE, main.fab.getVisibility());

        main.fab.performClick();
        idle();
        // Peeking, rather than getting, leaves the intent in the queue for openStarted below.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        // Content number 2 is lesson 2, opened from card position 1: card positions are 0-based
        // and content numbers are 1-based.
        assertEquals(2, intent.getIntExtra("contentNumber", 0));
        // The extra marks this start as a restore, and the opened viewer is then expected on page
        // index 1 with the Snackbar.
        assertTrue(intent.getBooleanExtra("restoringLastVisitedContent", false));
        ContentViewerActivity continued = openStarted(main, ContentViewerActivity.class);
        assertEquals(1, pager(continued).getCurrentItem());
        // The Snackbar is not part of the viewer's layout, so its text view is looked up from the
        // whole decor view.
        TextView snackbar = continued.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("Continued where you left off", snackbar.getText().toString());
    }

    /**
     * A word that also stands in a quiz lists its lesson pages, and the tapped row opens
     * its page; a topic word lists each match once, under Advanced Topics.
     */
    @Test
    public void searchListsEachMatchingPageOnceAndOpensIt() {
        MainActivity main = launchMain();
        // "readln" is expected in both a quiz and lesson pages, and the first result row is kept
        // so it can be clicked and its subtitle checked.
        View row = search(main, "readln");
        String subtitle = ((TextView) row.findViewById(R.id.tvSearchSubtitle)).getText().toString();
        // performItemClick takes the row view, its position and the adapter's id for it, as a real
        // tap would.
        main.lvSearchResults.performItemClick(row, 0, main.lvSearchResults.getAdapter().getItemId(0));
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("lesson", intent.getStringExtra("contentType"));
        // The expected subtitle is rebuilt from the content itself, using the lesson number that
        // the click put in the intent.
        ContentLoader lesson = new ContentLoader(main, intent.getIntExtra("contentNumber", 0), ContentLoader.ContentType.LESSON);
        // The result is discarded, and the call comes before getPageTitles, which these tests
        // always read only after the pages are counted.
        lesson.getNumberOfPages();
        // pageNumber is 1-based, so page 2 reads getPageTitles().get(1). The subtitle is also the
        // assert message, so a failure shows it.
        assertTrue(subtitle, subtitle.contains(lesson.getPageTitles().get(intent.getIntExtra("pageNumber", 0) - 1)));

        search(main, "bubble");
        Set<String> rows = new HashSet<>();
        ListAdapter adapter = main.lvSearchResults.getAdapter();
        // Each row is built through the adapter instead of being taken from the list, so rows that
        // are off screen are checked too.
        for (int i = 0; i < adapter.getCount(); i++) {
            View r = adapter.getView(i, null, main.lvSearchResults);
            subtitle = ((TextView) r.findViewById(R.id.tvSearchSubtitle)).getText().toString();
            assertTrue(subtitle, subtitle.contains("Advanced Topics"));
            // Set.add returns false for a title and subtitle pair already seen, so a page listed
            // twice fails here.
            assertTrue(subtitle, rows.add(((TextView) r.findViewById(R.id.tvSearchTitle)).getText() + subtitle));
        }
    }

    /** A word found nowhere gives one "nothing found" row that opens nothing; an empty query hides the list. */
    @Test
    public void searchWithoutMatchOpensNothingAndEmptyQueryHidesList() {
        MainActivity main = launchMain();
        View row = search(main, "zyxwvut");
        // Even with no match the list holds exactly one row, the placeholder.
        assertEquals(1, main.lvSearchResults.getAdapter().getCount());
        String title = ((TextView) row.findViewById(R.id.tvSearchTitle)).getText().toString();
        assertTrue(title, title.contains("Nothing found"));
        // Clicking the placeholder must start nothing, and getNextStartedActivity returns null
        // when no activity was started.
        main.lvSearchResults.performItemClick(row, 0, 0);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The query is cleared without submitting it, and the list must then hide.
        main.svMainSearch.setQuery("", false);
        idle();
        assertEquals(View.GONE, main.lvSearchResults.getVisibility());
    }

    /** The rate card shows at launch 5, rating opens the store and keeps it hidden after. */
    @Test
    public void rateCardAtFifthLaunchOpensStoreAndStaysHiddenAfterRating() {
        // With four launches counted the card is still hidden, and launch 5 is the first that
        // shows it.
        launchUntil(4);
        assertEquals(View.GONE, launchMain().cvRateApp.getVisibility());
        launchUntil(5);
        MainActivity main = launchMain();
        assertEquals(View.VISIBLE, main.cvRateApp.getVisibility());

        main.btnRateApp.performClick();
        idle();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store intent must target the app's own package id.
        assertEquals("market://details?id=com.dramevio.pascalprogramming", market.getDataString());
        assertEquals(View.GONE, main.cvRateApp.getVisibility());
        // A sixth counted launch checks that the rating was remembered and not just hidden on this
        // screen.
        launchUntil(6);
        assertEquals(View.GONE, launchMain().cvRateApp.getVisibility());
    }

    /** The cross hides the rate card at launch 5 and it stays hidden at the next launches. */
    @Test
    public void dismissedRateCardStaysHidden() {
        launchUntil(5);
        MainActivity main = launchMain();
        main.ivDismissRateApp.performClick();
        idle();
        assertEquals(View.GONE, main.cvRateApp.getVisibility());
        // Launches 6 and 7 are both checked, so the dismissal must hold across more than one later
        // launch.
        launchUntil(6);
        assertEquals(View.GONE, launchMain().cvRateApp.getVisibility());
        launchUntil(7);
        assertEquals(View.GONE, launchMain().cvRateApp.getVisibility());
    }

    /** Lesson 1 marked completed on its last page shows "Completed" on its card back on the main screen. */
    @Test
    public void completedLessonShowsOnItsCardAfterReturning() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        // Card position 0 is lesson 1, and before anything is completed its mark is hidden.
        assertEquals(View.GONE, completedMark(main, 0).getVisibility());

        ContentViewerActivity lesson1 = openCard(main, 0, 0);
        // Page index 1 is the last of lesson 1's two pages, where the completed checkbox and the
        // next-lesson button are used.
        pager(lesson1).setCurrentItem(1);
        idle();
        ((CheckBox) lesson1.findViewById(R.id.cbMarkAsCompleted)).setChecked(true);
        lesson1.findViewById(R.id.btnNextLesson).performClick();
        idle();
        // The next button both finishes this lesson and starts content number 2.
        assertTrue(lesson1.isFinishing());
        assertEquals(2, shadowOf(lesson1).getNextStartedActivity().getIntExtra("contentNumber", 0));

        comeBack(controller);
        assertEquals(View.VISIBLE, completedMark(main, 0).getVisibility());
        // Lesson 2 was only started, never marked, so its card stays unmarked.
        assertEquals(View.GONE, completedMark(main, 1).getVisibility());
    }

    /** A new process runs Preferences.init once: launches are counted up to `count`. */
    private static void launchUntil(int count) {
        // From a count of 4, launchUntil(5) runs init once. A count already above the target is
        // never lowered, so the assert then fails.
        while (Preferences.getLaunchCount() < count)
            Preferences.init(RuntimeEnvironment.getApplication());
        assertEquals(count, Preferences.getLaunchCount());
    }

    private static View completedMark(MainActivity main, int card) {
        // findViewHolderForAdapterPosition returns null for a card that is not laid out, so only
        // cards on screen, such as positions 0 and 1, can be checked this way.
        return cards(main, 0).findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.ll_completed);
    }

    /** Types the query and waits for the background search to list its results; returns row 0. */
    private static View search(MainActivity main, String query) {
        ListView list = main.lvSearchResults;
        // The old adapter is kept so the wait can tell a new result list from the previous one.
        // Each query is expected to replace the adapter.
        ListAdapter before = list.getAdapter();
        main.svMainSearch.setQuery(query, false);
        // The wait lasts at most 200 rounds of 20 ms, about 4 seconds. Sleeping gives the
        // background search real time, and idle() then runs whatever it posted to the main looper.
        for (int i = 0; i < 200 && (list.getVisibility() != View.VISIBLE || list.getAdapter() == before); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            idle();
        }
        // If the wait ran out, these two asserts show which condition never held.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.getAdapter() != before);
        // Row 0 is built by the adapter with no recycled view.
        return list.getAdapter().getView(0, null, list);
    }
}
