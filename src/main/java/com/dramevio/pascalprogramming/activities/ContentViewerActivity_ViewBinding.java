/*
 * Fills each @BindView field of ContentViewerActivity from its view hierarchy and sets them to
 * null again on unbind. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType checks that each id is present and of the declared type, and names the
 * field in its error. unbind can succeed only once; a second call throws because target is already
 * null.
 */
package com.dramevio.pascalprogramming.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.business.CoordinatorLayoutEx;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class ContentViewerActivity_ViewBinding implements Unbinder {
  private ContentViewerActivity target;

  public ContentViewerActivity_ViewBinding(ContentViewerActivity target) {
    // The decor view holds the whole window content, so every bound id is searched from there.
    this(target, target.getWindow().getDecorView());
  }

  public ContentViewerActivity_ViewBinding(ContentViewerActivity target, View source) {
    this.target = target;

    // Each required view must exist and be of the declared type, or binding fails with an error
    // naming the field.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayoutEx.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.ll_premiumContentCover = Utils.findRequiredViewAsType(source, R.id.ll_premiumContentCover, "field 'll_premiumContentCover'", LinearLayout.class);
    target.tvContentNumber = Utils.findRequiredViewAsType(source, R.id.tvContentNumber, "field 'tvContentNumber'", TextView.class);
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tvContentTitle, "field 'tvContentTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentViewerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.rootView = null;
    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.ll_premiumContentCover = null;
    target.tvContentNumber = null;
    target.tvContentTitle = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.fab = null;
  }
}
