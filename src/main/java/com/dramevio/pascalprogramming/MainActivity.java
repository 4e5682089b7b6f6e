/*
 * Builds the home screen: a two-tab pager of lesson and topic cards, live search over the content,
 * a premium strip and banner ad for non-premium users, a rate card gated by launch count, and a
 * fab that reopens the last visited content. onCreate wires all of this once, so premium status
 * and the rate-card switch are read only when the activity is created. The pager adapter's
 * instantiateItem stores the fragments it shows so onResume can refresh their cards. searchResults
 * holds the list given to the results adapter, and the row-click listener maps a position back to
 * a lesson or topic page through it. A successful purchase reported to onActivityResult recreates
 * the activity so the premium branch of onCreate runs.
 */
package com.dramevio.pascalprogramming;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevio.pascalprogramming.activities.AboutActivity;
import com.dramevio.pascalprogramming.activities.GoPremiumActivity;
import com.dramevio.pascalprogramming.adapters.SearchResultsListViewAdapter;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.business.TypefaceUtil;
import com.dramevio.pascalprogramming.business.Utils;
import com.dramevio.pascalprogramming.mainfragments.LessonsFragment;
import com.dramevio.pascalprogramming.mainfragments.TopicsFragment;
import com.dramevio.pascalprogramming.storage.ContentLoader;
import com.dramevio.pascalprogramming.storage.ContentSearchHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * The main screen: lesson and topic cards in two tabs, search over every page, the Go Premium
 * strip, the rate card and the fab that continues the last visited content.
 */
public class MainActivity extends AppCompatActivity {
    public static final String TAG = "MainActivity";
    /**
     * Request code for the Go Premium screen; onActivityResult acts only on results that carry it.
     */
    private static final int RC_GO_PREMIUM = 1000;
    // The rate card is switched on when the launch count reaches this number.
    private static final int RATE_CARD_LAUNCH_COUNT = 5;
    /**
     * Passed to doSearch with every non-empty query.
     */
    private static final int SEARCH_RESULTS_LIMIT = 50;

    @BindView(R.id.rootView)
    CoordinatorLayout rootView;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.cardViewHeader)
    CardView cardViewHeader;
    @BindView(R.id.cvAd)
    CardView cvAd;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSubtitle)
    TextView tvSubtitle;
    @BindView(R.id.tvRateText)
    TextView tvRateText;
    @BindView(R.id.cvRateApp)
    CardView cvRateApp;
    @BindView(R.id.ll_nonPremium)
    LinearLayout ll_nonPremium;
    @BindView(R.id.btnGoPremium)
    Button btnGoPremium;
    @BindView(R.id.btnRateApp)
    Button btnRateApp;
    @BindView(R.id.svMainSearch)
    SearchView svMainSearch;
    @BindView(R.id.lvSearchResults)
    ListView lvSearchResults;
    @BindView(R.id.ivDismissRateApp)
    ImageView ivDismissRateApp;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Both fragments stay null until the pager's instantiateItem runs, which is why onResume
     * checks them before refreshing.
     */
    private LessonsFragment lessonsFragment;
    private TopicsFragment topicsFragment;
    private ContentSearchHelper contentSearchHelper;
    /**
     * The same list object is handed to the results adapter, so a clicked row's position indexes
     * straight into it, including the placeholder row.
     */
    private List<ContentSearchHelper.SearchResult> searchResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Every @BindView field is null until this call, so all the view setup below must come
        // after it.
        ButterKnife.bind(this);
        TypefaceUtil.setTypeface(this, rootView);
        setSupportActionBar(toolbar);
        TypefaceUtil.setStyle(tvTitle, Typeface.BOLD);
        TypefaceUtil.setStyle(tvSubtitle, Typeface.ITALIC);

        // The adapter is set before setupWithViewPager so the tabs can take their titles from
        // getPageTitle.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // Premium is checked only here; after a purchase the screen changes because
        // onActivityResult calls recreate().
        if (Preferences.isPremium()) {
            ll_nonPremium.setVisibility(View.GONE);
            cvAd.setVisibility(View.GONE);
        } else {
            ll_nonPremium.setVisibility(View.VISIBLE);
            btnGoPremium.setOnClickListener(v -> startActivityForResult(new Intent(this, GoPremiumActivity.class), RC_GO_PREMIUM));
            initBannerAd();
        }

        // savedInstanceState is null only on a fresh start, not on rotation or recreate(). Without
        // this check, a user who dismissed the card on launch 5 would see it switched on again
        // after rotating.
        initRateCard(savedInstanceState == null);
        initSearch();

        // The last visited content is read at click time. onResume hides the fab when there is
        // none, so a click normally finds a value.
        fab.setOnClickListener(v -> {
            Preferences.LastVisitedContent lastVisitedContent = Preferences.getLastVisitedContent();
            // Any content type other than LESSON opens as a topic.
            if (lastVisitedContent.contentType == ContentLoader.ContentType.LESSON) {
                Utils.startLessonActivity(this, lastVisitedContent);
            } else {
                Utils.startTopicActivity(this, lastVisitedContent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completed, bookmark and quiz-score changes made inside a content show on the cards.
        if (lessonsFragment != null)
            lessonsFragment.refreshLessonCards();
        if (topicsFragment != null)
            topicsFragment.refreshTopicCards();

        // This is decided on every resume, because visiting a lesson or topic can set the last
        // visited content for the first time.
        if (Preferences.getLastVisitedContent() == null)
            fab.hide();
        else
            fab.show();
    }

    /**
     * The banner card stays hidden until an ad loads, as the content pages do.
     */
    private void initBannerAd() {
        // The card is hidden before loading. Only onAdLoaded is overridden, so if no ad arrives
        // the card stays hidden.
        cvAd.setVisibility(View.GONE);
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                cvAd.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The card is switched on once, at the launch that reaches RATE_CARD_LAUNCH_COUNT, and stays
     * until the user rates the app or dismisses it.
     */
    private void initRateCard(boolean newLaunch) {
        // The check is equality, not ">=". For example, launches 4 and 6 leave the flag alone and
        // only launch 5 sets it. Once set, the flag stays stored until it is dismissed.
        if (newLaunch && !Preferences.hasUserRatedApp() && Preferences.getLaunchCount() == RATE_CARD_LAUNCH_COUNT) {
            Preferences.setRateAppCardVisible(true);
        }
        // A stored flag keeps the card showing on later launches, for example launch 7, unless the
        // app is already marked rated.
        cvRateApp.setVisibility(Preferences.isRateAppCardVisible() && !Preferences.hasUserRatedApp() ? View.VISIBLE : View.GONE);

        btnRateApp.setOnClickListener(v -> {
            Utils.goToMarketForResult(this);
            // The app is marked rated as soon as the market is opened, whatever the user does
            // there, so the card does not come back.
            Preferences.userHasRatedApp();
            cvRateApp.setVisibility(View.GONE);
        });
        ivDismissRateApp.setOnClickListener(v -> {
            // Dismissing clears only the visibility flag; it does not mark the app as rated.
            Preferences.setRateAppCardVisible(false);
            cvRateApp.setVisibility(View.GONE);
        });
    }

    private void initSearch() {
        contentSearchHelper = new ContentSearchHelper(this);
        svMainSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, because results
                // already update on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query is trimmed, so a query of only spaces takes the empty branch of search
                // and hides the list.
                search(newText.trim());
                return true;
            }
        });

        lvSearchResults.setOnItemClickListener((parent, view, position, id) -> {
            // This relies on searchResults being the same list the adapter shows; search assigns
            // it just before setting the adapter.
            ContentSearchHelper.SearchResult result = searchResults.get(position);
            // The "nothing found" row has contentNumber -1 and opens nothing.
            if (result.contentNumber == -1)
                return;
            if (result.contentType == ContentLoader.ContentType.LESSON) {
                // The page number is passed along so the content opens on the page that matched.
                Utils.startLessonActivity(this, result.contentNumber, result.pageNumber);
            } else {
                Utils.startTopicActivity(this, result.contentNumber, result.pageNumber);
            }
        });
    }

    private void search(String query) {
        // An empty query hides the list without clearing searchResults; with the list hidden,
        // stale rows cannot be clicked.
        if (query.isEmpty()) {
            lvSearchResults.setVisibility(View.GONE);
            return;
        }

        // The callback may add to results, so doSearch must hand over a list that can be changed.
        contentSearchHelper.doSearch(query, SEARCH_RESULTS_LIMIT, results -> {
            if (results.isEmpty()) {
                // For example, "xyz" with no hits gives a single row reading Nothing found for
                // "xyz". Its -1 argument is the contentNumber the click listener ignores.
                results.add(new ContentSearchHelper.SearchResult("Try another word.",
                        "Nothing found for \"" + query + "\"", ContentLoader.ContentType.LESSON, 0, -1, 0));
            }
            // This is assigned before the adapter is set, so a click always indexes the list
            // currently on screen.
            searchResults = results;
            lvSearchResults.setAdapter(new SearchResultsListViewAdapter(this, results));
            lvSearchResults.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A successful purchase recreates the screen, so the premium strip and the banner go.
        if (requestCode == RC_GO_PREMIUM && resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("purchaseSuccessful", false)) {
                recreate();
            }
        }
        // super runs for every result, not only the premium one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps position 0 to lessons and position 1 to topics, in getItem, instantiateItem and
     * getPageTitle alike.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position. That is why instantiateItem, not getItem, keeps the references.
            return position == 0 ? LessonsFragment.newInstance() : TopicsFragment.newInstance();
        }

        /**
         * Keeps the fragments actually shown, which after recreation are the restored ones.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            // The casts depend on getItem's mapping: position 0 is lessons and every other
            // position is topics.
            if (position == 0)
                lessonsFragment = (LessonsFragment) object;
            else
                topicsFragment = (TopicsFragment) object;
            return object;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These strings become the tab labels through setupWithViewPager.
            return position == 0 ? "Tutorial Lessons" : "Advanced Topics";
        }
    }
}
