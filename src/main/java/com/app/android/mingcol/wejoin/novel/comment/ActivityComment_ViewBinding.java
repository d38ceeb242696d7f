/*
 * ButterKnife view binder for ActivityComment. A constructor fills the three @BindView fields from
 * a root view, and unbind sets them back to null, which is allowed once per binding.
 */
package com.app.android.mingcol.wejoin.novel.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ActivityComment_ViewBinding implements Unbinder {
	private ActivityComment target;

	@UiThread
	public ActivityComment_ViewBinding(ActivityComment target) {
		// With no root given, the activity window's decor view is the root searched.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ActivityComment_ViewBinding(ActivityComment target, View source) {
		this.target = target;
		// Throws if the id is missing or has another type, and the quoted text only labels that
		// error.
		target.cmtIndicator = Utils.findRequiredViewAsType(source, R.id.cmtIndicator, "field 'cmtIndicator'", MagicIndicator.class);
		target.cmtPager = Utils.findRequiredViewAsType(source, R.id.cmtPager, "field 'cmtPager'", ViewPager.class);
		target.cmtTitle = Utils.findRequiredViewAsType(source, R.id.cmtTitle, "field 'cmtTitle'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ActivityComment target = this.target;
		// A second unbind fails here because target was already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.cmtIndicator = null;
		target.cmtPager = null;
		target.cmtTitle = null;
	}
}
