/*
 * Sets up a screen with a title and two swipeable pages, one DebitLend and one DebitBorrow
 * fragment, with a tab strip above them. onSetContentView inflates and binds the layout, and then
 * initiate sets the title and the pager adapter. onInitIndicator then builds the tab strip from
 * the title array. Tab index i labels pager page i, so the array order must match the order in
 * which initiate adds the fragments. The MagicIndicator is bound to the ViewPager, so swiping
 * moves the indicator line and tapping a tab moves the pager.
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
import com.app.android.mingcol.wejoin.fragment.debit.DebitBorrow;
import com.app.android.mingcol.wejoin.fragment.debit.DebitLend;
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

import org.xutils.x;

public class MainApply extends FragmentBase {

    /**
     * The array length sets the tab count returned by getCount, and index 0 labels the first
     * fragment added in initiate.
     */
    private static final String[] title = new String[]{
            "借出", "借入"
    };

    @BindView(R.id.orderTitle)
    TextView orderTitle;
    @BindView(R.id.orderIndicator)
    MagicIndicator orderIndicator;
    @BindView(R.id.orderPager)
    ViewPager orderPager;


    @SuppressLint("InflateParams")
    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order, null);
        // Binding must come before initiate, because initiate and onInitIndicator use the bound
        // orderTitle, orderIndicator and orderPager fields.
        ButterKnife.bind(this, view);
        setContent(view);
        initiate();
    }

    private void initiate() {
        orderTitle.setText("借阅申请");

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new DebitLend());
        fragments.add(new DebitBorrow());
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        orderPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        onInitIndicator();

    }

    private void onInitIndicator() {
        orderIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return title.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
                colorFlipPagerTitleView.setText(title[index]);
                colorFlipPagerTitleView.setTextSize(14);
                // Unselected tabs use the light gray and the selected tab uses the dark gray; the
                // title view moves between the two as the page changes.
                colorFlipPagerTitleView.setNormalColor(Color.parseColor("#dadada"));
                colorFlipPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderPager.setCurrentItem(index);
                    }
                });
                return colorFlipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20dp width set below instead of the
                // width of the tab.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // The accelerating start and decelerating end interpolators make the two ends of
                // the line move at different speeds while the pages scroll.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(x.app(), R.color.colorPrimary));
                return indicator;
            }
        });
        orderIndicator.setNavigator(commonNavigator);
        // Binding passes the pager's scroll and selection events to the indicator.
        ViewPagerHelper.bind(orderIndicator, orderPager);
        orderPager.setCurrentItem(0);
    }

}
