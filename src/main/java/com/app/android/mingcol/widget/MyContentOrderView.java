/*
 * Card inflated from view_content_order that shows a book and the other reader from the Bundle
 * given to setData, and opens that reader's shelf when the apart text is tapped. The click sends
 * the friendId stored by setFriendId as CUSTOMER_ID with isMine false, so setFriendId should be
 * called before a tap, or the extra is null. The getters read back the cover URL saved by setData
 * and the texts now on screen, so they return what the last setData displayed.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.mine.ActivityBookShelf;

import org.xutils.x;

/**
 * 申请和订单详情顶部的卡片：书本（封面、书名、作者、出版社、出版日期）和对方书友（头像、身份、昵称），
 * "查看书架"打开对方的书架。setData 的 Bundle 键：BOOK_COVER、BOOK_OWNER_PROFILE、BOOK_NAME、
 * BOOK_AUTHOR、BOOK_PUBLISHER、BOOK_PUBLISH_DATE、BOOK_RELEASE、BOOK_NICK、BOOK_APART。
 */
public class MyContentOrderView extends LinearLayout {

    private ImageView orderCover, orderProfile;
    private TextView orderName, orderAuthor, orderPublisher, orderPublishDate, orderRelease, orderNick, orderApart;
    /**
     * friendId comes only from setFriendId. bookCover is kept because the cover ImageView cannot
     * return the URL it was bound to.
     */
    private String friendId, bookCover;

    public MyContentOrderView(Context context) {
        super(context);
        onInitView(context);
    }

    public MyContentOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView(context);
    }

    public MyContentOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView(context);
    }

    private void onInitView(Context context) {
        // Inflated with this view as root, so the layout's children attach directly; each
        // constructor calls this before any setter can run.
        LayoutInflater.from(context).inflate(R.layout.view_content_order, this);
        orderCover = findViewById(R.id.contentOrderCover);
        orderProfile = findViewById(R.id.contentOrderProfile);
        orderName = findViewById(R.id.contentOrderName);
        orderAuthor = findViewById(R.id.contentOrderAuthor);
        orderPublisher = findViewById(R.id.contentOrderPublisher);
        orderPublishDate = findViewById(R.id.contentOrderPublishDate);
        orderRelease = findViewById(R.id.contentOrderRelease);
        orderNick = findViewById(R.id.contentOrderNick);
        orderApart = findViewById(R.id.contentOrderApart);
        orderApart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActivityBookShelf.class);
                intent.putExtra("isMine", false);
                intent.putExtra("CUSTOMER_ID", friendId);
                getContext().startActivity(intent);
            }
        });
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setData(Bundle data) {
        bookCover = data.getString("BOOK_COVER");
        // xUtils loads the image into the view asynchronously, so the cover may appear after
        // setData returns.
        x.image().bind(orderCover, bookCover);
        x.image().bind(orderProfile, data.getString("BOOK_OWNER_PROFILE"));
        orderName.setText(data.getString("BOOK_NAME"));
        orderAuthor.setText(data.getString("BOOK_AUTHOR"));
        orderPublisher.setText(data.getString("BOOK_PUBLISHER"));
        orderPublishDate.setText(data.getString("BOOK_PUBLISH_DATE"));
        orderRelease.setText(data.getString("BOOK_RELEASE"));
        orderNick.setText(data.getString("BOOK_NICK"));
        orderApart.setText(data.getString("BOOK_APART"));
    }

    public String getBookCover() {
        return bookCover;
    }

    public String getBookName() {
        // Returns whatever the TextView shows now: the value from the last setData, or the
        // layout's own text before that.
        return orderName.getText().toString();
    }

    public String getBookAuthor() {
        return orderAuthor.getText().toString();
    }

    public String getBookPublisher() {
        return orderPublisher.getText().toString();
    }

    public String getPublishDate() {
        return orderPublishDate.getText().toString();
    }
}
