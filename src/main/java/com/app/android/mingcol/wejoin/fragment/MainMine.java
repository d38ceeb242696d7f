/*
 * Runs the "mine" tab. Whenever the fragment resumes, it fills name, signature, points, balance
 * and avatar from AccountInfo if logged in, or shows placeholder text and the default avatar if
 * not. onSetContentView inflates the layout, binds it with ButterKnife and installs a
 * pull-to-refresh listener, and only then does initSuccess let onUpdateInfo write to the views.
 * Every menu row goes through one switch that starts an activity with the shared intent. Rows that
 * need an account first show a toast and open ActivityLogin when isNotLogin reports no login.
 */
package com.app.android.mingcol.wejoin.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.android.mingcol.base.FragmentBase;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.ActivityLogin;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.mine.ActivityCoupon;
import com.app.android.mingcol.wejoin.mine.ActivityEditInfo;
import com.app.android.mingcol.wejoin.mine.ActivityMessage;
import com.app.android.mingcol.wejoin.mine.ActivityPoint;
import com.app.android.mingcol.wejoin.mine.ActivitySetting;
import com.app.android.mingcol.wejoin.novel.address.ActivityAddress;
import com.app.android.mingcol.wejoin.novel.book.ActivityMyBooks;
import com.app.android.mingcol.wejoin.novel.comment.ActivityComment;
import com.app.android.mingcol.wejoin.part.wallet.ActivityWallet;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.bumptech.glide.Glide;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * @target 底部Fragment之“我的”
 */
public class MainMine extends FragmentBase {
    @BindView(R.id.mineName)
    EmojiconTextView mineName;          // Name
    @BindView(R.id.mineAutograph)
    EmojiconTextView mineAutograph;
    @BindView(R.id.mineRefresh)
    MyCommonRefreshView mineRefresh;    // 刷新器
    @BindView(R.id.mineCan)
    RelativeLayout mineCan;             // 个人信息
    @BindView(R.id.mineProfile)
    MyCircleImageView mineProfile;      // Profile
    @BindView(R.id.mineBalance)
    TextView mineBalance;               // 余额
    @BindView(R.id.minePointContent)
    TextView minePointContent;          // Point

    // 刷新初始化是否完成
    private boolean initSuccess = false;

    @Override
    @SuppressLint("InflateParams")
    protected void onSetContentView() {
        super.onSetContentView();
        // Set content view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, null);
        // Binding fills the @BindView fields from this view, so it must run before onInitView
        // touches mineRefresh.
        ButterKnife.bind(this, view);
        setContent(view);
        // Initiate view
        onInitView();
    }

    // 初始化View
    private void onInitView() {
        // 设置刷新监听
        mineRefresh.setOnRefreshListener(new OnRefreshListener() {
            // Posts the info-update event and closes the refresh indicator straight away, without
            // waiting for any new data to arrive.
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                // 发送UpdateInfo广播
                EventBus.getDefault().post("com.app.we.join.action.ACTION_INFO_UPDATE");
                mineRefresh.refreshComplete();
            }
        });
        // 初始化完成
        initSuccess = true;
    }

    /**
     * One handler for nine row ids, dispatched by the clicked view's id. Setting opens without a
     * login. Wallet, Address, Coupon and Message require one through onMineIntent, while Point,
     * Bookshelf and the two comment rows repeat the check inline because they add extras.
     */
    @OnClick({R.id.mineWallet, R.id.minePointCan, R.id.mineAddress, R.id.mineBookshelf,
        R.id.mineCoupon, R.id.mineMessage, R.id.mineSetting, R.id.mineCmtReceive, R.id.mineCmtRelease})
    public void onMineWallet(View view) {
        switch (view.getId()) {
            case R.id.minePointCan:       // Point
                // Logged out: toast, then the login screen; onMineIntent is called with false, so
                // it skips its own check and cannot loop.
                if(isNotLogin()) {
                    onShowToast(R.string.prompt_without_login);
                    onMineIntent(ActivityLogin.class, false);
                } else {
                    // getActivity() is null once the fragment is detached; the click then does
                    // nothing.
                    if(getActivity() != null) {
                        intent.setClass(getActivity(), ActivityPoint.class);
                        intent.putExtra("POINT_TITLE", "我的积分");
                        intent.putExtra("POINT_ACTION", "my_points");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.mineWallet:         // Wallet
                onMineIntent(ActivityWallet.class, true);
                break;
            case R.id.mineAddress:        // Address
                onMineIntent(ActivityAddress.class, true);
                break;
            case R.id.mineBookshelf:      // Book Shelf
                if(isNotLogin()) {
                    onShowToast(R.string.prompt_without_login);
                    onMineIntent(ActivityLogin.class, false);
                } else {
                    if(getActivity() != null) {
                        intent.setClass(getActivity(), ActivityMyBooks.class);
                        intent.putExtra("isMine", true);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.mineCoupon:         // Coupon
                onMineIntent(ActivityCoupon.class, true);
                break;
            case R.id.mineMessage:        // Message
                onMineIntent(ActivityMessage.class, true);
                break;
            case R.id.mineSetting:        // Setting
                onMineIntent(ActivitySetting.class, false);
                break;
            case R.id.mineCmtReceive:     // Comment
                // false opens the received comments, true the ones the user released, matching the
                // javadoc of onEvaluate.
                onEvaluate(false);
                break;
            case R.id.mineCmtRelease:     // Evaluate
                onEvaluate(true);
                break;
        }
    }

    // 更新个人信息
    @OnClick(R.id.mineCan)
    public void onMineEditInfo() {
        onMineIntent(ActivityEditInfo.class, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout done in another screen is shown when the tab
        // comes back; setText(null) empties the points and balance.
        if(isNotLogin()) {
            mineName.setText("未登录");
            Glide.with(x.app()).load(R.drawable.icon_default_avatar).into(mineProfile);
            mineAutograph.setText("未登录");
            minePointContent.setText(null);
            mineBalance.setText(null);
        } else {
            onUpdateInfo();
        }
    }

    // 更新我的信息
    public void onUpdateInfo() {
        // public and callable from outside, so it does nothing until onInitView has run and the
        // views are bound.
        if(initSuccess) {
            // Also ends a refresh that is still showing, since fresh account values have just been
            // applied.
            mineRefresh.refreshComplete();
            mineAutograph.setText(AccountInfo.getString("account_introduce", ""));
            minePointContent.setText(AccountInfo.getString("account_points", ""));
            // The stored balance string is formatted by Manipulate.onFormatFareWithRMB; a missing
            // value reaches it as "".
            mineBalance.setText(Manipulate.onFormatFareWithRMB(AccountInfo.getString("account_balance", "")));
            mineName.setText(AccountInfo.getString("account_nickname", ""));
            String profile = AccountInfo.getString("account_profile", "");
            // A missing or empty profile URL shows the bundled default avatar instead of asking
            // Glide to load nothing.
            if(profile == null || profile.isEmpty()) {
                Glide.with(x.app()).load(R.drawable.icon_default_avatar).into(mineProfile);
            } else {
                Glide.with(x.app()).load(profile).into(mineProfile);
            }
        }
    }

    // 我的界面跳转
    private void onMineIntent(Class<?> cls, boolean isLogin) {
        // A login is demanded only when isLogin is true; the fallback call passes false, so the
        // recursion stops after one level.
        if(isLogin && isNotLogin()) {
            onShowToast(R.string.prompt_without_login);
            onMineIntent(ActivityLogin.class, false);
        } else {
            if(getActivity() != null) {
                intent.setClass(getActivity(), cls);
                startActivity(intent);
            }
        }
    }

    /**
     * 评价与评论
     * @param isRelease true为发出的评价，false为收到的评价
     */
    private void onEvaluate(boolean isRelease) {
        // Same login fallback as the other protected rows before ActivityComment is opened with
        // IS_RELEASE.
        if(isNotLogin()) {
            onShowToast(R.string.prompt_without_login);
            onMineIntent(ActivityLogin.class, false);
        } else {
            if(getActivity() != null) {
                intent.setClass(getActivity(), ActivityComment.class);
                intent.putExtra("IS_RELEASE", isRelease);
                startActivity(intent);
            }
        }
    }
}
