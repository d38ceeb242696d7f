/*
 * Connects each annotated view field of ActivityApplyLend to its view in the layout and later
 * clears those fields. The one-argument constructor searches the activity window's decor view,
 * while the two-argument constructor accepts any root view. Each lookup uses
 * findRequiredViewAsType, which fails with the quoted field name when a view is missing or has
 * another type. unbind nulls every field, and a second call throws.
 */
package com.app.android.mingcol.wejoin.novel.book.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyContentOrderInfoView;
import com.app.android.mingcol.widget.MyContentOrderView;
import com.app.android.mingcol.widget.MyGridView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

import io.github.rockerhieu.emojicon.EmojiconEditText;

public class ActivityApplyLend_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which also uses it to tell whether the bindings were already released.
     */
    private ActivityApplyLend target;

    @UiThread
    public ActivityApplyLend_ViewBinding(ActivityApplyLend target){
        // The lookups need setContentView to have run, since the decor view must already contain
        // the layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityApplyLend_ViewBinding(ActivityApplyLend target, View source){
        this.target = target;
        target.applyLendContent = Utils.findRequiredViewAsType(source, R.id.applyLendContent, "field 'applyLendContent'", MyContentOrderView.class);
        target.applyLendInfo = Utils.findRequiredViewAsType(source, R.id.applyLendInfo, "field 'applyLendInfo'", MyContentOrderInfoView.class);
        target.applyLendExpress = Utils.findRequiredViewAsType(source, R.id.applyLendExpress, "field 'applyLendExpress'", MyContentOrderInfoView.class);
        target.lendDeal = Utils.findRequiredViewAsType(source, R.id.lendDeal, "field 'lendDeal'", MyGridView.class);
        target.lendReply = Utils.findRequiredViewAsType(source, R.id.lendReply, "field 'lendReply'", EmojiconEditText.class);
        target.lendReplyCan = Utils.findRequiredViewAsType(source, R.id.lendReplyCan, "field 'lendReplyCan'", LinearLayout.class);
        target.lendDealCan = Utils.findRequiredViewAsType(source, R.id.lendDealCan, "field 'lendDealCan'", RelativeLayout.class);
        target.lendRefresh = Utils.findRequiredViewAsType(source, R.id.lendRefresh, "field 'lendRefresh'", MyCommonRefreshView.class);
        target.expressCan = Utils.findRequiredViewAsType(source, R.id.expressCan, "field 'expressCan'", LinearLayout.class);
        target.lendBackCan = Utils.findRequiredViewAsType(source, R.id.lendBackCan, "field 'lendBackCan'", LinearLayout.class);
        target.lendBackAddress = Utils.findRequiredViewAsType(source, R.id.lendBackAddress, "field 'lendBackAddress'", TextView.class);
        target.lendExpressFee = Utils.findRequiredViewAsType(source, R.id.lendExpressFee, "field 'lendExpressFee'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityApplyLend target = this.target;
        // Rejects a second unbind on the same instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.applyLendContent = null;
        target.applyLendInfo = null;
        target.applyLendExpress = null;
        target.lendDeal = null;
        target.lendReply = null;
        target.lendReplyCan = null;
        target.lendDealCan = null;
        target.lendRefresh = null;
        target.expressCan = null;
        target.lendBackCan = null;
        target.lendBackAddress = null;
        target.lendExpressFee = null;
    }
}
