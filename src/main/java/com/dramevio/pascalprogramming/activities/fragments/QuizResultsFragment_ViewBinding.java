/*
 * Connects three views of a quiz results layout to QuizResultsFragment fields and later releases
 * them. The constructor looks each one up by id in the given root view, and unbind clears them
 * again, which can happen only once per binding.
 */
package com.dramevio.pascalprogramming.activities.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevio.pascalprogramming.R;

public class QuizResultsFragment_ViewBinding implements Unbinder {
  private QuizResultsFragment target;

  public QuizResultsFragment_ViewBinding(QuizResultsFragment target, View source) {
    this.target = target;

    target.ll_questions = Utils.findRequiredViewAsType(source, R.id.ll_questions, "field 'll_questions'", LinearLayout.class);
    target.tvAmountCorrect = Utils.findRequiredViewAsType(source, R.id.tvAmountCorrect, "field 'tvAmountCorrect'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    QuizResultsFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_questions = null;
    target.tvAmountCorrect = null;
    target.tvDuration = null;
  }
}
