/*
 * ButterKnife binder for CmtBook's refresh view and list. It matches ButterKnife.bind(this, view)
 * in onSetContentView, so it binds against the view the fragment inflates itself.
 */
package com.app.android.mingcol.wejoin.novel.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class CmtBook_ViewBinding implements Unbinder {
	private CmtBook target;

	@UiThread
	public CmtBook_ViewBinding(CmtBook target, View source) {
		this.target = target;
		// Fails at bind time if either id is missing or has another type.
		target.debitRefresh = Utils.findRequiredViewAsType(source, R.id.debitRefresh, "field 'debitRefresh'", MyCommonRefreshView.class);
		target.debitList = Utils.findRequiredViewAsType(source, R.id.debitList, "field 'debitList'", ListView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CmtBook target = this.target;
		// Guards against unbinding twice, and the fields are set to null only on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.debitRefresh = null;
		target.debitList = null;
	}
}
