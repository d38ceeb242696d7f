/*
 * Lets the user request to borrow a book: it shows the book details passed in as a JSON string
 * under "AppointmentData", lets the user pick a rental day count and a handover method, and
 * forwards everything to ActivityPlaceOrder. The raw JSON values are kept in view tags, while the
 * view text holds formatted labels, and onAppointmentDeal reads back those tags. The dayID field
 * holds the current day choice and is shared by the grid listener, the custom-day dialog and the
 * submit check. Choosing between offline handover and express is kept mutually exclusive by
 * underLine and expressBook, and the address picker result fills the address view.
 */
package com.app.android.mingcol.wejoin.novel.book.appointment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.adapter.MyDayTagAdapter;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.novel.address.ActivityAddress;
import com.app.android.mingcol.widget.MyGridView;
import com.app.android.mingcol.widget.SmoothCheckBox;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.tencent.stat.StatService;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class ActivityAppointment extends ActivityBase {

    @BindView(R.id.appointmentCover)
    ImageView appointmentCover;
    @BindView(R.id.appointmentName)
    TextView appointmentName;
    @BindView(R.id.appointmentAuthor)
    TextView appointmentAuthor;
    @BindView(R.id.appointmentPrice)
    TextView appointmentPrice;
    @BindView(R.id.appointmentDeposit)
    TextView appointmentDeposit;
    @BindView(R.id.appointmentPublisher)
    TextView appointmentPublisher;
    @BindView(R.id.appointmentPublishDate)
    TextView appointmentPublishDate;
    @BindView(R.id.appointmentDate)
    MyGridView appointmentDate;
    @BindView(R.id.appointmentRemark)
    EmojiconEditText appointmentRemark;
    @BindView(R.id.appointmentAddress)
    TextView appointmentAddress;
    @BindView(R.id.checkUnderLine)
    SmoothCheckBox checkUnderLine;
    @BindView(R.id.checkExpress)
    SmoothCheckBox checkExpress;
    @BindView(R.id.selectAddress)
    LinearLayout selectAddress;

    /**
     * Holds the rental day choices shown in appointmentDate; setChecked returns the id of the
     * chosen day, and onDestroy releases it.
     */
    private MyDayTagAdapter adapter;
    /**
     * Currently chosen rental days, or null while the custom option is picked but not yet
     * confirmed; onAppointmentDeal refuses to continue while it is empty.
     */
    private String dayID;

    private Animation animation;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        // Binding must follow setContentView and come before onInitView, which uses the bound
        // fields.
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        setData();
        setDays();
        // The boxes do not toggle themselves on tap; changes go through underLine and expressBook
        // so exactly one method stays checked.
        checkExpress.setClickable(false);
        checkUnderLine.setClickable(false);
        animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(300);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Starts with offline handover selected, which also hides and clears the address row.
        underLine(checkUnderLine);
    }

    private void setDays() {
        adapter = new MyDayTagAdapter(this);
        appointmentDate.setAdapter(adapter);
        // Index 3 is preselected, so dayID is set before the user touches the grid.
        dayID = adapter.setChecked(3);
        appointmentDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dayID = adapter.setChecked(i);
                // The last cell is the custom-day entry: dayID is cleared first, so if the dialog
                // is cancelled, submitting is refused until a day is chosen.
                if (adapter.isLastIndex(i)) {
                    dayID = null;
                    onShowOtherDay();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "借阅申请页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "借阅申请页");
    }

    private void setData() {
        // With no data extra, nothing is filled and every tag stays null.
        String data = getIntent().getStringExtra("AppointmentData");
        if (!TextUtils.isEmpty(data)) {
            try {
                // A missing key throws at that field, so that field and the later ones keep no
                // text or tag.
                JSONObject json = new JSONObject(data);
                appointmentName.setText(json.getString("name"));
                appointmentAuthor.setText(Manipulate.onDealAppend("书籍作者：", json.getString("author")));
                appointmentAuthor.setTag(json.getString("author"));
                appointmentPublishDate.setText(Manipulate.onDealAppend("出版日期：", json.getString("pubdate")));
                appointmentPublishDate.setTag(json.getString("pubdate"));
                appointmentPrice.setText(Manipulate.getBookFee(json.getString("rent_price") , false));
                appointmentPrice.setTag(json.getString("rent_price"));
                appointmentPublisher.setText(Manipulate.onDealAppend("出版社：", json.getString("publisher")));
                appointmentPublisher.setTag(json.getString("publisher"));
                appointmentDeposit.setText(Manipulate.onDealAppend("借阅押金：", Manipulate.onFormatFareWithRMB(json.getString("deposit"))));
                appointmentDeposit.setTag(json.getString("deposit"));
                x.image().bind(appointmentCover, json.getString("image"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onAppointmentDeal(View view) {
        if (TextUtils.isEmpty(dayID)) {
            onShowToast(R.string.appointment_other_days);
            return;
        }

        // Express needs a picked address; its id lives in the address tag, which stays null until
        // onActivityResult sets it.
        if (checkExpress.isChecked() && appointmentAddress.getTag() == null) {
            showWarming("您选择的交书方式为：书友快递，请选择一个快递地址");
            return;
        }

        intent.setClass(this, ActivityPlaceOrder.class);
        intent.putExtra("BOOK_ID", getIntent().getStringExtra("BOOK_ID"));
        intent.putExtra("BOOK_NAME", appointmentName.getText().toString());
        // Joins the raw author, publish date and publisher from the tags, such as "A / B / C".
        intent.putExtra("BOOK_DESC", appointmentAuthor.getTag() + " / " + appointmentPublishDate.getTag() + " / " + appointmentPublisher.getTag());
        intent.putExtra("BOOK_RENT_FEE", (String) appointmentPrice.getTag());
        intent.putExtra("BOOK_RENT_DAYS", dayID);
        intent.putExtra("BOOK_DEPOSIT", (String) appointmentDeposit.getTag());
        intent.putExtra("BOOK_RENT_METHOD", checkUnderLine.isChecked() ? "线下交书" : "书友快递");
        // Offline handover is sent as type "1" and express as "2", alongside the matching method
        // label.
        intent.putExtra("BOOK_RENT_TYPE", checkUnderLine.isChecked() ? "1" : "2");
        intent.putExtra("BOOK_ADDRESS", appointmentAddress.getText().toString());
        intent.putExtra("BOOK_ADDRESS_ID", (String) appointmentAddress.getTag());
        intent.putExtra("BOOK_RENT_REMARK", appointmentRemark.getText().toString());
        startActivity(intent);
    }

    public void underLine(View v) {
        if (!checkUnderLine.isChecked()) {
            checkUnderLine.setChecked(true, true);
            checkExpress.setChecked(false);
            selectAddress.setVisibility(View.GONE);
            // Clearing both text and tag means a previously picked address is never sent with an
            // offline order.
            appointmentAddress.setText(null);
            appointmentAddress.setTag(null);
        }
    }

    public void underLineQ(View v) {
        showWarming("当您成功生成订单并支付后，系统在订单详情里会自动展示书友的位置及联系方式。");
    }

    public void expressBook(View v) {
        if (!checkExpress.isChecked()) {
            checkExpress.setChecked(true, true);
            checkUnderLine.setChecked(false);
            selectAddress.setVisibility(View.VISIBLE);
            // Fades the revealed address row in from 0.1 to full opacity over 300 ms.
            selectAddress.startAnimation(animation);
        }
    }

    public void expressBookQ(View v) {
        showWarming("如您选择快递书籍，快递产生的费用由您承担，将会合并在订单一起支付。");
    }

    private void onShowOtherDay() {
        View otherView = LayoutInflater.from(this).inflate(R.layout.popup_other, null);
        final MyEditText edtInput = otherView.findViewById(R.id.edtInput);
        // Opens the keyboard for the input before the dialog is shown; the dialog cannot be
        // dismissed by tapping outside.
        imm.showSoftInput(edtInput, InputMethodManager.SHOW_FORCED);
        new AlertDialog.Builder(this)
                .setTitle(R.string.appointment_other_days_title)
                .setCancelable(false)
                .setView(otherView)
                .setPositiveButton(R.string.app_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(edtInput.getApplicationWindowToken(), 0);
                        }
                        // The typed value replaces dayID and is shown in the grid's custom cell;
                        // an empty entry leaves dayID empty, so submitting is still refused.
                        dayID = edtInput.getTextEnter();
                        adapter.setOtherDay(dayID);
                    }
                }).setNegativeButton(R.string.app_cancel, null).show();
    }

    public void pickAppointAddress(View v) {
        Intent address = new Intent();
        address.setClass(this, ActivityAddress.class);
        address.putExtra("IS_PICK_ADDRESS", true);
        // The picker is told it is in pick mode; its answer is read in onActivityResult.
        startActivityForResult(address, ErrorCode.SELECT_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code equal to the same constant used as the request code, and
        // takes the address id into the tag and the name into the text.
        if (resultCode == ErrorCode.SELECT_ADDRESS && data != null) {
            appointmentAddress.setTag(data.getStringExtra("ADDRESS_ID"));
            appointmentAddress.setText(data.getStringExtra("ADDRESS_NAME"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes this screen and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter's references and cancels the fade so neither outlives the screen, then
        // removes this screen from the ExitApp list.
        if (adapter != null) adapter.onClearRef();
        adapter = null;
        dayID = null;
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
