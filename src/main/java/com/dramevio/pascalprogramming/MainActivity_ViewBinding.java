/*
 * Connects a MainActivity to its inflated layout. The constructor looks up each of eighteen views
 * by id beneath a source view, checks its type, and stores it in the matching activity field.
 * unbind later sets all of those fields back to null. The activity is the binding's only state, so
 * unbind can run once, and a second call finds it cleared and throws. Construction must come after
 * the layout is in place, because every lookup is required and fails when a view is absent.
 */
package com.dramevio.pascalprogramming;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null afterwards marks the bindings as cleared.
     */
    private MainActivity target;

    /**
     * Searches the whole window by using its decor view as the root, so this form suits an
     * activity that has already called setContentView.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source may be any view that contains the layout, not only the window's root.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each required lookup raises an exception naming the field, for example "field
        // 'toolbar'", if the id is missing or the view has a different class.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", CoordinatorLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.cardViewHeader = Utils.findRequiredViewAsType(source, R.id.cardViewHeader, "field 'cardViewHeader'", CardView.class);
        target.cvAd = Utils.findRequiredViewAsType(source, R.id.cvAd, "field 'cvAd'", CardView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
        target.tvRateText = Utils.findRequiredViewAsType(source, R.id.tvRateText, "field 'tvRateText'", TextView.class);
        target.cvRateApp = Utils.findRequiredViewAsType(source, R.id.cvRateApp, "field 'cvRateApp'", CardView.class);
        target.ll_nonPremium = Utils.findRequiredViewAsType(source, R.id.ll_nonPremium, "field 'll_nonPremium'", LinearLayout.class);
        target.btnGoPremium = Utils.findRequiredViewAsType(source, R.id.btnGoPremium, "field 'btnGoPremium'", Button.class);
        target.btnRateApp = Utils.findRequiredViewAsType(source, R.id.btnRateApp, "field 'btnRateApp'", Button.class);
        target.svMainSearch = Utils.findRequiredViewAsType(source, R.id.svMainSearch, "field 'svMainSearch'", SearchView.class);
        target.lvSearchResults = Utils.findRequiredViewAsType(source, R.id.lvSearchResults, "field 'lvSearchResults'", ListView.class);
        target.ivDismissRateApp = Utils.findRequiredViewAsType(source, R.id.ivDismissRateApp, "field 'ivDismissRateApp'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        // Reads the target into a local and clears the field first, so a repeated unbind fails at
        // the null check instead of touching the activity again.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any use of these fields in the activity sees null, so no code may read them
        // once the binding has been released.
        target.rootView = null;
        target.appBarLayout = null;
        target.cardViewHeader = null;
        target.cvAd = null;
        target.tvTitle = null;
        target.tvSubtitle = null;
        target.tvRateText = null;
        target.cvRateApp = null;
        target.ll_nonPremium = null;
        target.btnGoPremium = null;
        target.btnRateApp = null;
        target.svMainSearch = null;
        target.lvSearchResults = null;
        target.ivDismissRateApp = null;
        target.viewPager = null;
        target.tabLayout = null;
        target.toolbar = null;
        target.fab = null;
    }
}
