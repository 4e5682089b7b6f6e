/*
 * Lists a result row per question. When setAnswersArray is called, it marks each row correct or
 * incorrect, shows the total and the duration, and saves the score through Preferences.
 * onCreateView must run first, since it builds tvResultsArray and binds the views that
 * setAnswersArray writes to. Each row's button reports its zero-based index to the listener given
 * to newInstance.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.business.TypefaceUtil;

public class QuizResultsFragment extends Fragment {

    @BindView(R.id.ll_questions) LinearLayout ll_questions;

    @BindView(R.id.tvAmountCorrect) TextView tvAmountCorrect;
    @BindView(R.id.tvDuration) TextView tvDuration;

    /**
     * Read from the arguments in onCreateView and used as the key when saving the score.
     */
    private int lessonNum;
    QuizReviewQuestionsFragment.QuestionNumberClickedListener questionNumberClickedListener;
    private TextView[] tvResultsArray;
    private int[] answersArray;
    private int[] userAnswersArray;

    public static QuizResultsFragment newInstance(int lessonNum, int numQuestions, QuizReviewQuestionsFragment.QuestionNumberClickedListener questionNumberClickedListener) {
        QuizResultsFragment fragment = new QuizResultsFragment();
        Bundle args = new Bundle();
        args.putInt("lessonNum", lessonNum);
        args.putInt("numQuestions", numQuestions);
        fragment.setArguments(args);
        fragment.setQuestionNumberClickedListener(questionNumberClickedListener);
        return fragment;
    }

    /**
     * Scores by comparing the arrays index by index and formats the duration from milliseconds.
     * For example, 125000 ms gives 125 seconds, shown as "2m  5s".
     */
    public void setAnswersArray(int[] answersArray, int[] userAnswersArray, long quizDuration) {
        this.answersArray = answersArray;
        this.userAnswersArray = userAnswersArray;

        int amountCorrect = 0;
        // The loop length comes from answersArray, so userAnswersArray and tvResultsArray must be
        // at least as long.
        for (int i=0; i<answersArray.length; i++) {
            if (userAnswersArray[i] == answersArray[i]) {
                amountCorrect++;
                tvResultsArray[i].setText("Correct");
                tvResultsArray[i].setTextColor(0xFF43A047);
                tvResultsArray[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0 , 0);
            } else {
                tvResultsArray[i].setText("Incorrect");
                tvResultsArray[i].setTextColor(0xFFFB8C00);
                tvResultsArray[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.incorrect, 0, 0, 0);
            }
        }
        // Produces text such as "3 correct out of 5", with the count in bold.
        tvAmountCorrect.setText(Html.fromHtml("<b>" + amountCorrect + "</b> correct out of " + answersArray.length));

        // Integer division drops any partial second.
        long totalSeconds = quizDuration / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        tvDuration.setText(minutes + "m  " + seconds + "s");

        // Store Quiz Score in Preferences
        Preferences.setQuizScore(lessonNum, amountCorrect, answersArray.length);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quiz_results, container, false);
        ButterKnife.bind(this, rootView);
        TypefaceUtil.setTypeface(getContext(), rootView);

        Bundle bundle = getArguments();
        int numQuestions = bundle.getInt("numQuestions");
        lessonNum = bundle.getInt("lessonNum");

        tvResultsArray = new TextView[numQuestions];
        for (int i=0; i<numQuestions; i++) {
            View view = inflater.inflate(R.layout.layout_question_result, null, false);
            Button btnQuestionNumber = view.findViewById(R.id.btnQuestionNumber);
            btnQuestionNumber.setText("Question No. " + (i+1));
            // The tag is the zero-based index, while the label shows the one-based number.
            btnQuestionNumber.setTag(i);
            btnQuestionNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent uses this index directly as a pager position, which jumps back to
                    // that question page.
                    questionNumberClickedListener.clicked((int)v.getTag());
                }
            });
            TextView tvResult = view.findViewById(R.id.tvResult);
            tvResultsArray[i] = tvResult;
            ll_questions.addView(view);
        }

        return rootView;
    }

    public void setQuestionNumberClickedListener(QuizReviewQuestionsFragment.QuestionNumberClickedListener questionNumberClickedListener) {
        this.questionNumberClickedListener = questionNumberClickedListener;
    }
}
