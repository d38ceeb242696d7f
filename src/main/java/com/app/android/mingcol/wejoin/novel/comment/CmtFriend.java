/*
 * Shows a paged list of reviews inside a fragment. The "IS_RELEASE" intent extra of the host
 * activity chooses the server action ("my_person_reviews" or "my_reviews") and which customer
 * fields each row shows. Pull-to-refresh resets to page 1 and load-more moves to the next page,
 * and both go through one request builder. onSuccess parses the JSON array reply into beans,
 * replacing the list on page 1 and appending to it on later pages. On error or failure, a page
 * above 1 is stepped back so that a retry asks for the same page again.
 */
package com.app.android.mingcol.wejoin.novel.comment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.FragmentBase;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.bean.CmtFriendBean;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.rating.RatingBarView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.x;

/**
 *  好友评论
 */

public class CmtFriend extends FragmentBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.debitRefresh)
    MyCommonRefreshView debitRefresh;

    @BindView(R.id.debitList)
    ListView debitList;

    /**
     * Backing rows for the adapter; onSuccess fills it and onDestroy clears it and sets it to
     * null.
     */
    private ArrayList<CmtFriendBean> CMT_FRIEND_DATA = new ArrayList<>();
    private NetworkRequest networkRequest;
    private boolean IS_RELEASE;
    /**
     * The count the adapter reports, kept apart from the list so onSuccess can compare the old
     * count with the new one; it is updated only after the list is rebuilt, just before
     * notifyDataSetChanged.
     */
    private int size = 0;    //ArrayList大小
    /**
     * One-based page number sent as the "page" request parameter.
     */
    private int page = 1;    //当前页码

    /**
     * Row count comes from size, not from the list, so rows appear only once onSuccess has
     * finished parsing and notifies the adapter.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return CMT_FRIEND_DATA.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CmtFriendHolder holder;
            // A new row inflates the layout and stores its holder in the view tag; a recycled row
            // takes the holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_cmt_friend, parent, false);
                holder = new CmtFriendHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CmtFriendHolder) convertView.getTag();
                // Clears the recycled row so the previous position's avatar, text and stars don't
                // show while the new values load.
                holder.initiate();
            }
            // With IS_RELEASE true each row shows the customer_* avatar and nickname; with false
            // it shows the review_customer_* ones.
            x.image().bind(holder.cmtFriendAvatar, IS_RELEASE ? CMT_FRIEND_DATA.get(position).getCustomer_image() : CMT_FRIEND_DATA.get(position).getReview_customer_image());
            holder.cmtFriendNick.setText(IS_RELEASE ? CMT_FRIEND_DATA.get(position).getCustomer_nickname() : CMT_FRIEND_DATA.get(position).getReview_customer_nickname());
            holder.cmtFriendDate.setText(CMT_FRIEND_DATA.get(position).getDate());
            // In release mode the description gets the "我的评价：" prefix; otherwise it is shown as
            // is.
            holder.cmtFriendContent.setText(IS_RELEASE ? "我的评价：" + CMT_FRIEND_DATA.get(position).getDescription() : CMT_FRIEND_DATA.get(position).getDescription());
            holder.cmtFriendStar.setSelectedCount(CMT_FRIEND_DATA.get(position).getRating());
            return convertView;
        }
    };

    private static class CmtFriendHolder {
        private MyCircleImageView cmtFriendAvatar;
        private TextView cmtFriendNick;
        private RatingBarView cmtFriendStar;
        private TextView cmtFriendDate;
        private EmojiconTextView cmtFriendContent;

        CmtFriendHolder(View view) {
            cmtFriendAvatar = view.findViewById(R.id.cmtFriendAvatar);
            cmtFriendNick = view.findViewById(R.id.cmtFriendNick);
            cmtFriendStar = view.findViewById(R.id.cmtFriendStar);
            cmtFriendDate = view.findViewById(R.id.cmtFriendDate);
            cmtFriendContent = view.findViewById(R.id.cmtFriendContent);
            // Sets the stars to size 12 and makes the bar not clickable, so it only displays the
            // rating.
            cmtFriendStar.setChildDimension(12);
            cmtFriendStar.setClickable(false);
        }

        public void initiate() {
            cmtFriendAvatar.setImageDrawable(null);
            cmtFriendNick.setText(null);
            cmtFriendStar.setSelectedCount(0);
            cmtFriendDate.setText(null);
            cmtFriendContent.setText(null);
        }
    }

    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        // The content layout is inflated without a parent, the fields are bound to it, and it is
        // handed to setContent; initiate must run after the bind because it uses debitList and
        // debitRefresh.
        @SuppressLint("InflateParams") View innerView = LayoutInflater.from(getActivity()).inflate(R.layout.content_debit, null);
        ButterKnife.bind(this, innerView);
        setContent(innerView);
        initiate();
    }

    private void initiate() {
        // With no host activity the flag keeps its default of false, so the "my_reviews" list is
        // loaded.
        if (getActivity() != null) IS_RELEASE = getActivity().getIntent().getBooleanExtra("IS_RELEASE", false);
        debitList.setAdapter(adapter);
        debitRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onPageOne();
            }

        });
        debitRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        // The loading overlay shown here is hidden in onFinished after the first request ends.
        onShowLoading();
        onPageOne();
    }

    private void onPageOne() {
        page = 1;
        onReqStart();
    }

    private void onLoadMore() {
        page++;
        onReqStart();
    }

    private void onReqStart() {
        Map<String, Object> params = SignUtil.getRequestParams();
        // The same flag that picks the row fields also picks which list the server returns.
        params.put("action", IS_RELEASE ? "my_person_reviews" : "my_reviews");
        params.put("token", getToken());
        params.put("page", page);
        // The request object is created once and reused; each call adds fresh parameters and sends
        // again.
        if (networkRequest == null) networkRequest = new NetworkRequest(getActivity(), this);
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        JsonParser parser = new JsonParser();
        // The reply must be a JSON array; each element becomes one CmtFriendBean.
        JsonArray jsonArray = parser.parse(result).getAsJsonArray();
        Gson gson = new Gson();
        // Page 1 replaces the rows, and later pages append to them.
        if (page == 1) CMT_FRIEND_DATA.clear();
        for (JsonElement element : jsonArray) {
            CmtFriendBean cmt = gson.fromJson(element, CmtFriendBean.class);
            CMT_FRIEND_DATA.add(cmt);
        }
        if (page == 1) {    //refresh
            // After a refresh, load-more is enabled only when the first page held at least 10
            // rows; for example, 7 rows turn it off.
            debitRefresh.setLoadMoreEnable(CMT_FRIEND_DATA.size() >= 10);
        } else {            //add
            // size still holds the count from before this page, so a page that grew the list from
            // 10 to 20 passes true, and an empty page passes false.
            debitRefresh.loadMoreComplete(size < CMT_FRIEND_DATA.size());
        }
        size = CMT_FRIEND_DATA.size();
        adapter.notifyDataSetChanged();
        // An empty result shows the "none" view instead of the list.
        if (size == 0) onShowNone();
        else onHideNone();
    }

    @Override
    public void onError(String message) {
        // A failed load-more gives its page back, so the next one asks for the same page.
        if (page > 1) page--;
        showWarming(message);
    }

    @Override
    public void onExpired() {
    }

    @Override
    public void onFailure() {
        // Gives back the page of a failed load-more, the same as onError, and shows a
        // request-failure snackbar.
        if (page > 1) page--;
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Runs after both refresh and load-more requests; it ends the refresh spinner and hides
        // the loading overlay.
        debitRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CMT_FRIEND_DATA.clear();
        // Drops the rows, the adapter and the request; networkRequest.destroy is called before the
        // reference is cleared.
        CMT_FRIEND_DATA = null;
        adapter = null;
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }
    }
}
