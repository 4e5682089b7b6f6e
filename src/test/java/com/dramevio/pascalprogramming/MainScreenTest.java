/*
 * Checks what the main screen shows right after launch: the header, the search box, the
 * non-premium strip, both tab titles and the number of cards in each tab.
 */
package com.dramevio.pascalprogramming;

import static com.dramevio.pascalprogramming.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        reset();
    }

    /** The app launches into the header, search, Go Premium strip and the two card tabs. */
    @Test
    public void launchShowsHeaderSearchPremiumStripAndBothTabs() {
        // Every check below reads this single launched activity, and each test begins from
        // reset().
        MainActivity main = launchMain();

        assertTrue(main.cardViewHeader.isShown());
        assertTrue(main.svMainSearch.isShown());
        assertEquals(View.VISIBLE, main.ll_nonPremium.getVisibility());
        assertEquals("Tutorial Lessons", main.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Advanced Topics", main.tabLayout.getTabAt(1).getText().toString());
        // Tab 0 lists eleven lesson cards and tab 1 lists six topic cards.
        assertEquals(11, cards(main, 0).getAdapter().getItemCount());
        // The first two texts of card 0 are expected to be its number label and its title.
        List<String> firstCard = texts(cards(main, 0).findViewHolderForAdapterPosition(0).itemView);
        assertEquals("Lesson 1", firstCard.get(0));
        assertEquals("The First Few Steps in Pascal Programming", firstCard.get(1));
        assertEquals(6, cards(main, 1).getAdapter().getItemCount());
    }
}
