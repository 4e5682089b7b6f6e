/*
 * Connects QuizFragment's five annotated view fields to views in its inflated layout by id, and
 * clears them on unbind. The constructor uses findRequiredViewAsType, which fails when an id is
 * missing or has the wrong view type. unbind nulls every field.
 */
package com.dramevio.pascalprogramming.activities.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevio.pascalprogramming.R;

public class QuizFragment_ViewBinding implements Unbinder {
  private QuizFragment target;

  public QuizFragment_ViewBinding(QuizFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.quizViewPager, "field 'viewPager'", ViewPager.class);
    target.ll_preQuiz = Utils.findRequiredViewAsType(source, R.id.ll_preQuiz, "field 'll_preQuiz'", LinearLayout.class);
    target.btnStartQuiz = Utils.findRequiredViewAsType(source, R.id.btnStartQuiz, "field 'btnStartQuiz'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    QuizFragment target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws here instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.ll_preQuiz = null;
    target.btnStartQuiz = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
  }
}
