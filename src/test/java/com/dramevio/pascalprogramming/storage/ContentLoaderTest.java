/*
 * Checks ContentLoader's page counts and page titles for a lesson, a topic and a lesson number
 * that has no pages, using the Application returned by reset() as the context.
 */
package com.dramevio.pascalprogramming.storage;

import static com.dramevio.pascalprogramming.AppDriver.reset;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dramevio.pascalprogramming.storage.ContentLoader.ContentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContentLoaderTest {

    private Application app;

    @Before
    public void setUp() {
        app = reset();
    }

    /** Pages are counted until the first missing file, titled by their first line. */
    @Test
    public void countsPagesAndTakesTitlesFromFirstLine() {
        ContentLoader lesson = new ContentLoader(app, 1, ContentType.LESSON);
        // Pages are counted first and the titles are read afterwards, the order every test here
        // uses.
        assertEquals(2, lesson.getNumberOfPages());
        assertEquals(Arrays.asList("Your First Program", "Output and Comments"), lesson.getPageTitles());

        ContentLoader topic = new ContentLoader(app, 1, ContentType.TOPIC);
        assertEquals(2, topic.getNumberOfPages());
        assertEquals(Arrays.asList("Bubble Sort", "Selection Sort and Beyond"), topic.getPageTitles());

        // Lesson 12 is past the eleven lesson cards, so no page file exists and both the count and
        // the title list are zero.
        ContentLoader missing = new ContentLoader(app, 12, ContentType.LESSON);
        assertEquals(0, missing.getNumberOfPages());
        assertEquals(0, missing.getPageTitles().size());
    }
}
