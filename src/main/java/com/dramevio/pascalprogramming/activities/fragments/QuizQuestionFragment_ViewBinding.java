/*
 * Connects QuizQuestionFragment's eight annotated view fields to views in its inflated layout by
 * id, and clears them on unbind. Six views are fetched with findRequiredViewAsType, which checks
 * their type. The two progress views are fetched as plain View with findRequiredView. A missing
 * required id makes either lookup throw. unbind nulls the target reference before the fields, so a
 * second call throws IllegalStateException.
 */
package com.dramevio.pascalprogramming.activities.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevio.pascalprogramming.R;

public class QuizQuestionFragment_ViewBinding implements Unbinder {
  private QuizQuestionFragment target;

  public QuizQuestionFragment_ViewBinding(QuizQuestionFragment target, View source) {
    this.target = target;

    target.ll_answers = Utils.findRequiredViewAsType(source, R.id.ll_answers, "field 'll_answers'", LinearLayout.class);
    target.ll_viewContainer = Utils.findRequiredViewAsType(source, R.id.ll_viewContainer, "field 'll_viewContainer'", LinearLayout.class);
    target.ll_confirmSelection = Utils.findRequiredViewAsType(source, R.id.ll_confirmSelection, "field 'll_confirmSelection'", LinearLayout.class);
    target.tvQuestionNumber = Utils.findRequiredViewAsType(source, R.id.tvQuestionNumber, "field 'tvQuestionNumber'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    // No type check is needed here, because the fragment only changes these views' layout weights.
    target.vQuestionsProgress1 = Utils.findRequiredView(source, R.id.vQuestionsProgress1, "field 'vQuestionsProgress1'");
    target.vQuestionsProgress2 = Utils.findRequiredView(source, R.id.vQuestionsProgress2, "field 'vQuestionsProgress2'");
    target.tvCorrect = Utils.findRequiredViewAsType(source, R.id.tvCorrect, "field 'tvCorrect'", TextView.class);
  }

  @Override
  public void unbind() {
    QuizQuestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_answers = null;
    target.ll_viewContainer = null;
    target.ll_confirmSelection = null;
    target.tvQuestionNumber = null;
    target.btnConfirm = null;
    target.vQuestionsProgress1 = null;
    target.vQuestionsProgress2 = null;
    target.tvCorrect = null;
  }
}
