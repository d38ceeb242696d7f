/*
 * Connects the views of an ActivityBookEdit screen to its fields, and later clears those fields.
 * The one-argument constructor searches from the window's decor view. The two-argument constructor
 * looks up each view id under the given root, checks the view's type and stores the view on the
 * target activity. unbind first drops its own reference to the activity and then nulls every bound
 * field. Because of that order, a second unbind call finds no target and throws instead of running
 * twice.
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
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityBookEdit_ViewBinding implements Unbinder {
  private ActivityBookEdit target;

  @UiThread
  public ActivityBookEdit_ViewBinding(ActivityBookEdit target) {
    // The decor view is the root of the whole window, so every view in the content layout can be
    // reached from it. setContentView must therefore have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityBookEdit_ViewBinding(ActivityBookEdit target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different type, rather
    // than returning null. The quoted field name only labels that error.
    target.editorCover = Utils.findRequiredViewAsType(source, R.id.editorCover, "field 'editorCover'", ImageView.class);
    target.editorImage = Utils.findRequiredViewAsType(source, R.id.editorImage, "field 'editorImage'", ImageView.class);
    target.editorName = Utils.findRequiredViewAsType(source, R.id.editorName, "field 'editorName'", TextView.class);
    target.appendTitle = Utils.findRequiredViewAsType(source, R.id.appendTitle, "field 'appendTitle'", TextView.class);
    target.editorAuthor = Utils.findRequiredViewAsType(source, R.id.editorAuthor, "field 'editorAuthor'", TextView.class);
    target.editorPrice = Utils.findRequiredViewAsType(source, R.id.editorPrice, "field 'editorPrice'", TextView.class);
    target.editorPublishDate = Utils.findRequiredViewAsType(source, R.id.editorPublishDate, "field 'editorPublishDate'", TextView.class);
    target.editorPublisher = Utils.findRequiredViewAsType(source, R.id.editorPublisher, "field 'editorPublisher'", TextView.class);
    target.editorStatus = Utils.findRequiredViewAsType(source, R.id.editorStatus, "field 'editorStatus'", TextView.class);
    target.editorSummary = Utils.findRequiredViewAsType(source, R.id.editorSummary, "field 'editorSummary'", MyExpandableTextView.class);
    target.editorDeposit = Utils.findRequiredViewAsType(source, R.id.editorDeposit, "field 'editorDeposit'", MyEditText.class);
    target.editorRent = Utils.findRequiredViewAsType(source, R.id.editorRent, "field 'editorRent'", MyEditText.class);
    target.editorType = Utils.findRequiredViewAsType(source, R.id.editorType, "field 'editorType'", TextView.class);
    target.editorPictures = Utils.findRequiredViewAsType(source, R.id.editorPictures, "field 'editorPictures'", MyGridView.class);
    target.editorCommentList = Utils.findRequiredViewAsType(source, R.id.editorCommentList, "field 'editorCommentList'", MyListView.class);
    target.editorCommentEmpty = Utils.findRequiredViewAsType(source, R.id.editorCommentEmpty, "field 'editorCommentEmpty'", TextView.class);
    target.editorStop = Utils.findRequiredViewAsType(source, R.id.editorStop, "field 'editorStop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityBookEdit target = this.target;
    // The target is the only record that binding is still active, so this check is what rejects a
    // repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases these views from the activity even while the activity object
    // itself stays reachable.
    target.editorCover = null;
    target.editorImage = null;
    target.editorName = null;
    target.appendTitle = null;
    target.editorAuthor = null;
    target.editorPrice = null;
    target.editorPublishDate = null;
    target.editorPublisher = null;
    target.editorStatus = null;
    target.editorSummary = null;
    target.editorDeposit = null;
    target.editorRent = null;
    target.editorType = null;
    target.editorPictures = null;
    target.editorCommentList = null;
    target.editorCommentEmpty = null;
    target.editorStop = null;
  }
}
