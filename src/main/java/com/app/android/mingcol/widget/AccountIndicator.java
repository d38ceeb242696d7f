/*
 * Shows a label with an indicator view that marks it as selected. Each constructor inflates the
 * layout and caches both text colours. active() shows the indicator and paints the text in the
 * primary colour, and reset() hides the indicator and restores the normal colour.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.R;

public class AccountIndicator extends FrameLayout {

	private View accountIndicator;
	private TextView accountIndicatorText;

	private int colorPrimary, colorText;

	public AccountIndicator(Context context) {
		super(context);
		onInitView(context);
	}

	public AccountIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitView(context);
	}

	public AccountIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		onInitView(context);
	}

	private void onInitView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_account_indocator, this);
		accountIndicatorText = findViewById(R.id.accountIndicatorText);
		accountIndicator = findViewById(R.id.accountIndicator);
		// The primary colour is read from the image picker library's resources, not from this
		// app's R.
		colorPrimary = ContextCompat.getColor(context, com.lcw.library.imagepicker.R.color.colorPrimary);
		colorText = ContextCompat.getColor(context, R.color.colorText);
	}

	public void setText(int resId) {
		accountIndicatorText.setText(resId);
	}

	public void reset() {
		accountIndicatorText.setTextColor(colorText);
		// GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
		accountIndicator.setVisibility(GONE);
	}

	public void active() {
		accountIndicatorText.setTextColor(colorPrimary);
		accountIndicator.setVisibility(VISIBLE);
	}
}
