/*
 * Parses lesson 1's quiz with QuizLoader and checks each question's number, answer list,
 * right-answer index and raw text.
 */
package com.dramevio.pascalprogramming.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dramevio.pascalprogramming.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizLoaderTest {

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    /** Lesson 1's quiz file parses into two numbered questions with 0-based answer indices. */
    @Test
    public void readsLessonOneQuestionsAnswersAndAnswerIndices() {
        // The application from RuntimeEnvironment serves as the context, with the state cleared by
        // AppDriver.reset() before each test.
        List<QuizLoader.Question> questions =
                new QuizLoader(RuntimeEnvironment.getApplication(), 1, ContentLoader.ContentType.LESSON).getQuestionList();

        assertEquals(2, questions.size());
        QuizLoader.Question first = questions.get(0), second = questions.get(1);
        assertEquals(1, first.number);
        assertEquals(2, second.number);
        assertEquals(Arrays.asList("end;", "end.", "stop;", "finish"), first.answers);
        assertEquals(Arrays.asList("It reads a line typed by the user", "It clears the screen before printing",
                "It moves the cursor to the next line after printing", "It prints the text twice"), second.answers);
        // Indices are 0-based: index 1 in the first list is "end.", the answer the quiz test
        // clicks as right, and index 2 in the second list is the cursor answer.
        assertEquals(1, first.answerIndex);
        assertEquals(2, second.answerIndex);
        assertTrue(first.rawText.startsWith("<text>A program starts as shown below."));
        // rawText keeps its markup tags, which the start and end checks show.
        assertTrue(first.rawText.endsWith("writeln('Hi');<br></code>"));
        assertTrue(second.rawText.startsWith("<text>What does the following statement do"));
    }
}
