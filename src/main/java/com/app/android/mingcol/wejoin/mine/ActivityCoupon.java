/*
 * Shows the user's coupons in a paged pull-to-refresh list loaded from the server. It can also act
 * as a picker that returns the chosen coupon to the caller. Refresh and load-more set page, and
 * onReqStart sends it. The NetworkRequest callbacks then either replace the list (page 1) or
 * append to it, or else roll the page back. The adapter reads the shared CouponData list and the
 * size count, and its rows are drawn by the static CouponHolder, which colours each row from its
 * status code.
 */
package com.app.android.mingcol.wejoin.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.bean.CouponBean;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivityVoucher;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.x;

public class ActivityCoupon extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
  @BindView(R.id.generalTitle) TextView generalTitle;
  @BindView(R.id.generalRefresh) MyCommonRefreshView generalRefresh;
  @BindView(R.id.generalList) ListView generalList;
  /**
   * Shown only in pick mode, and hidden otherwise.
   */
  @BindView(R.id.couponDealCan) FrameLayout couponDealCan;

  /**
   * Whether a coupon is being picked for an order
   */
  private boolean isPick;

  /**
   * Coupon data
   */
  private ArrayList<CouponBean> CouponData = new ArrayList<>();
  /**
   * The row count the adapter reports. It changes only after a response is merged, so the list and
   * its count stay in step, and the next load-more can see whether any items were added.
   */
  private int size = 0;
  /**
   * 1-based page number sent to the server. Refresh resets it to 1 and load-more increments it
   * before requesting; a failed load-more takes it back.
   */
  private int page = 1;

  /**
   * Request
   */
  private NetworkRequest networkRequest;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_general);
    // Registered with ExitApp here and removed again in onDestroy.
    ExitApp.getInstance().onAddActivity(this);

    Manipulate.setColor(this);
    onFitStatusText();

    // Binding must follow setContentView, because the generated binding searches the window's
    // decor view.
    ButterKnife.bind(this);

    onInitView();
  }

  @Override public void onResume() {
    super.onResume();
    // Paired with trackEndPage in onPause under the same page name, so the time on this page is
    // measured.
    StatService.trackBeginPage(this, "优惠券页面");
  }

  @Override protected void onPause() {
    super.onPause();
    StatService.trackEndPage(this, "优惠券页面");
  }

  private void onInitView() {
    generalTitle.setText("我的优惠券");
    generalList.setAdapter(adapter);
    // An empty ColorDrawable as the selector hides the list's press highlight.
    generalList.setSelector(new ColorDrawable());

    // Pick mode comes from the caller's intent extra and defaults to false.
    isPick = getIntent().getBooleanExtra("PICK_COUPON", false);
    couponDealCan.setVisibility(isPick ? View.VISIBLE : View.GONE);
    generalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isPick) {
          Intent intent = new Intent();
          // The coupon's id and price go back to the caller under the ErrorCode.PICK_COUPON result
          // code.
          intent.putExtra("COUPON_ID", CouponData.get(position).getId());
          intent.putExtra("COUPON_PRICE", CouponData.get(position).getPrice());
          setResult(ErrorCode.PICK_COUPON, intent);
          finish();
        } else {
          intent.setClass(ActivityCoupon.this, ActivityVoucher.class);
          intent.putExtra("voucherID", CouponData.get(position).getId());
          startActivity(intent);
        }
      }
    });
    generalRefresh.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(MyRefreshLayout refreshLayout) {
        onPageOne();
      }
    });
    generalRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void loadMore() {
        onLoadMore();
      }
    });

    // Only the first load shows the loading overlay. onFinished hides it.
    onShowLoading();
    onPageOne();
  }

  /**
   * Returns an empty coupon id and a price of "0" with the same result code as a real pick.
   */
  public void onNoUseCoupon(View view) {
    Intent intent = new Intent();
    intent.putExtra("COUPON_ID", "");
    intent.putExtra("COUPON_PRICE", "0");
    setResult(ErrorCode.PICK_COUPON, intent);
    finish();
  }

  private void onPageOne() {
    page = 1;
    onReqStart();
  }

  private void onLoadMore() {
    // The page is raised before the request is sent. onError and onFailure lower it again, so a
    // retry asks for the same page.
    page++;
    onReqStart();
  }

  private void onReqStart() {
    Map<String, Object> params = SignUtil.getRequestParams();
    params.put("action", "my_coupons");
    params.put("token", getToken());
    params.put("page", String.valueOf(page));
    // In pick mode only status "1" is requested, the value CouponHolder shows as usable.
    if (isPick) {
      params.put("status", "1");
    }

    // The request object is created once and then reused. Each call replaces its parameters and
    // sends again.
    if (networkRequest == null) {
      networkRequest = new NetworkRequest(this, this);
    }
    networkRequest.addReqParams(params);
    networkRequest.request();
  }

  @Override public void onSuccess(String result) {
    // The body must be a JSON array; any other shape makes getAsJsonArray throw.
    JsonArray json = new JsonParser().parse(result).getAsJsonArray();
    Gson gson = new Gson();

    if (page == 1) {
      CouponData.clear();
    }
    CouponBean bean;
    for (JsonElement e : json) {
      bean = gson.fromJson(e, CouponBean.class);
      CouponData.add(bean);
    }

    // On page 1, load-more is enabled only when at least 5 coupons came back (3 items leaves it
    // off). On later pages it completes with true only if the list grew: going from 10 to 15
    // passes true, from 10 to 10 passes false.
    if (page == 1) {
      generalRefresh.setLoadMoreEnable(CouponData.size() >= 5);
    } else {
      generalRefresh.loadMoreComplete(size < CouponData.size());
    }

    // size is updated only after the comparison above, which needs the old count.
    size = CouponData.size();
    adapter.notifyDataSetChanged();
    if (size == 0) {
      onShowNone();
    } else {
      onHideNone();
    }
    adapter.notifyDataSetChanged();
  }

  @Override public void onExpired() {
    onInfoExpired();
  }

  @Override public void onError(String reason) {
    // A failed page 1 stays at 1. A failed page 3 falls back to 2, so the next load-more requests
    // 3 again.
    if (page > 1) {
      page--;
    }
    showWarming(reason);
  }

  @Override public void onFailure() {
    if (page > 1) {
      page--;
    }
    onShowSnackBar(true, R.string.prompt_load_failure);
  }

  @Override public void onFinished() {
    generalRefresh.refreshComplete();
    onHideLoading();
  }

  /**
   * Adapter
   */
  private BaseAdapter adapter = new BaseAdapter() {
    @Override public int getCount() {
      // Returns size, not CouponData.size(), so rows appear only once onSuccess has set size.
      return size;
    }

    @Override public Object getItem(int position) {
      return CouponData.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      CouponHolder holder;
      // Each inflated row keeps its holder in its tag. A recycled row is cleared and then refilled
      // below.
      if (convertView == null) {
        convertView = LayoutInflater.from(ActivityCoupon.this).inflate(R.layout.item_coupon, parent, false);
        holder = new CouponHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (CouponHolder) convertView.getTag();
        // This clears text and the image drawable. The background icon and colours are set again
        // by onExpired.
        holder.onInitView();
      }

      holder.couponTotal.setText(CouponData.get(position).getPrice());
      holder.couponName.setText(CouponData.get(position).getName());
      holder.couponDeadline.setText(Manipulate.onDealString("有效期至：", CouponData.get(position).getExpiry_date()));
      holder.onExpired(CouponData.get(position).getStatus());
      return convertView;
    }
  };

  /**
   * Loads its colours and point icons once per holder, from the application context.
   */
  static class CouponHolder {
    @BindView(R.id.couponTotal) TextView couponTotal;
    @BindView(R.id.couponName) TextView couponName;
    @BindView(R.id.couponStatus) TextView couponStatus;
    @BindView(R.id.couponDeadline) TextView couponDeadline;
    @BindView(R.id.couponYuan) TextView couponYuan;
    @BindView(R.id.couponPosition) ImageView couponPosition;

    private int colorText, colorCoupon;
    private Drawable drawable, drawableEx;

    CouponHolder(View view) {
      ButterKnife.bind(this, view);
      colorText = ContextCompat.getColor(x.app(), R.color.colorText);
      colorCoupon = ContextCompat.getColor(x.app(), R.color.colorUsable);
      drawable = ContextCompat.getDrawable(x.app(), R.drawable.icon_coupon_point);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      drawableEx = ContextCompat.getDrawable(x.app(), R.drawable.icon_coupon_point_expired);
      // The expired icon uses the usable icon's minimum width and height, so both icons take the
      // same size.
      drawableEx.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    public void onInitView() {
      couponTotal.setText(null);
      couponName.setText(null);
      couponStatus.setText(null);
      couponDeadline.setText(null);
      couponPosition.setImageDrawable(null);
    }

    /**
     * Status 1 means usable, 2 means used, and any other value means expired. Only status 1 gets
     * the highlight colour and the normal point icon.
     */
    public void onExpired(int status) {
      switch (status) {
        case 1:
          couponStatus.setText("可使用");
          couponPosition.setBackgroundResource(R.drawable.icon_coupon_usable);
          break;
        case 2:
          couponStatus.setText("已使用");
          couponPosition.setBackgroundResource(R.drawable.icon_coupon_expired);
          break;
        default:
          couponStatus.setText("已过期");
          couponPosition.setBackgroundResource(R.drawable.icon_coupon_unable);
      }

      couponTotal.setTextColor(status == 1 ? colorCoupon : colorText);
      couponYuan.setTextColor(status == 1 ? colorCoupon : colorText);
      couponStatus.setTextColor(status == 1 ? colorCoupon : colorText);

      couponStatus.setCompoundDrawables(status == 1 ? drawable : drawableEx, null, null, null);
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key finishes the activity and consumes the event. In pick mode no result is set, so
    // the caller receives the default cancelled result.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The list and adapter are released and the request is destroyed, so that late callbacks are
    // not made through it.
    CouponData.clear();
    CouponData = null;
    adapter = null;

    if (networkRequest != null) {
      networkRequest.destroy();
    }
    networkRequest = null;

    // Balances the registration made in onCreate.
    ExitApp.getInstance().onRemoveActivity(this);
  }
}
