/*
 * Binds ActivityBooksComment's cover, name, author, comment editor and rating bar by id, and
 * clears them again on unbind. The one-argument constructor uses the activity's decor view as the
 * root to search. Each lookup goes through findRequiredViewAsType, which finds the view, casts it
 * to the field's type and uses the quoted field name in its error.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.willy.ratingbar.ScaleRatingBar;

import io.github.rockerhieu.emojicon.EmojiconEditText;

public class ActivityBooksComment_ViewBinding implements Unbinder {
    private ActivityBooksComment target;

    @UiThread
    public ActivityBooksComment_ViewBinding(ActivityBooksComment target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityBooksComment_ViewBinding(ActivityBooksComment target, View source) {
        this.target = target;

        // If an id is missing from the inflated layout, binding fails here rather than when the
        // view is first used.
        target.bookCommentCover = Utils.findRequiredViewAsType(source, R.id.bookCommentCover, "field 'bookCommentCover'", ImageView.class);
        target.bookCommentName = Utils.findRequiredViewAsType(source, R.id.bookCommentName, "field 'bookCommentName'", TextView.class);
        target.bookCommentAuthor = Utils.findRequiredViewAsType(source, R.id.bookCommentAuthor, "field 'bookCommentAuthor'", TextView.class);
        target.bookCommentContent = Utils.findRequiredViewAsType(source, R.id.bookCommentContent, "field 'bookCommentContent'", EmojiconEditText.class);
        target.bookCommentStar = Utils.findRequiredViewAsType(source, R.id.bookCommentStar, "field 'bookCommentStar'", ScaleRatingBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of nulling the fields twice.
        ActivityBooksComment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bookCommentCover = null;
        target.bookCommentName = null;
        target.bookCommentAuthor = null;
        target.bookCommentContent = null;
        target.bookCommentStar = null;
    }
}
