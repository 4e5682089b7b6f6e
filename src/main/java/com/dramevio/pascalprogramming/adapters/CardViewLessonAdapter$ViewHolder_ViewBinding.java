/*
 * Connects the seven views of one lesson card to the fields of CardViewLessonAdapter.ViewHolder
 * and releases them again. The holder's constructor triggers this through ButterKnife.bind, which
 * must finish before the constructor styles tvContentNum and tvCompleted, since those fields stay
 * null until they are assigned here. unbind nulls every field and can run only once.
 */
package com.dramevio.pascalprogramming.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevio.pascalprogramming.R;

public class CardViewLessonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CardViewLessonAdapter.ViewHolder target;

  public CardViewLessonAdapter$ViewHolder_ViewBinding(CardViewLessonAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the card's root view by id and checks the view's class, so a layout
    // lacking one of these ids fails when the holder is created rather than later when it is
    // bound.
    target.tvContentNum = Utils.findRequiredViewAsType(source, R.id.tvContentNum, "field 'tvContentNum'", TextView.class);
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tvContentTitle, "field 'tvContentTitle'", TextView.class);
    target.ll_completed = Utils.findRequiredViewAsType(source, R.id.ll_completed, "field 'll_completed'", LinearLayout.class);
    target.tvQuizScore = Utils.findRequiredViewAsType(source, R.id.tvQuizScore, "field 'tvQuizScore'", TextView.class);
    target.tvCompleted = Utils.findRequiredViewAsType(source, R.id.tvCompleted, "field 'tvCompleted'", TextView.class);
    target.ll_quizScore = Utils.findRequiredViewAsType(source, R.id.ll_quizScore, "field 'll_quizScore'", LinearLayout.class);
    target.ll_starsContainer = Utils.findRequiredViewAsType(source, R.id.ll_starsContainer, "field 'll_starsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CardViewLessonAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContentNum = null;
    target.tvContentTitle = null;
    target.ll_completed = null;
    target.tvQuizScore = null;
    target.tvCompleted = null;
    target.ll_quizScore = null;
    target.ll_starsContainer = null;
  }
}
