/*
 * Shows the borrowing-orders tab as a ViewPager with two child pages, OrderLend and OrderBorrow,
 * under a MagicIndicator tab strip. onSetContentView inflates and binds the layout, then initiate
 * fills the pager and builds the navigator. The navigator adapter makes one clickable title per
 * entry in title and a fixed-width underline. ViewPagerHelper keeps the strip in step with pager
 * swipes.
 */
package com.app.android.mingcol.wejoin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.FragmentBase;
import com.app.android.mingcol.facility.adapter.MyFragmentPagerAdapter;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.fragment.orderform.OrderBorrow;
import com.app.android.mingcol.wejoin.fragment.orderform.OrderLend;
import com.app.android.mingcol.widget.ColorFlipPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.xutils.x;

/**
 * @target 底部Fragment之“借阅订单”
 */
public class MainOrder extends FragmentBase {

    /**
     * Tab labels; count and order must match the fragment list, because title[i] is shown for page
     * i.
     */
    private static final String[] title = new String[] { "借出", "借入" };
    @BindView(R.id.orderTitle)
    TextView orderTitle;
    @BindView(R.id.orderIndicator)
    MagicIndicator orderIndicator;
    @BindView(R.id.orderPager)
    ViewPager orderPager;

    @Override
    @SuppressLint("InflateParams")
    protected void onSetContentView() {
        super.onSetContentView();
        // Set content view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order, null);
        ButterKnife.bind(this, view);
        setContent(view);
        // Initiate
        initiate();
    }

    // 初始化
    private void initiate() {
        orderTitle.setText("借阅订单");
        // Page order is lend then borrow, matching the two labels in title.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(new OrderLend());
        list.add(new OrderBorrow());
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        orderPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), list));
        // 初始化导航器
        onInitIndicator();
    }

    // 初始化导航器
    private void onInitIndicator() {
        // 设置指示器背景
        orderIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator navigator = new CommonNavigator(getActivity());
        // Fraction of the navigator's width at which the selected title is kept when the strip
        // scrolls.
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() { return title.length; }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText(title[index]);
                titleView.setTextSize(14);
                // Unselected titles use a light grey and the selected title a dark grey.
                titleView.setNormalColor(Color.parseColor("#dadada"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            // 底部指示器
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the width given below instead of matching each
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // dip2px converts dp to pixels. At density 3.0, 2dp is 6px, 20dp is 60px and the
                // 1dp corner radius is 3px.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // The line's start accelerates and its end decelerates, so the underline stretches
                // and then shrinks while a swipe is in progress.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(x.app(), R.color.colorPrimary));
                return indicator;
            }
        });
        // 绑定导航器
        orderIndicator.setNavigator(navigator);
        // 绑定ViewPager
        ViewPagerHelper.bind(orderIndicator, orderPager);
        // 设定ViewPager初始时显示的ViewPager
        orderPager.setCurrentItem(0);
    }
}
