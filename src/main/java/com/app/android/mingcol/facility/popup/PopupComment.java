/*
 * Shows a bottom-sheet dialog with a text field and a publish button for writing a comment. The
 * constructor builds the dialog and inflates its layout once. setAim may prefill the field and
 * records the target id, and show opens the sheet. Publish hands the text and stored id to the
 * registered listener, clears the field and dismisses the sheet, and the dismiss handler hides the
 * keyboard.
 */
package com.app.android.mingcol.facility.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.app.android.mingcol.wejoin.R;

import java.lang.ref.WeakReference;

public class PopupComment {

    private String id;
    private EditText eventsSay;
    private Button eventsPublish;
    private BottomSheetDialog sheetDialog;
    /**
     * Held weakly, but the constructor dereferences it straight away, so the context must still be
     * live while the popup is built.
     */
    private WeakReference<Context> reference;
    private InputMethodManager imm;
    private EventCommentListener listener;

    public PopupComment(Context context){
        reference = new WeakReference<>(context);
        sheetDialog = new BottomSheetDialog(reference.get());
        imm = (InputMethodManager) reference.get().getSystemService(Context.INPUT_METHOD_SERVICE);

        onInitView();
    }

    private void onInitView(){

        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including after publish, and uses the text field's
                // window token to close the keyboard.
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(eventsSay.getApplicationWindowToken(), 0);
            }
        });

        View view = LayoutInflater.from(reference.get()).inflate(R.layout.popup_comment, null);

        eventsSay = view.findViewById(R.id.eventsSay);
        eventsPublish = view.findViewById(R.id.eventsPublish);

        eventsPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener registered, publish does nothing: the text stays and the sheet
                // stays open.
                if (listener != null){
                    listener.onComment(eventsSay.getText().toString(), id);
                    eventsSay.setText(null);
                    sheetDialog.dismiss();
                }
            }
        });

        eventsSay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks the current length, so deleting the last character hides the button
                // again.
                eventsPublish.setVisibility(s.length()>0 ? View.VISIBLE: View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        sheetDialog.setContentView(view);
    }

    /**
     * An empty name and id aim at the event itself: no reply prefix, no target id.
     */
    public void setAim(String name, String id){
        // With an empty name the field keeps whatever text it already has, while the id is stored
        // even when empty or null.
        if (!TextUtils.isEmpty(name)){
            String say = "回复 "+name +"：";
            eventsSay.setText(say);
        }
        this.id = id;
    }

    public void show(){
        sheetDialog.show();
    }

    public void setOnEventCommentListener(EventCommentListener listener){
        this.listener = listener;
    }

    public interface EventCommentListener{
        void onComment(String say, String id);
    }
}
