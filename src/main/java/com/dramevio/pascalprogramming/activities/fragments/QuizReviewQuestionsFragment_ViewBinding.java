/*
 * Connects the question container and submit button of QuizReviewQuestionsFragment to its fields
 * when ButterKnife.bind runs in onCreateView, and releases them in unbind.
 */
package com.dramevio.pascalprogramming.activities.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevio.pascalprogramming.R;

public class QuizReviewQuestionsFragment_ViewBinding implements Unbinder {
  private QuizReviewQuestionsFragment target;

  public QuizReviewQuestionsFragment_ViewBinding(QuizReviewQuestionsFragment target,
      View source) {
    this.target = target;

    target.ll_questions = Utils.findRequiredViewAsType(source, R.id.ll_questions, "field 'll_questions'", LinearLayout.class);
    target.btnSubmitAnswers = Utils.findRequiredViewAsType(source, R.id.btnSubmitAnswers, "field 'btnSubmitAnswers'", Button.class);
  }

  @Override
  public void unbind() {
    QuizReviewQuestionsFragment target = this.target;
    // The target reference is cleared before the fields, so any later unbind call reaches this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_questions = null;
    target.btnSubmitAnswers = null;
  }
}
