/*
 * Sets the fragment's recyclerView field from its inflated view and nulls it on unbind. Binding
 * happens in the constructor, and unbind works only once.
 */
package com.dramevio.pascalprogramming.mainfragments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevio.pascalprogramming.R;

/**
 * Binds the card grid from the view inflated in onCreateView. The view is required.
 */
public class TopicsFragment_ViewBinding implements Unbinder {
  private TopicsFragment target;

  @UiThread
  public TopicsFragment_ViewBinding(TopicsFragment target, View source) {
    this.target = target;

    // Throws if the view with this id is missing or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target now null, a repeated unbind throws instead of clearing twice.
    this.target = null;

    target.recyclerView = null;
  }
}
