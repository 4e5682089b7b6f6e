/*
 * Shows one quiz question: a progress bar, question content built from raw text by ContentLoader,
 * and one button per answer choice. Tapping an answer moves the checkmark to it, fades in the
 * confirm panel on the first pick, and records its position in userAnswerIndex. Confirm only calls
 * the listener given to newInstance. The parent reads isAnswered and getAnswerIndex and calls
 * setCorrect after grading; setCorrect writes to bound views, so it must run after onCreateView.
 */
package com.dramevio.pascalprogramming.activities.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.Visibility;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.business.TypefaceUtil;
import com.dramevio.pascalprogramming.storage.ContentLoader;
import com.dramevio.pascalprogramming.storage.QuizLoader;

import java.util.ArrayList;
import java.util.List;

public class QuizQuestionFragment extends Fragment {

    @BindView(R.id.ll_answers) LinearLayout ll_answers;
    @BindView(R.id.ll_viewContainer) LinearLayout ll_viewContainer;
    @BindView(R.id.ll_confirmSelection) LinearLayout ll_confirmSelection;

    @BindView(R.id.tvQuestionNumber) TextView tvQuestionNumber;
    @BindView(R.id.btnConfirm) Button btnConfirm;
    @BindView(R.id.vQuestionsProgress1) View vQuestionsProgress1;
    @BindView(R.id.vQuestionsProgress2) View vQuestionsProgress2;

    @BindView(R.id.tvCorrect) TextView tvCorrect;

    /**
     * Holds the buttons in answer order; each button's tag equals its index in this list.
     */
    List<Button> btnAnswerList = new ArrayList<>();

    /**
     * Kept as a field rather than in the arguments, so newInstance must set it.
     */
    private ConfirmSelectionBtnClickListener confirmSelectionBtnClickListener;

    /**
     * -1 means no answer has been picked yet.
     */
    private int userAnswerIndex = -1;

    public static QuizQuestionFragment newInstance(QuizLoader.Question question, int numQuestions, ConfirmSelectionBtnClickListener confirmSelectionBtnClickListener) {
        QuizQuestionFragment fragment = new QuizQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("questionNumber", question.number);
        args.putString("rawQuestionText", question.rawText);
        // The cast requires question.answers to be an ArrayList at runtime.
        args.putStringArrayList("answers", (ArrayList<String>)question.answers);
        args.putInt("answerIndex", question.answerIndex);
        args.putInt("numQuestions", numQuestions);
        fragment.setArguments(args);

        fragment.setConfirmSelectionBtnClickListener(confirmSelectionBtnClickListener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quiz_question, container, false);
        ButterKnife.bind(this, rootView);
        TypefaceUtil.setTypeface(getContext(), rootView);

        Bundle bundle = getArguments();
        int questionNumber = bundle.getInt("questionNumber");
        String rawQuestionText = bundle.getString("rawQuestionText");
        List<String> answers = bundle.getStringArrayList("answers");
        int answerIndex = bundle.getInt("answerIndex", -1);
        int numQuestions = bundle.getInt("numQuestions", -1);
        // vQuestionsProgress2 gets the progress share and vQuestionsProgress1 the remainder. For
        // example, question 3 of 5 gives weights 0.6 and 0.4.
        float questionsProgress = (float)questionNumber / numQuestions;
        float inverseQuestionProgress = 1.0f - questionsProgress;
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) vQuestionsProgress1.getLayoutParams();
        layoutParams1.weight = inverseQuestionProgress;
        layoutParams1 = (LinearLayout.LayoutParams) vQuestionsProgress2.getLayoutParams();
        layoutParams1.weight = questionsProgress;

        // INVISIBLE rather than GONE keeps the panel's space, so fading it in does not shift the
        // layout.
        ll_confirmSelection.setVisibility(View.INVISIBLE);
        tvCorrect.setVisibility(View.GONE);
        tvQuestionNumber.setText(tvQuestionNumber.getText() + "" + Html.fromHtml("<b>" + questionNumber + "</b>"));

        ContentLoader.ViewExtractorConfig viewExtractorConfig = new ContentLoader.ViewExtractorConfig(false, false);
        List<View> viewList = ContentLoader.contentViewExtractor(getContext(), rawQuestionText, viewExtractorConfig);
        for (View view: viewList) {
            ll_viewContainer.addView(view);
        }

        for (String answerText: answers) {
            Button btn = (Button)inflater.inflate(R.layout.layout_answer_button, null, false);
            btn.setText(Html.fromHtml(answerText));
            // The tag is the list size before this button is added, so the first button gets 0,
            // the second 1, and so on.
            btn.setTag(btnAnswerList.size());
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the checkmark from every button, then sets it on the tapped one, so
                    // only one is marked at a time.
                    for (Button button: btnAnswerList) {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    ((Button)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark_white24, 0);
                    // isShown is false while the panel is INVISIBLE, so the fade runs only on the
                    // first pick.
                    if (!ll_confirmSelection.isShown()) {
                        Fade fade = new Fade(Visibility.MODE_IN);
                        Transition transition = fade.setDuration(400L);
                        TransitionManager.beginDelayedTransition((ViewGroup) rootView, transition);
                        ll_confirmSelection.setVisibility(View.VISIBLE);
                    }
                    // The tag maps back to the answer's index, which is compared against the
                    // correct index during grading.
                    userAnswerIndex = (int)v.getTag();
                }
            });
            btnAnswerList.add(btn);
            ll_answers.addView(btn);
        }
        TypefaceUtil.setTypeface(getContext(), ll_answers);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm panel appears only after an answer is tapped, so this fires with an
                // answer already chosen.
                confirmSelectionBtnClickListener.clicked();
            }
        });

        return rootView;
    }

    /**
     * Shows whether the chosen answer was correct and locks the answer buttons
     */
    public void setCorrect(boolean isCorrect) {
        if (isCorrect) {
            tvCorrect.setText("Correct");
            tvCorrect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0 , 0);
        } else {
            tvCorrect.setText("Incorrect");
            tvCorrect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.incorrect, 0, 0, 0);
        }

        tvCorrect.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.GONE);

        for (Button button: btnAnswerList) {
            button.setEnabled(false);
        }
    }

    /**
     * Becomes true on the first tap of any answer.
     */
    public boolean isAnswered() {
        return (userAnswerIndex != -1);
    }

    /**
     * Returns -1 when no answer was picked.
     */
    public int getAnswerIndex() {
        return userAnswerIndex;
    }

    public interface ConfirmSelectionBtnClickListener {
        void clicked();
    }

    public void setConfirmSelectionBtnClickListener(ConfirmSelectionBtnClickListener confirmSelectionBtnClickListener) {
        this.confirmSelectionBtnClickListener = confirmSelectionBtnClickListener;
    }
}
