/*
 * Runs one quiz as a paged flow: a pre-quiz panel with a start button, then one page per question,
 * a review page, and a results page that is added when the user submits. onCreate builds a
 * QuizLoader from the arguments set by newInstance. onCreateView binds the views and calls
 * setupViewpager, which creates the question and review fragments and keeps the correct answer
 * indices in answersArray. The confirm, question-number and submit listeners are handed to the
 * child fragments and move the pager. Selecting the review page pushes answered flags into it;
 * selecting the results page grades each question and passes the answers and the elapsed time to
 * the results fragment.
 */
package com.dramevio.pascalprogramming.activities.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.business.TypefaceUtil;
import com.dramevio.pascalprogramming.storage.ContentLoader;
import com.dramevio.pascalprogramming.storage.QuizLoader;

import java.util.ArrayList;
import java.util.List;

public class QuizFragment extends Fragment {

    public static final String TAG = "QuizFragment";

    @BindView(R.id.quizViewPager) ViewPager viewPager;
    @BindView(R.id.ll_preQuiz) LinearLayout ll_preQuiz;
    @BindView(R.id.btnStartQuiz) Button btnStartQuiz;

    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvSubtitle) TextView tvSubtitle;

    private QuizLoader quizLoader;
    /**
     * Indexed by pager position; getItem overwrites an entry whenever the adapter recreates that
     * page, so the page listener reads the latest instance.
     */
    private QuizQuestionFragment[] quizQuestionFragments;
    private QuizReviewQuestionsFragment quizReviewQuestionsFragment;
    private QuizResultsFragment quizResultsFragment;
    /**
     * Passed to the results fragment, which uses it as the key for the saved score.
     */
    private int quizNumber;
    /**
     * Correct answer index of each question, in the same order as the question list and the pages.
     */
    private int[] answersArray;
    /**
     * Set on submit and paired with quizStartTime, which is set when Start is tapped; their
     * difference in milliseconds is the reported duration.
     */
    private long quizEndTime;
    private long quizStartTime;

    public static QuizFragment newInstance(int quizNumber, ContentLoader.ContentType contentType) {
        QuizFragment fragment = new QuizFragment();
        Bundle args = new Bundle();
        args.putInt("quizNumber", quizNumber);
        // The content type travels as its lowercased name; onCreate maps "lesson" back to LESSON.
        args.putString("quizType", contentType.toString().toLowerCase());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        quizNumber = args.getInt("quizNumber");
        // Any stored type other than "lesson" becomes TOPIC.
        ContentLoader.ContentType contentType = args.getString("quizType").equals("lesson") ? ContentLoader.ContentType.LESSON : ContentLoader.ContentType.TOPIC;
        quizLoader = new QuizLoader(getContext(), quizNumber, contentType);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_quiz, container, false);
        ButterKnife.bind(this, rootView);
        TypefaceUtil.setTypeface(getContext(), rootView);
        // The pager stays hidden behind the pre-quiz panel until Start is tapped.
        viewPager.setVisibility(View.GONE);

        // Runs after ButterKnife.bind, because it needs the bound viewPager.
        setupViewpager();

        btnStartQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_preQuiz.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                // Timing starts at this tap, so time spent on the pre-quiz panel is not counted.
                quizStartTime = System.currentTimeMillis();
            }
        });

        TypefaceUtil.setStyle(tvTitle, Typeface.BOLD);
        TypefaceUtil.setStyle(tvSubtitle, Typeface.ITALIC);

        return rootView;
    }

    /**
     * Lays out the pages in order: questions at positions 0 to numQuestions-1 and review at
     * numQuestions; submit later appends results at numQuestions+1. For example, with 5 questions,
     * review is position 5 and results is position 6.
     */
    private void setupViewpager() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        int numQuestions = quizLoader.getNumQuestions();
        quizQuestionFragments = new QuizQuestionFragment[numQuestions];
        answersArray = new int[numQuestions];
        int i = 0;
        for (QuizLoader.Question question: quizLoader.getQuestionList()) {
            // Every question page shares one confirm listener, so Confirm always advances this
            // pager.
            quizQuestionFragments[i] = QuizQuestionFragment.newInstance(question, numQuestions, confirmSelectionBtnClickListener);
            viewPagerAdapter.addFragment(quizQuestionFragments[i], "Q" + question.number);
            // The correct index is kept here so grading does not need to read it back from the
            // question fragments.
            answersArray[i] = question.answerIndex;
            i++;
        }
        quizReviewQuestionsFragment = QuizReviewQuestionsFragment.newInstance(numQuestions, questionNumberClickedListener, submitAnswersClickedListener);
        viewPagerAdapter.addFragment(quizReviewQuestionsFragment, "Review Questions");
        viewPager.setAdapter(viewPagerAdapter);
        // A limit of numQuestions + 1 covers the distance from any page to any other, so all
        // pages, including results once added, stay alive and the stored fragments keep their
        // views for grading.
        viewPager.setOffscreenPageLimit(numQuestions + 1);

        /**
         * Refreshes the review page or fills in the results page when one of them is selected
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Refreshed on every visit, so answers changed after an earlier review are picked
                // up.
                if (position == numQuestions) {
                    // Load Quiz Review Questions
                    boolean[] isAnswersArray = new boolean[numQuestions];
                    for (int i=0; i<numQuestions; i++) {
                        // A question counts as answered as soon as an option is tapped, whether or
                        // not Confirm was pressed.
                        isAnswersArray[i] = quizQuestionFragments[i].isAnswered();
                    }
                    quizReviewQuestionsFragment.setQuestionsAnswered(isAnswersArray);
                } else if (position == numQuestions + 1) {
                    // Load Quiz Results Fragment
                    int[] userAnswersArray = new int[numQuestions];
                    for (int i=0; i<numQuestions; i++) {
                        // An unanswered question returns -1, which matches only if the stored
                        // answer index is also -1.
                        userAnswersArray[i] = quizQuestionFragments[i].getAnswerIndex();
                        // setCorrect also disables that question's answer buttons, so answers
                        // cannot change after grading.
                        quizQuestionFragments[i].setCorrect(userAnswersArray[i] == answersArray[i]);
                    }
                    quizResultsFragment.setAnswersArray(answersArray, userAnswersArray, quizEndTime - quizStartTime);
                }
            }
        });

    }

    /**
     * Advances only while the current position is below numQuestions. For example, with 5
     * questions, Confirm on position 4 moves to the review page at 5.
     */
    QuizQuestionFragment.ConfirmSelectionBtnClickListener confirmSelectionBtnClickListener = new QuizQuestionFragment.ConfirmSelectionBtnClickListener() {
        @Override
        public void clicked() {
            // Load next fragment - Next Question or Review Questions
            if (viewPager.getCurrentItem() < quizLoader.getNumQuestions()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    };

    /**
     * The value received is used directly as a pager position, so callers pass zero-based question
     * indices.
     */
    QuizReviewQuestionsFragment.QuestionNumberClickedListener questionNumberClickedListener = new QuizReviewQuestionsFragment.QuestionNumberClickedListener() {
        @Override
        public void clicked(int questionNumber) {
            // Load quiz question corresponding to the questionNumber clicked
            viewPager.setCurrentItem(questionNumber);
        }
    };

    QuizReviewQuestionsFragment.SubmitAnswersClickedListener submitAnswersClickedListener = new QuizReviewQuestionsFragment.SubmitAnswersClickedListener() {
        @Override
        public void submitted() {
            // The end time is taken before the results page exists, so its creation time is not
            // counted.
            quizEndTime = System.currentTimeMillis();

            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();

            // The new results fragment is stored in the field so that onPageSelected can fill it
            // in.
            adapter.addFragment(quizResultsFragment = QuizResultsFragment.newInstance(quizNumber, quizLoader.getNumQuestions(), questionNumberClickedListener), "Quiz Results");
            // getCount follows the list size, so the pager only sees the new page after this
            // notification.
            viewPager.getAdapter().notifyDataSetChanged();
            // Moving to the results position fires onPageSelected, which grades the quiz and fills
            // in the results.
            viewPager.setCurrentItem(quizLoader.getNumQuestions() + 1);

        }
    };

    /**
     * Keeps the pages in mFragmentList, with titles in a parallel list. The order of addFragment
     * calls defines each page's position, and getCount follows the list size.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this when a page has to be built again, for example
            // after its state was dropped.
            int numQuestions = quizLoader.getNumQuestions();
            if (position < numQuestions) {
                // Each rebuilt page is written back into the outer fields, so the outer references
                // always point at the newest instance.
                return quizQuestionFragments[position] = QuizQuestionFragment.newInstance(quizLoader.getQuestionList().get(position), quizLoader.getNumQuestions(), confirmSelectionBtnClickListener);
            } else if (position == numQuestions) {
                return quizReviewQuestionsFragment = QuizReviewQuestionsFragment.newInstance(quizLoader.getNumQuestions(), questionNumberClickedListener, submitAnswersClickedListener);
            } else {
                return quizResultsFragment = QuizResultsFragment.newInstance(quizNumber, numQuestions, questionNumberClickedListener);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Important to update the quizReviewQuestionsFragment and quizResultsFragment
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            Log.d(TAG, "instantiateItem " + position + " " + fragment);
            // super.instantiateItem may return a fragment restored from saved state rather than
            // one built by getItem; storing it keeps the list aligned with what is attached.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends at the end, so each new page takes the next position.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
