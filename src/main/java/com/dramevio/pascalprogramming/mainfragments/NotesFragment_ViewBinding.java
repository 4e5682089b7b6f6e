/*
 * Connects NotesFragment's annotated view fields to the views inside an inflated layout and later
 * clears them. The constructor looks up each id in the given root view and assigns it with the
 * expected type, using the quoted field name to describe a failed required lookup. unbind drops
 * the fragment reference and nulls every field, and a second call throws IllegalStateException.
 */
package com.dramevio.pascalprogramming.mainfragments;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevio.pascalprogramming.R;

import io.github.mthli.knife.KnifeText;

public class NotesFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private NotesFragment target;

  @UiThread
  public NotesFragment_ViewBinding(NotesFragment target, View source) {
    this.target = target;

    target.rtEditor = Utils.findRequiredViewAsType(source, R.id.knife, "field 'rtEditor'", KnifeText.class);
    target.bold = Utils.findRequiredViewAsType(source, R.id.bold, "field 'bold'", ImageButton.class);
    target.italic = Utils.findRequiredViewAsType(source, R.id.italic, "field 'italic'", ImageButton.class);
    target.underline = Utils.findRequiredViewAsType(source, R.id.underline, "field 'underline'", ImageButton.class);
    target.strikethrough = Utils.findRequiredViewAsType(source, R.id.strikethrough, "field 'strikethrough'", ImageButton.class);
    target.bullet = Utils.findRequiredViewAsType(source, R.id.bullet, "field 'bullet'", ImageButton.class);
    target.quote = Utils.findRequiredViewAsType(source, R.id.quote, "field 'quote'", ImageButton.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.link, "field 'link'", ImageButton.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so even a partial unbind counts as
    // done.
    this.target = null;

    target.rtEditor = null;
    target.bold = null;
    target.italic = null;
    target.underline = null;
    target.strikethrough = null;
    target.bullet = null;
    target.quote = null;
    target.link = null;
    target.clear = null;
  }
}
