/*
 * Entry screen for adding a book: it shows the account avatar and offers two routes, manual ISBN
 * entry and camera scanning. Each route opens with a full-screen circular reveal from the tapped
 * view. Both routes are gated by isNoAddress: when no shelf address is set, a non-cancelable
 * dialog explains this, and confirming it opens the address map in selection mode. The activity
 * registers with ExitApp on create and removes itself on destroy, and its page-view tracking
 * begins in onResume and ends in onPause.
 */
package com.app.android.mingcol.wejoin.part.append;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.CircularAnim;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.novel.address.ActivityAddressMap;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.bumptech.glide.Glide;
import com.tencent.stat.StatService;

import org.xutils.x;

public class ActivityAppend extends ActivityBase {

    @BindView(R.id.appendProfile)
    MyCircleImageView appendProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_append);
        ExitApp.getInstance().onAddActivity(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // Slide-in enter animation, paired with the exit animation applied in finish.
        overridePendingTransition(R.anim.animation_view_enter, R.anim.animation_nothing);
        Manipulate.setCustomColor(this, ContextCompat.getColor(x.app(), R.color.colorWhite));
        onFitStatusText();
        // The avatar URL is read from AccountInfo under "account_profile", with an empty string as
        // the default.
        Glide.with(x.app()).load(AccountInfo.getString("account_profile", "")).into(appendProfile);
    }

    /**
     * The passed view is the origin of the reveal animation; the enter screen opens only after the
     * 400 ms animation ends.
     */
    public void onAppendEnter(final View view) {
        if (!isNoAddress()) {
            CircularAnim.fullActivity(this, view).colorOrImageRes(R.color.colorAppendEnter).duration(400L).go(new CircularAnim.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    intent.setClass(ActivityAppend.this, ActivityAppendEnter.class);
                    startActivity(intent);
                }
            });
        } else showNoPosition();
    }

    /**
     * Same gate and animation as onAppendEnter, but with the scan color, and it opens the scanner.
     */
    public void onAppendScan(final View view) {
        if (!isNoAddress()) {
            CircularAnim.fullActivity(this, view).colorOrImageRes(R.color.colorAppendScan).duration(400L).go(new CircularAnim.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    intent.setClass(ActivityAppend.this, ActivityScanner.class);
                    startActivity(intent);
                }
            });
        } else showNoPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "添加书籍页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "添加书籍页面");
    }

    private void showNoPosition() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With cancel disabled, only the two buttons close the dialog; the negative button just
        // dismisses it.
        builder.setCancelable(false);
        builder.setTitle("温馨提示");
        builder.setMessage("在添加您的图书之前，您需先标注您书架的位置");
        builder.setPositiveButton(R.string.app_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setLocate();
            }
        });
        builder.setNegativeButton(R.string.app_cancel, null);
        builder.show();
    }

    private void setLocate() {
        intent.setClass(this, ActivityAddressMap.class);
        // Opens the map in location-picking mode and passes whether a book address already exists.
        intent.putExtra("SELECT_LOCATE", true);
        intent.putExtra("HAS_BOOK_ADDRESS", !isNoAddress());
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit slide replaces the default close transition.
        overridePendingTransition(R.anim.animation_nothing, R.anim.animation_view_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press finishes through the overridden finish, so the exit animation plays;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().onRemoveActivity(this);
    }

}
