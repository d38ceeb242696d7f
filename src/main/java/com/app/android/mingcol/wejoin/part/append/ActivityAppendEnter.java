/*
 * Manual ISBN entry screen. onInitView takes a View; it shows a snackbar when the field is empty
 * and otherwise opens the book-add screen with the typed text as "BOOK_ISBN". The back key
 * finishes the activity, and it is registered with ExitApp from create to destroy.
 */
package com.app.android.mingcol.wejoin.part.append;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.novel.book.ActivityBookAppend;
import com.app.android.mingcol.widget.edittext.MyEditText;

import org.xutils.x;

public class ActivityAppendEnter extends ActivityBase {

    @BindView(R.id.enterISBN)
    MyEditText enterISBN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_append_enter);
        // Colors the bars with the enter-route color used by the reveal animation that leads here.
        Manipulate.setCustomColor(this, ContextCompat.getColor(x.app(), R.color.colorAppendEnter));
        ExitApp.getInstance().onAddActivity(this);
        ButterKnife.bind(this);
    }

    public void onInitView(View v) {
        // TextUtils.isEmpty treats both null and zero-length text as empty, so neither case opens
        // the next screen.
        if (TextUtils.isEmpty(enterISBN.getTextEnter())) {
            onShowSnackBar(true, R.string.append_enter_code_enter);
        } else {
            intent.setClass(this, ActivityBookAppend.class);
            // Passes the text as typed, with no format check on the ISBN.
            intent.putExtra("BOOK_ISBN", enterISBN.getTextEnter());
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down finishes directly and is consumed.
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
