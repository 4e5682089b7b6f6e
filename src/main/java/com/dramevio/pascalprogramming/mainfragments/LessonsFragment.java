/*
 * Shows the lesson cards in a two-column grid and opens the chosen lesson, first showing an
 * interstitial ad when one is loaded. A tap, or the view-notes and take-quiz popup items, records
 * the card index and a start mode. It then either shows the ad or opens the lesson at once. When a
 * shown ad is dismissed, its callback opens the lesson with the same recorded index and mode, so
 * both must be set before the ad is shown. Long press also toggles bookmark and completed flags,
 * saved in Preferences under "lesson" and mirrored in the adapter. An ad is requested in onCreate
 * and again each time one is shown.
 */
package com.dramevio.pascalprogramming.mainfragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.adapters.CardViewLessonAdapter;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.business.TypefaceUtil;
import com.dramevio.pascalprogramming.business.Utils;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class LessonsFragment extends Fragment {

    public static final String TAG = "LessonsFragment";

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    /**
     * Stays null until onCreateView runs; refreshLessonCards relies on that to skip work before
     * the view exists.
     */
    private CardViewLessonAdapter cardViewLessonAdapter;
    /**
     * Null while no ad has loaded or right after one is shown; the click handlers treat null as
     * "open the lesson directly".
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Holds -1 until a card is chosen; startLessonActivity uses it as a list index, so it must be
     * set before that method runs.
     */
    private int selectedContentIndex = -1;
    // Decides what the lesson screen opens with once the interstitial is closed
    private static START_MODE startMode = START_MODE.NORMAL;
    private enum START_MODE {NORMAL, VIEW_NOTES, TAKE_QUIZ}

    public static LessonsFragment newInstance() {
        return new LessonsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initInterstitial();
    }

    /**
     * The load callback stores the ad and attaches screen callbacks. Dismissal opens the lesson.
     * Showing clears the reference and requests the next ad, so a shown ad is replaced by a fresh
     * request each time.
     */
    private void initInterstitial() {
        Utils.initInterstitial(getContext(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                Log.d(TAG, "onAdLoaded: Interstitial Loaded");
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        startLessonActivity();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad appears so later taps do not reuse it; until
                        // the new ad loads, taps open the lesson directly.
                        mInterstitialAd = null;
                        initInterstitial();
                    }
                });
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lessons, container, false);
        ButterKnife.bind(this, view);
        TypefaceUtil.setTypeface(getContext(), view);

        // The indices the listener receives are positions in this shared Utils list, and
        // startLessonActivity looks them up in the same list.
        cardViewLessonAdapter = new CardViewLessonAdapter("Lesson", Utils.cardViewUIHelperTutorialLessonsList);
        cardViewLessonAdapter.setContentCardClickListener(new CardViewLessonAdapter.ContentCardClickListener() {
            @Override
            public void click(int index) {
                // Index and mode are stored before show() because the ad's dismissal callback
                // reads them later to decide what to open.
                selectedContentIndex = index;
                startMode = START_MODE.NORMAL;
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                }
                else {
                    startLessonActivity();
                }
            }

            @Override
            public void longClick(View v, final int index) {
                final PopupMenu popupMenu = new PopupMenu(getContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.content_popup_menu, popupMenu.getMenu());

                // Card indices start at 0 while Preferences numbers lessons from 1; index 0 maps
                // to lesson 1.
                final int lessonNumber = index + 1;
                // Both flags are read once when the menu opens; the toggles below write the
                // inverse of these snapshot values.
                final boolean isBookmarked = Preferences.isBookmarked("lesson", lessonNumber);
                final boolean isCompleted = Preferences.isCompleted("lesson", lessonNumber);

                // The menu's own bookmark title is kept unless the lesson is already bookmarked.
                if (isBookmarked) popupMenu.getMenu().findItem(R.id.bookmark).setTitle("Remove bookmark");
                popupMenu.getMenu().findItem(R.id.completed).setChecked(isCompleted);

                popupMenu.setOnMenuItemClickListener(menuItem -> {

                    switch (menuItem.getItemId()) {

                        case R.id.viewNotes:
                            selectedContentIndex = index;
                            startMode = START_MODE.VIEW_NOTES;
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(getActivity());
                            } else {
                                startLessonActivity();
                            }
                            break;

                        case R.id.takeQuiz:
                            selectedContentIndex = index;
                            startMode = START_MODE.TAKE_QUIZ;
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(getActivity());
                            } else {
                                startLessonActivity();
                            }
                            break;

                        case R.id.completed:
                            // Saving and updating the adapter together keeps the card in step with
                            // the stored flag without reloading the list.
                            Preferences.setCompleted("lesson", lessonNumber, !isCompleted);
                            cardViewLessonAdapter.updateCompleted(index, !isCompleted);
                            break;

                        case R.id.bookmark:
                            Preferences.setBookmarked("lesson", lessonNumber, !isBookmarked);
                            cardViewLessonAdapter.updateBookmark(index, !isBookmarked);
                            break;
                    }
                    // Returning true marks every item click as handled, including ids not matched
                    // above.
                    return true;
                });

                // A 150 millisecond vibration acknowledges the long press before the popup
                // appears.
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(150);
                popupMenu.show();
            }
        });

        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(cardViewLessonAdapter);

        return view;
    }

    /**
     * Rebuilds the shared lesson list through Utils and hands it to the adapter; does nothing
     * before onCreateView has created the adapter.
     */
    public void refreshLessonCards() {
        if (cardViewLessonAdapter != null) {
            Utils.initLessonContent();
            cardViewLessonAdapter.refreshContent(Utils.cardViewUIHelperTutorialLessonsList);
        }
    }

    /**
     * Maps the start mode to the extra passed to Utils.startLessonActivity: NORMAL passes none,
     * the others pass "viewNotes" or "takeQuiz". It passes the card's contentNumber, not its
     * index. Example: mode TAKE_QUIZ with index 2 opens the third entry's contentNumber with
     * "takeQuiz".
     */
    private void startLessonActivity() {
        switch (startMode) {
            case NORMAL:
                Utils.startLessonActivity(getActivity(),
                        Utils.cardViewUIHelperTutorialLessonsList.get(selectedContentIndex).contentNumber);
                break;

            case VIEW_NOTES:
                Utils.startLessonActivity(getActivity(),
                        Utils.cardViewUIHelperTutorialLessonsList.get(selectedContentIndex).contentNumber,
                        "viewNotes");
                break;

            case TAKE_QUIZ:
                Utils.startLessonActivity(getActivity(),
                        Utils.cardViewUIHelperTutorialLessonsList.get(selectedContentIndex).contentNumber,
                        "takeQuiz");
                break;
        }
    }

}
