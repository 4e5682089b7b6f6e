/*
 * Finds GoPremiumActivity's root, btnGoPremium and pb views by id in a view tree, checks each
 * one's type, and assigns them to the activity's fields. unbind clears those fields and works only
 * once.
 */
package com.dramevio.pascalprogramming.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevio.pascalprogramming.R;

public class GoPremiumActivity_ViewBinding implements Unbinder {
  private GoPremiumActivity target;

  @UiThread
  public GoPremiumActivity_ViewBinding(GoPremiumActivity target) {
    // Without a source view, the activity window's decor view is searched, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoPremiumActivity_ViewBinding(GoPremiumActivity target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    target.btnGoPremium = Utils.findRequiredViewAsType(source, R.id.btnGoPremium, "field 'btnGoPremium'", Button.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GoPremiumActivity target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.btnGoPremium = null;
    target.pb = null;
  }
}
