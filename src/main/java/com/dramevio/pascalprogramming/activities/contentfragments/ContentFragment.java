/*
 * Shows one page of a lesson or a topic. onCreateView reads the page arguments, gets the page's
 * views from ContentLoader, adds them to a container, and wires them up: ads are hidden until they
 * load, code blocks get share and copy buttons, and a next button forwards clicks to the host's
 * NextPageButtonListener. It also restores a saved scroll position, hides or shows the host
 * activity's floating button while scrolling, and lets the host read the scroll position and the
 * selected text. The host must be a ContentViewerActivity and should set the listener before the
 * next button can be clicked.
 */
package com.dramevio.pascalprogramming.activities.contentfragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.activities.ContentViewerActivity;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.business.TypefaceUtil;
import com.dramevio.pascalprogramming.business.Utils;
import com.dramevio.pascalprogramming.storage.ContentLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class ContentFragment extends Fragment {
    @BindView(R.id.ll_viewContainer)
    protected LinearLayout ll_viewContainer;

    @BindView(R.id.nestedScrollView)
    protected NestedScrollView nestedScrollView;

    /**
     * Supplied by the host through setNextPageButtonListener; the next button's click handler
     * calls it with no null check.
     */
    protected NextPageButtonListener nextPageButtonListener;
    /**
     * Null until onCreateView has run.
     */
    protected ContentLoader.ContentType contentType;

    /**
     * The content number is stored under "lessonNumber" or "topicNumber". onCreateView picks the
     * content type by which key is present.
     */
    public static ContentFragment newInstance(ContentLoader.ContentType contentType, int contentNumber, int pageNumber, boolean lastPage, boolean restoreLastVisitedContent) {
        Bundle args = new Bundle();

        if (contentType == ContentLoader.ContentType.LESSON)
            args.putInt("lessonNumber", contentNumber);
        else
            args.putInt("topicNumber", contentNumber);
        // Read back in onCreateView; lastPage picks which bottom view the page gets.
        args.putInt("pageNumber", pageNumber);
        args.putBoolean("lastPage", lastPage);
        args.putBoolean("restoreLastVisitedContent", restoreLastVisitedContent);
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        ButterKnife.bind(this, view);
        TypefaceUtil.setTypeface(getContext(), view);

        Bundle args = getArguments();
        int pageNumber = args.getInt("pageNumber");
        boolean lastPage = args.getBoolean("lastPage");
        boolean restoreLastVisitedContent = args.getBoolean("restoreLastVisitedContent");
        int index;
        int nextIndex;
        int max;
        String pageType;
        String nextTitle = "";

        // A lesson page only if "lessonNumber" was stored; otherwise "topicNumber" is read.
        if (args.containsKey("lessonNumber")) {
            index = args.getInt("lessonNumber");
            max = Utils.getMaxLessons();
            // Contents are numbered 1..max, so a next title exists while nextIndex <= max.
            nextIndex = index + 1;
            if (nextIndex <= Utils.getMaxLessons())
                nextTitle = Utils.getLessonTitle(nextIndex);
            contentType = ContentLoader.ContentType.LESSON;
            // pageType is used only in the label "Jump to Next Lesson/Topic".
            pageType = "Lesson";
        } else {
            index = args.getInt("topicNumber");
            max = Utils.getMaxTopics();
            nextIndex = index + 1;
            if (nextIndex <= Utils.getMaxTopics())
                nextTitle = Utils.getTopicTitle(nextIndex);
            contentType = ContentLoader.ContentType.TOPIC;
            pageType = "Topic";
        }

        ContentLoader contentLoader = new ContentLoader(getContext(), index, contentType);

        contentLoader.loadContent(pageNumber);

        // The flag is true except on the last page. The code below expects the last view to be a
        // Button when it is true, and a layout holding btnNextLesson and cbMarkAsCompleted when it
        // is false.
        List<View> viewComposition = contentLoader.getViewComposition(!lastPage);

        for (View viewObj : viewComposition) {
            ll_viewContainer.addView(viewObj);

            if (viewObj instanceof AdView) {
                AdView adView = (AdView) viewObj;
                // Hidden until the ad loads, so a failed request leaves no empty space.
                adView.setVisibility(View.GONE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        adView.setVisibility(View.GONE);
                    }
                });
            } else if (viewObj.getTag() != null && viewObj.getTag().equals("<code>")) {
                ImageButton btnShare = viewObj.findViewById(R.id.btnShare);
                btnShare.setOnClickListener(clickedView -> {
                    String sourceCode = (String) clickedView.getTag();
                    Utils.initiateShareActivity(getActivity(), sourceCode);
                });

                ImageButton btnCopy = viewObj.findViewById(R.id.btnCopy);
                btnCopy.setOnClickListener(clickedView -> {
                    //get source code from tag
                    String sourceCode = (String) clickedView.getTag();

                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Pascal Source Code", sourceCode);
                    // The clip carries the label "Pascal Source Code"; a snackbar on the
                    // fragment's root view confirms the copy.
                    clipboard.setPrimaryClip(clip);

                    Utils.SnackBar.showSnackBar(view, "Content copied on clipboard");
                });
            }
        }

        Button nextBtn;
        if (!lastPage) {
            nextBtn = (Button) viewComposition.get(viewComposition.size() - 1);
        } else {
            View bottomView = viewComposition.get(viewComposition.size() - 1);
            nextBtn = bottomView.findViewById(R.id.btnNextLesson);

            // No next content exists when index equals max. For example, with 10 topics, topic 10
            // hides the button and no listener is set, while topic 9 gets "Jump to Next Topic:"
            // and the title of topic 10.
            if (index != max) {
                nextBtn.setText("Jump to Next " + pageType + ":\n" + nextTitle);
                // The completion checkbox travels as the button's tag, so the listener can read it
                // from the clicked view.
                nextBtn.setTag(bottomView.findViewById(R.id.cbMarkAsCompleted));
            } else
                nextBtn.setVisibility(View.GONE);
        }

        //set listener
        if (nextBtn.getVisibility() != View.GONE)
            nextBtn.setOnClickListener(v -> nextPageButtonListener.click(v));

        //restore content page scroll y position
        if (restoreLastVisitedContent) {
            int lastVisitedContentPageScrollY = Preferences.getLastVisitedContentPageScrollY();

            // Only a positive saved offset is restored; zero already matches the top of the page.
            if (lastVisitedContentPageScrollY > 0) {
                scrollToPosition(lastVisitedContentPageScrollY);
            }
        }

        // This cast throws unless the host is a ContentViewerActivity.
        FloatingActionButton fab = ((ContentViewerActivity) getActivity()).getFab();
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int prevScrollY = 0;
            // Minimum scroll step, in pixels, that toggles the button. From prevScrollY 100, a
            // move to 104 (delta 4) does nothing, while a move to 110 (delta 10) hides it if
            // shown. prevScrollY is updated on every event, so a run of small steps never toggles
            // it.
            final int deltaHeight = 5;

            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int deltaY = scrollY - prevScrollY;
                if (Math.abs(deltaY) > deltaHeight) {
                    if (deltaY > 0 && fab.isShown())
                        fab.hide();
                    else if (deltaY < 0 && !fab.isShown())
                        fab.show();
                }
                prevScrollY = scrollY;
            }
        });

        // Keeps this instance across configuration changes of the host activity.
        setRetainInstance(true);

        return view;
    }

    public void scrollToPosition(final int y) {
        // Posted so the scroll runs after the view has been laid out and measured.
        nestedScrollView.post(() -> nestedScrollView.smoothScrollTo(0, y));
    }

    public String getSelectedText() {
        return extractSelectedText(ll_viewContainer);
    }

    /**
     * Searches depth-first in child order and returns the first TextView that has a selection.
     * Returns null when nothing is selected.
     */
    private String extractSelectedText(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;

                if (textView.hasSelection()) {
                    // A selection dragged backwards starts after its end.
                    int start = textView.getSelectionStart(), end = textView.getSelectionEnd();
                    // For example, a selection with start 12 and end 5 gives substring(5, 12).
                    return textView.getText().toString().substring(Math.min(start, end), Math.max(start, end));
                }
            } else if (view instanceof ViewGroup) {
                String selected = extractSelectedText((ViewGroup) view);
                if (selected != null)
                    return selected;
            }
        }

        return null;
    }

    public int getScrollYPosition() {
        return nestedScrollView.getScrollY();
    }

    public void setNextPageButtonListener(NextPageButtonListener listener) {
        this.nextPageButtonListener = listener;
    }

    public ContentLoader.ContentType getContentType() {
        return contentType;
    }

    public interface NextPageButtonListener {
        void click(View view);
    }
}
