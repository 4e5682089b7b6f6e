/*
 * Robolectric tests of the long-press popup menu on main-screen cards, driven through AppDriver.
 * longPress long-clicks a card's view holder and returns the latest PopupMenu Robolectric saw.
 * choose then calls that menu's click listener directly, as if an item were picked. Each check
 * reads both Preferences and the card views, so a menu action must change stored state and redraw
 * its card. Every test starts from reset, so bookmarks and completions from other tests do not
 * leak in.
 */
package com.dramevio.pascalprogramming;

import static com.dramevio.pascalprogramming.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.viewpager.widget.ViewPager;

import com.dramevio.pascalprogramming.activities.ContentViewerActivity;
import com.dramevio.pascalprogramming.adapters.CardViewLessonAdapter;
import com.dramevio.pascalprogramming.business.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class CardMenuTest {

    @Before
    public void setUp() {
        // Points Preferences at this test's fresh application and rebuilds the card lists, so
        // every card starts unbookmarked and not completed.
        reset();
    }

    /** A lesson card's menu bookmarks and completes it; a topic card's menu has no quiz. */
    @Test
    public void lessonMenuBookmarksAndCompletesAndTopicMenuHasNoQuiz() {
        MainActivity main = launchMain();

        // Card index 1 on tab 0 is the second lesson, which Preferences stores under "lesson" and
        // number 2.
        PopupMenu menu = longPress(main, 0, 1);
        assertEquals("Bookmark", menu.getMenu().findItem(R.id.bookmark).getTitle().toString());
        assertEquals("Completed", menu.getMenu().findItem(R.id.completed).getTitle().toString());
        assertTrue(menu.getMenu().findItem(R.id.viewNotes).isVisible());
        assertTrue(menu.getMenu().findItem(R.id.takeQuiz).isVisible());
        choose(menu, R.id.bookmark);
        assertTrue(Preferences.isBookmarked("lesson", 2));
        // Compound drawables come as left, top, right, bottom. The bookmarked card has icons at
        // index 0 and 2, while the untouched first card has none on the left.
        Drawable[] icons = card(main, 0, 1).tvContentNum.getCompoundDrawables();
        assertNotNull(icons[0]);
        assertNotNull(icons[2]);
        assertNull(card(main, 0, 0).tvContentNum.getCompoundDrawables()[0]);

        // Opening the menu again rebuilds it from the stored state, so the bookmark item now
        // offers removal.
        menu = longPress(main, 0, 1);
        assertEquals("Remove bookmark", menu.getMenu().findItem(R.id.bookmark).getTitle().toString());
        assertEquals(View.GONE, card(main, 0, 1).ll_completed.getVisibility());
        choose(menu, R.id.completed);
        assertTrue(Preferences.isCompleted("lesson", 2));
        assertEquals(View.VISIBLE, card(main, 0, 1).ll_completed.getVisibility());
        // A fresh long press confirms the menu builds its checked state from the stored
        // completion.
        assertTrue(longPress(main, 0, 1).getMenu().findItem(R.id.completed).isChecked());

        // Tab 1 index 0 is the first topic card; topics offer notes but no quiz.
        Menu topicMenu = longPress(main, 1, 0).getMenu();
        assertFalse(topicMenu.findItem(R.id.takeQuiz).isVisible());
        assertTrue(topicMenu.findItem(R.id.viewNotes).isVisible());
    }

    /** View notes on a lesson card opens the lesson on its Take Notes page. */
    @Test
    public void viewNotesOpensTheLessonOnTakeNotes() {
        MainActivity main = launchMain();

        choose(longPress(main, 0, 1), R.id.viewNotes);
        ContentViewerActivity viewer = openStarted(main, ContentViewerActivity.class);

        assertTrue(viewer.getIntent().getBooleanExtra("viewNotes", false));
        // Card index 1 is lesson 2, passed as contentNumber.
        assertEquals(2, viewer.getIntent().getIntExtra("contentNumber", 0));
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // Take Notes sits after the content pages, at pager index 2 here, and viewNotes opens the
        // viewer there.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Take Notes", pager.getAdapter().getPageTitle(2).toString());
    }

    private static CardViewLessonAdapter.ViewHolder card(MainActivity main, int tab, int index) {
        // The same cast is used for topic cards on tab 1, so this test expects both lists to use
        // this holder type.
        return (CardViewLessonAdapter.ViewHolder) cards(main, tab).findViewHolderForAdapterPosition(index);
    }

    private static PopupMenu longPress(MainActivity main, int tab, int index) {
        // performLongClick returns true only when a long-click listener handled it, so this also
        // checks that the card has one.
        assertTrue(card(main, tab, index).itemView.performLongClick());
        idle();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int itemId) {
        // The listener is invoked directly instead of tapping a shown popup; idle then lets posted
        // UI updates run before the checks.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }
}
