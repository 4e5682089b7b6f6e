/*
 * Shows a list of numbered question buttons for a quiz, each with an answered label, plus a submit
 * button. newInstance stores the question count in the arguments and attaches two callbacks, and
 * onCreateView then builds one row per question and keeps its label in tvAnsweredList. The host
 * reports progress through setQuestionsAnswered, which rewrites those labels. The submit button
 * reads the labels back to decide whether to warn about unanswered questions before it calls the
 * submit callback.
 */
package com.dramevio.pascalprogramming.activities.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.business.AlertDialogs;
import com.dramevio.pascalprogramming.business.TypefaceUtil;

public class QuizReviewQuestionsFragment extends Fragment {
    public static final String TAG = "QuizReviewQuestionsFragment";

    @BindView(R.id.ll_questions)
    LinearLayout ll_questions;
    @BindView(R.id.btnSubmitAnswers)
    Button btnSubmitAnswers;

    /**
     * One label per question, indexed from zero; the label text itself is the only record of
     * answered state that the submit check uses.
     */
    private TextView[] tvAnsweredList;
    QuestionNumberClickedListener questionNumberClickedListener;
    SubmitAnswersClickedListener submitAnswersClickedListener;

    public static QuizReviewQuestionsFragment newInstance(int numQuestions,
                                                                QuestionNumberClickedListener questionNumberClickedListener,
                                                                SubmitAnswersClickedListener submitAnswersClickedListener) {
        QuizReviewQuestionsFragment fragment = new QuizReviewQuestionsFragment();

        Bundle args = new Bundle();
        args.putInt("numQuestions", numQuestions);
        fragment.setArguments(args);

        fragment.setQuestionNumberClickedListener(questionNumberClickedListener);
        fragment.setSubmitAnswersClickedListener(submitAnswersClickedListener);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quiz_review_questions, container, false);
        ButterKnife.bind(this, root);
        TypefaceUtil.setTypeface(getContext(), root);

        // Read from the arguments written in newInstance; a count of zero builds no rows and an
        // empty label array.
        final int numQuestions = getArguments().getInt("numQuestions");
        tvAnsweredList = new TextView[numQuestions];

        for (int i = 0; i < numQuestions; i++) {
            View questionView = inflater.inflate(R.layout.layout_review_question, null, false);
            final Button btnQuestionNumber = questionView.findViewById(R.id.btnQuestionNumber);
            btnQuestionNumber.setText("Question No. " + (i + 1));
            // The tag holds the zero-based index while the label is one-based, so the third button
            // reads "Question No. 3" and reports position 2.
            btnQuestionNumber.setTag(i);
            btnQuestionNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int)view.getTag();
                    questionNumberClickedListener.clicked(position);
                }
            });

            TextView tvAnswered = questionView.findViewById(R.id.tvAnswered);
            tvAnswered.setText("Not Answered");

            ll_questions.addView(questionView);
            tvAnsweredList[i] = tvAnswered;

        }

        btnSubmitAnswers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean unansweredLeft = false;
                // Stops at the first label still reading "Not Answered"; the comparison is on the
                // exact text set in onCreateView and setQuestionsAnswered.
                for (int i = 0; i < tvAnsweredList.length; i++) {
                    String answeredText = tvAnsweredList[i].getText().toString();
                    if (answeredText.equals("Not Answered")) {
                        unansweredLeft = true;
                        break;
                    }
                }

                AlertDialogs.alert(getContext(),
                        "Submit Answers?",
                        "Are you sure you want to submit your answers? " + (unansweredLeft ? "<br><br>You have unanswered questions." : ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Disabling the button before notifying means it cannot be pressed
                                // again to submit a second time.
                                btnSubmitAnswers.setEnabled(false);
                                submitAnswersClickedListener.submitted();
                            }
                        });
            }
        });

        return root;
    }

    /**
     * Must run after onCreateView, because tvAnsweredList is created there, and answered may not
     * be longer than the question count, since index i addresses the label array directly; a
     * shorter array leaves the remaining labels unchanged.
     */
    public void setQuestionsAnswered(boolean[] answered) {

        for (int i = 0; i < answered.length; i++) {

            if (answered[i]) {
                tvAnsweredList[i].setText("Answered");
                // Each branch sets both text and an opaque ARGB color, so a label can flip either
                // way on later calls.
                tvAnsweredList[i].setTextColor(0xFF43A047);
            } else {
                tvAnsweredList[i].setText("Not Answered");
                tvAnsweredList[i].setTextColor(0xFFFB8C00);
            }
        }
    }

    public interface QuestionNumberClickedListener {
        void clicked(int position);
    }

    public interface SubmitAnswersClickedListener {
        void submitted();
    }

    public void setQuestionNumberClickedListener(QuestionNumberClickedListener listener) {
        questionNumberClickedListener = listener;
    }

    public void setSubmitAnswersClickedListener(SubmitAnswersClickedListener listener) {
        submitAnswersClickedListener = listener;
    }
}
