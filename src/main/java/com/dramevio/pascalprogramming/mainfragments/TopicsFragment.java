/*
 * Shows advanced-topic cards in a two-column grid and opens the chosen topic, showing an
 * interstitial ad first on a plain tap when one is loaded. The tapped index is stored before the
 * ad appears, and the ad's dismissal callback opens that topic. Long press offers view notes,
 * which opens the topic at once with a notes flag and no ad. It also offers completed and bookmark
 * toggles, saved under "topic" and mirrored in the adapter; the quiz item is hidden. An ad is
 * requested in onCreate or whenever initInterstitial is called.
 */
package com.dramevio.pascalprogramming.mainfragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

public class TopicsFragment extends Fragment {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    private CardViewLessonAdapter cardViewLessonAdapter;
    /**
     * Cleared once the ad shows, and no replacement is requested here, so later taps open the
     * topic directly until initInterstitial runs again.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Holds -1 until a card is chosen; startTopicActivity indexes the topics list with it.
     */
    private int selectedContentIndex = -1;

    public static TopicsFragment newInstance() {
        return new TopicsFragment();
    }

    /**
     * Loads one ad and attaches screen callbacks: dismissal opens the topic in normal mode, and
     * showing drops the reference without requesting another.
     */
    public void initInterstitial() {
        Utils.initInterstitial(getContext(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Always opens the normal view, since only a plain tap shows the ad.
                        startTopicActivity(false);
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        mInterstitialAd = null;
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initInterstitial();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advanced_topics, container, false);
        ButterKnife.bind(this, view);
        TypefaceUtil.setTypeface(getContext(), view);

        // The indices passed to the listener are positions in this Utils topics list.
        cardViewLessonAdapter = new CardViewLessonAdapter("Topic", Utils.cardViewUIHelperTopicsList);
        cardViewLessonAdapter.setContentCardClickListener(new CardViewLessonAdapter.ContentCardClickListener() {

            @Override
            public void click(int index) {
                selectedContentIndex = index;
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                }
                else {
                    startTopicActivity(false);
                }
            }

            @Override
            public void longClick(View v, final int contentIndex) {
                final PopupMenu popupMenu = new PopupMenu(getContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.content_popup_menu, popupMenu.getMenu());

                // Card indices start at 0 while Preferences numbers topics from 1; index 0 maps to
                // topic 1.
                final int topicNumber = contentIndex + 1;
                final boolean isBookmarked = Preferences.isBookmarked("topic", topicNumber);
                final boolean isCompleted = Preferences.isCompleted("topic", topicNumber);

                if (isBookmarked) popupMenu.getMenu().findItem(R.id.bookmark).setTitle("Remove bookmark");
                popupMenu.getMenu().findItem(R.id.completed).setChecked(isCompleted);
                // The popup layout is shared with lessons, so the quiz entry is hidden for topics.
                popupMenu.getMenu().findItem(R.id.takeQuiz).setVisible(false);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {

                            case R.id.viewNotes:
                                // Opens the notes at once without showing an ad.
                                selectedContentIndex = contentIndex;
                                startTopicActivity(true);
                                break;

                            case R.id.completed:
                                Preferences.setCompleted("topic", topicNumber, !isCompleted);
                                cardViewLessonAdapter.updateCompleted(contentIndex, !isCompleted);
                                break;

                            case R.id.bookmark:
                                Preferences.setBookmarked("topic", topicNumber, !isBookmarked);
                                cardViewLessonAdapter.updateBookmark(contentIndex, !isBookmarked);
                                break;
                        }
                        // Returning true marks every item click as handled.
                        return true;
                    }
                });

                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(150);
                popupMenu.show();
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(cardViewLessonAdapter);

        return view;
    }

    /**
     * Rebuilds the shared topics list through Utils and hands it to the adapter; does nothing
     * before the adapter exists.
     */
    public void refreshTopicCards() {
        if (cardViewLessonAdapter != null) {
            Utils.initTopicContent();
            cardViewLessonAdapter.refreshContent(Utils.cardViewUIHelperTopicsList);
        }
    }

    /**
     * The flag decides whether "viewNotes" is passed along with the selected card's contentNumber.
     * Example: true with index 1 opens the second entry's contentNumber with "viewNotes".
     */
    private void startTopicActivity(boolean viewNotes) {
        if (viewNotes) {
            Utils.startTopicActivity(getContext(),
                    Utils.cardViewUIHelperTopicsList.get(selectedContentIndex).contentNumber,
                    "viewNotes");
        }
        else {
            Utils.startTopicActivity(getContext(),
                    Utils.cardViewUIHelperTopicsList.get(selectedContentIndex).contentNumber);
        }
    }
}
