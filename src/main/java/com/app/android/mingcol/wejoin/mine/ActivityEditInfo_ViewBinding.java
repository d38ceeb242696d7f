/*
 * Looks up each bound view of ActivityEditInfo in a root view by its id, checks its type, and
 * stores it in the matching field; unbind nulls the same fields. The one-argument constructor uses
 * the activity window's decor view as the root, so it must run after setContentView.
 */
package com.app.android.mingcol.wejoin.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityEditInfo_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private ActivityEditInfo target;

  @UiThread
  public ActivityEditInfo_ViewBinding(ActivityEditInfo target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityEditInfo_ViewBinding(ActivityEditInfo target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.nameWrapper = Utils.findRequiredViewAsType(source, R.id.nameWrapper, "field 'nameWrapper'", TextInputLayout.class);
    target.emailWrapper = Utils.findRequiredViewAsType(source, R.id.emailWrapper, "field 'emailWrapper'", TextInputLayout.class);
    target.introduceWrapper = Utils.findRequiredViewAsType(source, R.id.introduceWrapper, "field 'introduceWrapper'", TextInputLayout.class);
    target.editProfile = Utils.findRequiredViewAsType(source, R.id.editProfile, "field 'editProfile'", MyCircleImageView.class);
    target.editMale = Utils.findRequiredViewAsType(source, R.id.editMale, "field 'editMale'", CheckBox.class);
    target.editFemale = Utils.findRequiredViewAsType(source, R.id.editFemale, "field 'editFemale'", CheckBox.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", MyEditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", MyEditText.class);
    target.editIntroduce = Utils.findRequiredViewAsType(source, R.id.editIntroduce, "field 'editIntroduce'", MyEditText.class);
    target.editBirthday = Utils.findRequiredViewAsType(source, R.id.editBirthday, "field 'editBirthday'", TextView.class);
    target.editEducation = Utils.findRequiredViewAsType(source, R.id.editEducation, "field 'editEducation'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ActivityEditInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call hits the IllegalStateException
    // above.
    this.target = null;

    target.nameWrapper = null;
    target.emailWrapper = null;
    target.introduceWrapper = null;
    target.editProfile = null;
    target.editMale = null;
    target.editFemale = null;
    target.editName = null;
    target.editEmail = null;
    target.editIntroduce = null;
    target.editBirthday = null;
    target.editEducation = null;
  }
}
