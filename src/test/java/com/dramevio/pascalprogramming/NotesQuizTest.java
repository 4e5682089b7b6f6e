/*
 * Covers two lesson-viewer features through lesson 1: rich-text notes and the quiz with its score.
 * The notes test writes text, applies bold and a link with the editor's buttons and link dialog,
 * leaves and reopens the lesson, checks the saved spans, then uses the fab to copy a selected
 * lesson sentence into the notes. The quiz test answers one of two questions, submits past the
 * unanswered warning, checks the results page and the stored score, then checks the score on the
 * lesson card. The private helpers cut out span text, find a question by its answers and collect
 * texts by view id.
 */
package com.dramevio.pascalprogramming;

import static com.dramevio.pascalprogramming.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dramevio.pascalprogramming.activities.ContentViewerActivity;
import com.dramevio.pascalprogramming.activities.fragments.QuizQuestionFragment;
import com.dramevio.pascalprogramming.adapters.CardViewLessonAdapter;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.storage.ContentLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.github.mthli.knife.KnifeText;

@RunWith(RobolectricTestRunner.class)
public class NotesQuizTest {

    /**
     * The saved link span must carry exactly this URL.
     */
    private static final String URL = "https://www.freepascal.org";

    @Before
    public void setUp() {
        reset();
    }

    /** Notes keep bold and link formats across visits; the fab adds selected content text. */
    @Test
    public void notesKeepFormatsAndFabAddsSelectedText() {
        MainActivity main = launchMain();
        ContentViewerActivity viewer = openCard(main, 0, 0);
        // Page index 2 holds the notes editor, after lesson 1's two content pages.
        pager(viewer).setCurrentItem(2);
        idle();
        KnifeText knife = viewer.findViewById(R.id.knife);
        knife.append("Pascal is bold and open");
        // In "Pascal is bold and open", characters 10 to 14 are "bold".
        knife.setSelection(10, 14);
        viewer.findViewById(R.id.bold).performClick();
        idle();
        // Characters 19 to 23 are "open".
        knife.setSelection(19, 23);
        viewer.findViewById(R.id.link).performClick();
        idle();
        // The link button opens an appcompat dialog whose text field takes the URL, and its
        // positive button applies the URL to the selection.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(URL);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The period is appended after the link, so the saved text reads "...open." with the link
        // on "open" only.
        knife.append(".");
        // The lesson is left before the notes are read back, because the next step reopens it in a
        // new viewer.
        viewer.onBackPressed();
        idle();

        viewer = openCard(main, 0, 0);
        knife = viewer.findViewById(R.id.knife);
        Editable notes = knife.getText();
        assertTrue(notes.toString().startsWith("Pascal is bold and open."));
        StyleSpan[] bold = notes.getSpans(0, notes.length(), StyleSpan.class);
        // Exactly one bold span is allowed, so a format restored twice on reload fails here.
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("bold", span(notes, bold[0]));
        URLSpan[] links = notes.getSpans(0, notes.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals(URL, links[0].getURL());
        assertEquals("open", span(notes, links[0]));

        // A reopened viewer starts on page 0, where the paragraph to select is shown.
        assertEquals(0, pager(viewer).getCurrentItem());
        TextView paragraph = null;
        // Searches the whole window for the lesson text view holding the sentence. If none
        // matches, paragraph stays null and the next line fails.
        for (TextView view : find(viewer.getWindow().getDecorView(), TextView.class))
            if (view.getId() == R.id.tvLessonText && view.getText().toString().contains("Pascal is a structured language"))
                paragraph = view;
        String text = paragraph.getText().toString();
        int start = text.indexOf("structured language");
        // Dragged backwards, so the selection starts after its end.
        Selection.setSelection((Spannable) paragraph.getText(), start + "structured language".length());
        Selection.extendSelection((Spannable) paragraph.getText(), start);
        assertTrue(paragraph.hasSelection());
        // The fab is expected to copy the selection into the notes and switch to the notes page at
        // index 2.
        viewer.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(knife.getText().toString().trim().endsWith("structured language"));
        // Also checks that the copy reached storage under the lesson type and number 1, not just
        // the editor.
        assertTrue(Preferences.getNotes(ContentLoader.ContentType.LESSON.toString(), 1).contains("structured language"));
        assertEquals(2, pager(viewer).getCurrentItem());
    }

    /** A lesson quiz with one right answer and one unanswered scores 1 of 2 on its card. */
    @Test
    public void quizReviewSubmitResultsAndScoreOnCard() {
        ActivityController<MainActivity> mainController = launch();
        MainActivity main = mainController.get();
        ContentViewerActivity viewer = openCard(main, 0, 0);
        // Page index 3 follows the two content pages and the notes page, and holds the quiz start
        // button.
        pager(viewer).setCurrentItem(3);
        idle();
        viewer.findViewById(R.id.btnStartQuiz).performClick();
        idle();

        // Questions are found by an answer they offer, so the test does not depend on the order of
        // the fragments.
        View question1 = questionViewWith(viewer, "end.");
        for (Button answer : find(question1.findViewById(R.id.ll_answers), Button.class))
            if (answer.getText().toString().equals("end."))
                answer.performClick();
        idle();
        question1.findViewById(R.id.btnConfirm).performClick();
        idle();
        ViewPager quiz = viewer.findViewById(R.id.quizViewPager);
        // Confirming the first answer moves the quiz pager on to index 1.
        assertEquals(1, quiz.getCurrentItem());
        // Index 2 is the review page after the two questions, where question 1 reads Answered and
        // question 2 reads Not Answered.
        quiz.setCurrentItem(2);
        idle();
        assertEquals(List.of("Answered", "Not Answered"), textsOf(viewer, R.id.tvAnswered));

        viewer.findViewById(R.id.btnSubmitAnswers).performClick();
        idle();
        // Submitting with a question left open shows a platform AlertDialog with a warning, not
        // the appcompat one that the notes test uses.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("You have unanswered questions."));
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        idle();

        // Index 3 is the results page. One right answer out of two gives the stored pair (1, 2).
        assertEquals(3, quiz.getCurrentItem());
        assertEquals(List.of("Correct", "Incorrect"), textsOf(viewer, R.id.tvResult));
        assertEquals("1 correct out of 2", textsOf(viewer, R.id.tvAmountCorrect).get(0));
        // The duration shows minutes and seconds with two spaces between them, for example "0m
        // 3s".
        assertTrue(textsOf(viewer, R.id.tvDuration).get(0).matches("\\d+m  \\d+s"));
        assertEquals(1, (int) Preferences.getQuizScoreInfo(1).first);
        assertEquals(2, (int) Preferences.getQuizScoreInfo(1).second);

        viewer.onBackPressed();
        comeBack(mainController);
        CardViewLessonAdapter.ViewHolder card =
                (CardViewLessonAdapter.ViewHolder) cards(main, 0).findViewHolderForAdapterPosition(0);
        // Five star images are present, and the card shows 1 of 2 as 50%.
        assertEquals(5, find(card.ll_starsContainer, ImageView.class).size());
        assertEquals(View.VISIBLE, card.ll_quizScore.getVisibility());
        assertEquals("Quiz Score: 50%", card.tvQuizScore.getText().toString());
    }

    private static String span(Spannable text, Object span) {
        // Cuts out the text between the span's start and end offsets.
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    /** The view of the quiz question (in the activity's fragment manager) offering the answer. */
    private static View questionViewWith(ContentViewerActivity viewer, String answer) {
        // Only QuizQuestionFragment instances are searched, and the first one with a button whose
        // text matches the answer exactly is returned.
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments())
            if (fragment instanceof QuizQuestionFragment)
                for (Button button : find(fragment.getView().findViewById(R.id.ll_answers), Button.class))
                    if (button.getText().toString().equals(answer))
                        return fragment.getView();
        throw new AssertionError("no question offers " + answer);
    }

    private static List<String> textsOf(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        // Collects every TextView with the id in view-tree order, and the tests compare the
        // results as ordered lists.
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class))
            if (view.getId() == id)
                texts.add(view.getText().toString());
        return texts;
    }
}
