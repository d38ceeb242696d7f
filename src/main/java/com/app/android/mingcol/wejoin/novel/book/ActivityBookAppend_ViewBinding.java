/*
 * Connects each view field of the add-book activity to its widget by resource id and releases them
 * again. The one-argument constructor searches from the window's decor view, so it must run after
 * the content view is set, while the two-argument form searches any given root. Each lookup fails
 * with an exception if the id is absent or the view is not of the expected class. unbind nulls
 * every field and clears its own target, so a second call throws.
 */
package com.app.android.mingcol.wejoin.novel.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyExpandableTextView;
import com.app.android.mingcol.widget.MyGridView;
import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityBookAppend_ViewBinding implements Unbinder {
  private ActivityBookAppend target;

  @UiThread
  public ActivityBookAppend_ViewBinding(ActivityBookAppend target) {
    // The decor view holds the whole window, so every id in the layout set by setContentView can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityBookAppend_ViewBinding(ActivityBookAppend target, View source) {
    this.target = target;

    // The quoted field name appears in the exception text when a lookup fails.
    target.appendCover = Utils.findRequiredViewAsType(source, R.id.appendCover, "field 'appendCover'", ImageView.class);
    target.appendImage = Utils.findRequiredViewAsType(source, R.id.appendImage, "field 'appendImage'", ImageView.class);
    target.appendName = Utils.findRequiredViewAsType(source, R.id.appendName, "field 'appendName'", TextView.class);
    target.appendTitle = Utils.findRequiredViewAsType(source, R.id.appendTitle, "field 'appendTitle'", TextView.class);
    target.appendAuthor = Utils.findRequiredViewAsType(source, R.id.appendAuthor, "field 'appendAuthor'", TextView.class);
    target.appendPrice = Utils.findRequiredViewAsType(source, R.id.appendPrice, "field 'appendPrice'", TextView.class);
    target.appendPublishDate = Utils.findRequiredViewAsType(source, R.id.appendPublishDate, "field 'appendPublishDate'", TextView.class);
    target.appendPublisher = Utils.findRequiredViewAsType(source, R.id.appendPublisher, "field 'appendPublisher'", TextView.class);
    target.appendSummary = Utils.findRequiredViewAsType(source, R.id.appendSummary, "field 'appendSummary'", MyExpandableTextView.class);
    target.appendDeposit = Utils.findRequiredViewAsType(source, R.id.appendDeposit, "field 'appendDeposit'", MyEditText.class);
    target.appendRent = Utils.findRequiredViewAsType(source, R.id.appendRent, "field 'appendRent'", MyEditText.class);
    target.appendType = Utils.findRequiredViewAsType(source, R.id.appendType, "field 'appendType'", TextView.class);
    target.appendPictures = Utils.findRequiredViewAsType(source, R.id.appendPictures, "field 'appendPictures'", MyGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityBookAppend target = this.target;
    // target is cleared before the fields, so a repeated unbind is detected and rejected instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views of its layout.
    target.appendCover = null;
    target.appendImage = null;
    target.appendName = null;
    target.appendTitle = null;
    target.appendAuthor = null;
    target.appendPrice = null;
    target.appendPublishDate = null;
    target.appendPublisher = null;
    target.appendSummary = null;
    target.appendDeposit = null;
    target.appendRent = null;
    target.appendType = null;
    target.appendPictures = null;
  }
}
