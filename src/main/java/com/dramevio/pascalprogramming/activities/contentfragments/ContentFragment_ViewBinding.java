/*
 * Assigns ContentFragment's ll_viewContainer and nestedScrollView from the given root view by id,
 * checking each type. unbind nulls them and may be called only once.
 */
package com.dramevio.pascalprogramming.activities.contentfragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevio.pascalprogramming.R;

public class ContentFragment_ViewBinding implements Unbinder {
  private ContentFragment target;

  @UiThread
  public ContentFragment_ViewBinding(ContentFragment target, View source) {
    this.target = target;

    target.ll_viewContainer = Utils.findRequiredViewAsType(source, R.id.ll_viewContainer, "field 'll_viewContainer'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    ContentFragment target = this.target;
    // Throws on a second unbind, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_viewContainer = null;
    target.nestedScrollView = null;
  }
}
