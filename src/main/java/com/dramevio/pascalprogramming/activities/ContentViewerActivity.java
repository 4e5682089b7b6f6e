/*
 * Shows one lesson or topic as swipeable pages: ContentLoader supplies the page count and titles,
 * setupViewPager builds one ContentFragment per page, then a notes page and, for lessons only, a
 * quiz page, and setupWithViewPager builds the tab strip from that adapter. Intent extras choose
 * the content and the page opened first, and non-premium users get a cover over topics and over
 * lessons numbered above 6. The last page's button can mark the content completed, finishes the
 * activity and opens the next content number, showing an interstitial ad first if one has loaded.
 * The current content page and its scroll offset go to Preferences when the user leaves, so a
 * later launch can resume there.
 */
package com.dramevio.pascalprogramming.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.activities.contentfragments.ContentFragment;
import com.dramevio.pascalprogramming.activities.fragments.QuizFragment;
import com.dramevio.pascalprogramming.business.CoordinatorLayoutEx;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.business.TypefaceUtil;
import com.dramevio.pascalprogramming.business.Utils;
import com.dramevio.pascalprogramming.mainfragments.NotesFragment;
import com.dramevio.pascalprogramming.storage.ContentLoader;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ContentViewerActivity extends AppCompatActivity{
    public static final String TAG = "ContentViewerActivity";
    /**
     * Request code for GoPremiumActivity; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int RC_GO_PREMIUM = 1000;
    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayoutEx coordinatorLayout;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.ll_premiumContentCover)
    LinearLayout ll_premiumContentCover;
    @BindView(R.id.tvContentNumber)
    TextView tvContentNumber;
    @BindView(R.id.tvContentTitle)
    TextView tvContentTitle;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    private Intent intent;
    /**
     * LESSON or TOPIC, taken from the "contentType" extra and overwritten from the saved bundle
     * when the activity is restored.
     */
    private ContentLoader.ContentType contentType;
    private int contentNumber;
    private NotesFragment notesFragment;
    private QuizFragment quizFragment;
    /**
     * One slot per content page, indexed by page number minus 1. After a restore a slot can be
     * null until the adapter's getItem fills it.
     */
    private ContentFragment[] contentFragments;
    /**
     * Pager positions 0 to numPages - 1 are content pages, numPages is the notes page and numPages
     * + 1 the quiz page for lessons.
     */
    private int numPages;
    private ContentLoader contentLoader;

    /**
     * Keeps the header animation to the first time the window gains focus.
     */
    private boolean doneOnce = false;
    private boolean restoreLastVisitedContent;
    /**
     * Set when the last page's checkbox is checked; onBackPressed then returns RESULT_OK.
     */
    boolean completedContent = false;
    /**
     * Index of the last selected content page. Selecting notes or quiz leaves it unchanged, so the
     * saved position always names a content page.
     */
    int pageNumberIndex = 0;
    /**
     * Reset in onStart so each visit stores its state once.
     */
    private boolean lastVisitedContentStateStored = false;
    /**
     * Null until an ad loads, and null again after it is shown or fails to load.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set just before the interstitial is shown, because the ad callbacks open this number later.
     */
    int nextContentNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        ButterKnife.bind(this);
        TypefaceUtil.setTypeface(this, rootView);
        // The interstitial is preloaded. When it is dismissed or fails to show it opens the next
        // content, and the reference is dropped once it is shown so it cannot be shown twice.
        Utils.initInterstitial(this, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        startContentActivity();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // The activity has already finished, so the next content opens anyway.
                        startContentActivity();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
        initBannerAd();
        intent = getIntent();
        // The extra must be present; any value other than "lesson" selects TOPIC.
        contentType = intent.getStringExtra("contentType").equals("lesson") ? ContentLoader.ContentType.LESSON : ContentLoader.ContentType.TOPIC;
        contentNumber = intent.getIntExtra("contentNumber", 0);
        String contentTitle = intent.getStringExtra("contentTitle");
        // Only the presence of this extra matters, not its value; it is passed on to every
        // ContentFragment.
        restoreLastVisitedContent = intent.hasExtra("restoringLastVisitedContent");

        // Only the first lessons are free; everything else is covered for non-premium users
        if (!Preferences.isPremium() && (contentType != ContentLoader.ContentType.LESSON || contentNumber > 6)) {
            ll_premiumContentCover.setVisibility(View.VISIBLE);
            // The coordinator is disabled while the cover is showing and enabled otherwise.
            coordinatorLayout.setCoordinatorEnabled(false);
            findViewById(R.id.btnGoPremium).setOnClickListener(v -> {
                // A successful purchase comes back through onActivityResult, which recreates the
                // activity.
                startActivityForResult(new Intent(this, GoPremiumActivity.class), RC_GO_PREMIUM);
            });

        } else {
            ll_premiumContentCover.setVisibility(View.GONE);
            coordinatorLayout.setCoordinatorEnabled(true);
        }

        // The header stays hidden until onWindowFocusChanged animates it in.
        tvContentNumber.setVisibility(View.INVISIBLE);
        tvContentTitle.setVisibility(View.INVISIBLE);
        tvContentNumber.setText(contentType + " " + contentNumber);
        tvContentTitle.setText(contentTitle);
        // The loader must exist before setupViewPager, which sizes contentFragments and builds the
        // tab titles from it.
        contentLoader = new ContentLoader(this, contentNumber, contentType);
        numPages = contentLoader.getNumberOfPages();
        setupViewPager(viewPager, savedInstanceState);
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, since it replaces the tabs at positions numPages and
        // numPages + 1 that the adapter just created.
        setupTakeNotesAndTakeQuizTabs();
        // Posted so that the tabs exist before one is selected.
        tabLayout.post(() -> {
            if (intent.hasExtra("pageNumber")) {
                Log.d(TAG, "Loading content at offset " + contentType + ", " + contentNumber + ", " + intent.getIntExtra("pageNumber", 1));
                // The extra is 1-based: pageNumber 3 selects tab 2. A value of 1 gives 0, which is
                // already the current tab, so nothing is selected.
                int pageNumber = intent.getIntExtra("pageNumber", -1) - 1;
                if (pageNumber > 0) {
                    tabLayout.getTabAt(pageNumber).select();
                }
                appBarLayout.setExpanded(false, true);
                if (restoreLastVisitedContent) {
                    Utils.SnackBar.showSnackBar(rootView, "Continued where you left off");
                }
            } else if (intent.hasExtra("takeQuiz")) {
                // The quiz position follows the notes page.
                viewPager.setCurrentItem(numPages + 1);
            } else if (intent.hasExtra("viewNotes")) {
                viewPager.setCurrentItem(numPages);
            }
        });

        fab.setOnClickListener(v -> {
            // On a content page, any text selected there is copied into the notes first; the FAB
            // then always switches to the notes tab.
            if (viewPager.getCurrentItem() < contentFragments.length) {
                String text = contentFragments[viewPager.getCurrentItem()].getSelectedText();
                if (text != null)
                    notesFragment.addText(text);
            }
            // contentFragments.length equals numPages, the position of the notes tab.
            tabLayout.getTabAt(contentFragments.length).select();
        });
        TypefaceUtil.setStyle(tvContentNumber, Typeface.BOLD);
        TypefaceUtil.setStyle(tvContentTitle, Typeface.ITALIC);
    }


    public FloatingActionButton getFab() {
        return fab;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values are read back in setupViewPager; "isLesson" defaults to true there.
        outState.putInt("selectedTabIndex", viewPager.getCurrentItem());
        outState.putBoolean("isLesson", contentType == ContentLoader.ContentType.LESSON);
        // Non-null content pages are saved under "f" plus their page index. setupViewPager reads
        // the same keys back by page index and re-attaches the button listeners, which are not
        // saved with the fragments.
        int j = 0;
        for (ContentFragment contentFragment : contentFragments) {
            if (contentFragment != null)
                getSupportFragmentManager().putFragment(outState, "f" + j, contentFragment);
            j++;
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once per activity instance, so regaining focus after a dialog or an ad does not
        // replay the animation.
        if (hasFocus && !doneOnce) {
            // Posted so the animation starts after the view has been laid out.
            tvContentNumber.post(() -> {
                // The number grows from 75% scale and full transparency with an overshoot, and
                // becomes visible as the animation starts.
                tvContentNumber.setAlpha(0.0f);
                tvContentNumber.setScaleX(0.75f);
                tvContentNumber.setScaleY(0.75f);
                tvContentNumber
                        .animate()
                        .withLayer()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .alpha(1.0f)
                        .setInterpolator(new OvershootInterpolator(1.5f))
                        .setDuration(1200)
                        .withStartAction(() -> tvContentNumber.setVisibility(View.VISIBLE))
                        .start();
                // The title starts 300 ms after the number so the two appear in turn; both run for
                // 1200 ms.
                new Handler().postDelayed(() -> {
                    tvContentTitle.setScaleX(0.75f);
                    tvContentTitle.setScaleY(0.75f);
                    tvContentTitle.setAlpha(0.0f);
                    tvContentTitle
                            .animate()
                            .withLayer()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .alpha(1.0f)
                            .setInterpolator(new OvershootInterpolator(1.0f))
                            .setDuration(1200)
                            .withStartAction(() -> tvContentTitle.setVisibility(View.VISIBLE))
                            .start();
                }, 300);

            });
            doneOnce = true;
        }
    }

    public void initBannerAd() {
        final AdView mAdView = findViewById(R.id.adView);
        // Premium users get no banner. For others, once the ad loads, the pager's bottom margin
        // becomes the ad's height and the FAB's becomes that height plus 16, so the banner covers
        // neither.
        if (!Preferences.isPremium()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                    params.bottomMargin = mAdView.getHeight();
                    ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin = mAdView.getHeight() + 16;
                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
        }

    }

    /**
     * Opens nextContentNumber as the same kind of content as the current one.
     */
    private void startContentActivity() {
        if (contentType == ContentLoader.ContentType.LESSON) {
            Utils.startLessonActivity(this, nextContentNumber);
        } else {
            Utils.startTopicActivity(this, nextContentNumber);
        }

    }

    private void setupViewPager(ViewPager viewPager, Bundle savedInstanceState) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // A fresh array on every setup; restored fragments are copied into it by index.
        contentFragments = new ContentFragment[numPages];

        if (savedInstanceState != null) {
            int selectedTabIndex = savedInstanceState.getInt("selectedTabIndex");
            // The saved flag replaces the intent-derived type; a missing key means LESSON.
            this.contentType = savedInstanceState.getBoolean("isLesson", true) ? ContentLoader.ContentType.LESSON : ContentLoader.ContentType.TOPIC;
            for (int i = 0; i < numPages; i++) {
                // With numPages = 5, only i = 4 is the last page.
                boolean lastPage = (i + 1) == numPages;

                // Looks up the key onSaveInstanceState wrote for this index. A null result is
                // still added to the adapter, so pager positions stay aligned with page numbers.
                contentFragments[i] = (ContentFragment) getSupportFragmentManager().getFragment(savedInstanceState, "f" + i);
                if (contentFragments[i] != null)
                    attachContentBtnListener(contentFragments[i], lastPage);
                adapter.addFragment(contentFragments[i], (i + 1) + ": " + contentLoader.getPageTitles().get(i));
            }
            viewPager.setCurrentItem(selectedTabIndex);
        } else {
            // A fresh start creates every content page through createContentFragment, which also
            // attaches its button listener.
            for (int i = 0; i < contentFragments.length; i++) {
                int pageNumber = i + 1;
                boolean isLastPage = pageNumber == numPages;
                contentFragments[i] = createContentFragment(pageNumber, isLastPage);
                adapter.addFragment(contentFragments[i], (i + 1) + ": " + contentLoader.getPageTitles().get(i));
            }
        }
        // The notes page is always at position numPages; the quiz page is added only for lessons.
        adapter.addFragment(notesFragment = NotesFragment.newInstance(contentType.toString(), contentNumber), "Take Notes");
        if (contentType == ContentLoader.ContentType.LESSON)
            adapter.addFragment(quizFragment = QuizFragment.newInstance(contentNumber, contentType), "Take Quiz");
        viewPager.setAdapter(adapter);
        // The limit covers every position, numPages content pages plus the notes and quiz pages (7
        // positions for 5 pages), so each page stays instantiated while the user swipes.
        viewPager.setOffscreenPageLimit(numPages + 2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On content pages the index is recorded and the FAB shown; the notes and quiz
                // pages hide it.
                if (position < contentFragments.length) {
                    pageNumberIndex = position;
                    if (!fab.isShown())
                        fab.show();
                } else {
                    fab.hide();
                }
                // Only the quiz position collapses the app bar and locks portrait orientation;
                // every other page unlocks it. For topics this position does not exist.
                if (position == contentFragments.length + 1) {
                    collapseAppBar();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Builds the fragment for a 1-based page number and wires its button; setupViewPager and the
     * adapter's getItem both use it.
     */
    private ContentFragment createContentFragment(int pageNumber, boolean isLastPage) {
        ContentFragment fragment = ContentFragment.newInstance(contentType, contentNumber, pageNumber, isLastPage, restoreLastVisitedContent);
        attachContentBtnListener(fragment, isLastPage);
        return fragment;
    }

    private void attachContentBtnListener(ContentFragment contentFragment, boolean lastPage) {

        if (!lastPage) {
            // Pages other than the last advance the pager by one.
            contentFragment.setNextPageButtonListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
        } else {
            contentFragment.setNextPageButtonListener(v -> {
                // The view's tag holds a CheckBox; if it is checked, the content is marked
                // completed under its lower-case type name.
                if (((CheckBox) v.getTag()).isChecked()) {
                    Preferences.setCompleted(contentFragment.getContentType().toString().toLowerCase(), contentNumber, true);
                    completedContent = true;
                }
                // The activity finishes before the next content opens. For lesson 4 the next is
                // lesson 5, opened at once or after the ad closes.
                finish();
                nextContentNumber = contentNumber + 1;
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                } else {

                    startContentActivity();
                }

            });
        }
    }

    private void setupTakeNotesAndTakeQuizTabs() {
        // The tab layout is inflated only to take its TextView, which becomes the tab's custom
        // view.
        LinearLayout tabView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab, null);
        TextView tabContent = tabView.findViewById(R.id.tabContent);
        tabContent.setText(" Take Notes");
        tabContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notes, 0, 0, 0);
        // The notes tab exists because the adapter always adds a notes page after the content
        // pages.
        tabLayout.getTabAt(numPages).setCustomView(tabContent);


        // Only lessons have a quiz tab to decorate.
        if (contentType == ContentLoader.ContentType.LESSON) {
            tabView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab, null);
            tabContent = tabView.findViewById(R.id.tabContent);
            tabContent.setText(" Take Quiz");
            tabContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.quiz, 0, 0, 0);
            tabLayout.getTabAt(numPages + 1).setCustomView(tabContent);
        }

    }

    private void saveLastContentVisitedState() {

        // State is stored once per visit, because both onBackPressed and onStop call this
        // method; onStart begins the next visit. The page is saved 1-based to match the pageNumber
        // extra, from which onCreate subtracts 1. contentFragments[pageNumberIndex] must not be
        // null here.
        if (!lastVisitedContentStateStored) {
            Preferences.setLastVisitedContent(contentType, contentNumber, pageNumberIndex + 1);
            // The scroll offset comes from the content page last selected, not from notes or quiz.
            Preferences.setLastVisitedContentPageScrollY(contentFragments[pageNumberIndex].getScrollYPosition());
            lastVisitedContentStateStored = true;
            Log.d(TAG, "Last visited content state stored " + contentType + " " + contentNumber + " " + (pageNumberIndex + 1));
        }
    }

    public void collapseAppBar() {
        // Collapses with animation.
        appBarLayout.setExpanded(false, true);
    }


    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBack");
        // When the content was completed, the caller gets RESULT_OK and the stored scroll offset
        // is set to 0; otherwise the position is saved now.
        if (completedContent) {
            setResult(RESULT_OK);
            Preferences.setLastVisitedContentPageScrollY(0);
        } else {
            saveLastContentVisitedState();
        }
        finish();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the flag lets the next onBackPressed or onStop store state again.
        lastVisitedContentStateStored = false;
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        // If onBackPressed already stored state in this visit, the flag makes this call a no-op.
        saveLastContentVisitedState();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful purchase recreates the activity, so onCreate runs its premium checks
        // again.
        if (requestCode == RC_GO_PREMIUM && resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("purchaseSuccessful", false)) {
                recreate();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps fragments and titles in two parallel lists in the order addFragment was called; the
     * page count is the size of the fragment list.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            //When fragment is recreated sometimes this getItem method gets called and we need store the reference back to contentFragments array
            if (position < numPages) {
                int pageNumber = position + 1;
                boolean isLastPage = pageNumber == numPages;
                contentFragments[position] = createContentFragment(pageNumber, isLastPage);

                return contentFragments[position];
            } else if (position == numPages) {
                notesFragment = NotesFragment.newInstance(contentType.toString(), contentNumber);
                return notesFragment;
            } else if (contentType == ContentLoader.ContentType.LESSON) {
                return QuizFragment.newInstance(contentNumber, contentType);
            } else {
                // For topics the adapter has only numPages + 1 items, so positions above numPages
                // are not expected.
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Object object = super.instantiateItem(container, position);
            Log.d(TAG, "instantiateItem " + position + " " + object);
            // Replaces the list entry with the instance actually in use, whether restored or new.
            // List.set requires the position to be already in the list.
            mFragmentList.set(position, (Fragment) object);
            return object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Pages are kept alive; nothing is destroyed here
        }

        @Override
        public int getCount() {
            // Fixed once setAdapter runs: numPages + 1 for topics, numPages + 2 for lessons.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Content titles have the form "1: <page title>"; the last one or two are "Take Notes"
            // and "Take Quiz".
            return mFragmentTitleList.get(position);
        }
    }
}
