/*
 * Connects ActivityOpinion's five annotated view fields to views in its layout: title, type, body
 * text, picture preview and remove button. unbind clears them again. The one-argument constructor
 * searches the window's decor view, and each findRequiredViewAsType call looks up one ID and casts
 * it to the field's type, naming the field in its error if that fails.
 */
package com.app.android.mingcol.wejoin.part.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.edittext.MyEditText;

import io.github.rockerhieu.emojicon.EmojiconEditText;

public class ActivityOpinion_ViewBinding implements Unbinder {
  private ActivityOpinion target;

  @UiThread
  public ActivityOpinion_ViewBinding(ActivityOpinion target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityOpinion_ViewBinding(ActivityOpinion target, View source) {
    this.target = target;

    target.opinionTopic = Utils.findRequiredViewAsType(source, R.id.opinionTopic, "field 'opinionTopic'", MyEditText.class);
    target.opinionType = Utils.findRequiredViewAsType(source, R.id.opinionType, "field 'opinionType'", TextView.class);
    target.opinionContent = Utils.findRequiredViewAsType(source, R.id.opinionContent, "field 'opinionContent'", EmojiconEditText.class);
    target.opinionScreen = Utils.findRequiredViewAsType(source, R.id.opinionScreen, "field 'opinionScreen'", ImageView.class);
    target.opinionRemove = Utils.findRequiredViewAsType(source, R.id.opinionRemove, "field 'opinionRemove'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityOpinion target = this.target;
    // Only the first unbind succeeds; target is nulled right after the check, so any repeat throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is set to null so the activity stops referring to these views after unbind.
    target.opinionTopic = null;
    target.opinionType = null;
    target.opinionContent = null;
    target.opinionScreen = null;
    target.opinionRemove = null;
  }
}
