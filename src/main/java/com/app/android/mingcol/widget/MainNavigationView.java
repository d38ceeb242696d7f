/*
 * Shows one navigation item, an icon over a caption, whose normal and active looks come from XML
 * attributes. Constructors inflate the layout before reading attributes, because onInitAttr writes
 * into the inflated icon and text views. It sizes them, sets the caption and ends with reset(), so
 * each item starts in the normal state. setActive and reset then switch between the two drawables
 * and colours.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.R;

public class MainNavigationView extends LinearLayout {

	private Drawable iconNormal, iconActive;
	private ImageView navigationIcon;
	private TextView navigationText;
	private int iconSize, textSize, iconMarginTop;
	private int colorNormal, colorActive;

	/**
	 * Built in code, the view gets its child views and the attributes' defaults.
	 */
	public MainNavigationView(Context context) {
		this(context, null);
	}

	public MainNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitView(context);
		onInitAttr(attrs);
	}

	public MainNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		onInitView(context);
		onInitAttr(attrs);
	}

	private void onInitAttr(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MainNavigationView);
		if (typedArray == null)
			return;
		//获取到参数 (indices into the MainNavigationView styleable)
		iconNormal = ContextCompat.getDrawable(getContext(), typedArray.getResourceId(R.styleable.MainNavigationView_navIconNormal, R.drawable.icon_main_home));
		iconActive = ContextCompat.getDrawable(getContext(), typedArray.getResourceId(R.styleable.MainNavigationView_navIconActive, R.drawable.icon_main_home_active));
		// A value of 0 means the attribute was absent; setIconSize and setTextSize then leave the
		// layout's own sizes in place.
		iconSize = typedArray.getDimensionPixelSize(R.styleable.MainNavigationView_navIconSize, 0);
		textSize = typedArray.getDimensionPixelSize(R.styleable.MainNavigationView_navDescSize, 0);
		iconMarginTop = typedArray.getDimensionPixelSize(R.styleable.MainNavigationView_navIconMarginTop, 0);

		// Both colours default to white, so an item lacking them looks the same when active and
		// normal.
		colorNormal = typedArray.getColor(R.styleable.MainNavigationView_navColorNormal, Color.WHITE);
		colorActive = typedArray.getColor(R.styleable.MainNavigationView_navColorActive, Color.WHITE);

		// The caption is read before recycle, since the TypedArray must not be used after it is
		// recycled.
		String text = typedArray.getString(R.styleable.MainNavigationView_navDesc);
		typedArray.recycle();
		setIconSize();
		setTextSize();
		navigationText.setText(text);
		reset();
	}

	private void setIconSize() {
		// The top margin is applied only together with an explicit size; with no size,
		// iconMarginTop is ignored.
		if (iconSize != 0) {
			// For example, an iconSize of 48px gives a 48×48 square, centered horizontally, with
			// iconMarginTop pixels above it, replacing the icon's params from the layout.
			LayoutParams params = new LayoutParams(iconSize, iconSize);
			params.setMargins(0, iconMarginTop, 0, 0);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			navigationIcon.setLayoutParams(params);
		}
	}

	private void setTextSize() {
		// textSize was read in pixels.
		if (textSize != 0)
			navigationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	private void onInitView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_main_navigation, this);
		navigationIcon = findViewById(R.id.navigationIcon);
		navigationText = findViewById(R.id.navigationText);
	}

	public void reset() {
		navigationIcon.setImageDrawable(iconNormal);
		navigationText.setTextColor(colorNormal);
	}

	public void setActive() {
		navigationIcon.setImageDrawable(iconActive);
		navigationText.setTextColor(colorActive);
	}
}
