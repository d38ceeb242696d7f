/*
 * Loads a paged list of book reviews and shows them in a pull-to-refresh ListView. initiate wires
 * refresh to onPageOne and load-more to onLoadMore. Both set page and call onReqStart, whose
 * NetworkRequest answers through the callbacks below, and onFinished stops the spinners. onSuccess
 * merges each JSON array into CMT_BOOK_DATA, records its length in size and refreshes the adapter,
 * which reads both. The IS_RELEASE extra chooses both the server action and whether rows show the
 * reviewer.
 */
package com.app.android.mingcol.wejoin.novel.comment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.FragmentBase;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.bean.CmtBookBean;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.rating.RatingBarView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.x;

/**
 * 书籍评论（发布的或收到的）
 */
public class CmtBook extends FragmentBase implements NetworkRequest.NetworkRequestCallBack {

    /**
     * Rows shown by the adapter. Page 1 replaces them and later pages append.
     */
    private ArrayList<CmtBookBean> CMT_BOOK_DATA = new ArrayList<>();
    private NetworkRequest networkRequest;
    private boolean IS_RELEASE;

    @BindView(R.id.debitRefresh)
    MyCommonRefreshView debitRefresh;
    @BindView(R.id.debitList)
    ListView debitList;

    /**
     * Row count already handed to the adapter. onSuccess compares it with the new length to tell
     * whether a later page added anything.
     */
    private int size = 0;
    /**
     * 1-based page sent to the server. Load-more advances it and a failed load rolls it back.
     */
    private int page = 1;

    @SuppressLint("InflateParams")
    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.content_debit, null);
        ButterKnife.bind(this, view);
        setContent(view);
        initiate();
    }

    private void initiate() {
        if (getActivity() != null) {
            // IS_RELEASE stays false if the fragment has no host activity yet.
            IS_RELEASE = getActivity().getIntent().getBooleanExtra("IS_RELEASE", false);
        }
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
        // The first load shows the loading view, which onFinished hides.
        onShowLoading();
        onPageOne();
    }

    private void onPageOne() {
        page = 1;
        onReqStart();
    }

    private void onLoadMore() {
        page += 1;
        onReqStart();
    }

    private void onReqStart() {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", IS_RELEASE ? "my_book_reviews" : "my_reviews_book");
        params.put("token", getToken());
        params.put("page", String.valueOf(page));
        // Created on the first request and reused for every later page.
        if (networkRequest == null)
            networkRequest = new NetworkRequest(getActivity(), this);
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        // The reply must be a JSON array, and any other shape throws from getAsJsonArray.
        JsonArray jsonArray = new JsonParser().parse(result).getAsJsonArray();
        Gson gson = new Gson();
        // Clearing only on page 1 lets pull-to-refresh replace the list while load-more adds to
        // it.
        if (page == 1) CMT_BOOK_DATA.clear();
        for (JsonElement element : jsonArray) {
            CmtBookBean cmtBookBean = gson.fromJson(element, CmtBookBean.class);
            CMT_BOOK_DATA.add(cmtBookBean);
        }
        // A first page of at least 10 rows turns load-more on, so 9 rows turn it off. For later
        // pages loadMoreComplete gets whether the list grew: size 10 going to 17 passes true, and
        // an empty page leaves 10 and passes false.
        if (page == 1)
            debitRefresh.setLoadMoreEnable(CMT_BOOK_DATA.size() >= 10);
        else debitRefresh.loadMoreComplete(size < CMT_BOOK_DATA.size());
        // size is updated before notifyDataSetChanged because getCount reads it.
        size = CMT_BOOK_DATA.size();
        adapter.notifyDataSetChanged();
        // Zero rows in total shows the empty view, and any rows hide it.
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
        // Same rollback as for an error reply. page never drops below 1, so a failed first load or
        // refresh asks for page 1 again.
        if (page > 1) page--;
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Stops the refresh indicator and hides the loading view shown in initiate.
        debitRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the rows, the adapter and the NetworkRequest when the fragment is destroyed.
        CMT_BOOK_DATA.clear();
        CMT_BOOK_DATA = null;
        adapter = null;
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }
    }

    /**
     * Caches one row's views so a recycled row skips findViewById. The rating bar is made
     * read-only, with its child dimension set to 12.
     */
    private static class CmtBookHolder {

        private ImageView cmtBookCover;
        private TextView cmtBookName;
        private RatingBarView cmtBookStar;
        private EmojiconTextView cmtBookContent;
        private TextView cmtBookDate;

        private LinearLayout cmtFrom;
        private MyCircleImageView cmtBookAvatar;
        private TextView cmtBookNick;

        CmtBookHolder(View view) {
            cmtBookCover = view.findViewById(R.id.cmtBookCover);
            cmtBookName = view.findViewById(R.id.cmtBookName);
            cmtBookStar = view.findViewById(R.id.cmtBookStar);
            cmtBookContent = view.findViewById(R.id.cmtBookContent);
            cmtBookDate = view.findViewById(R.id.cmtBookDate);
            cmtFrom = view.findViewById(R.id.cmtFrom);
            cmtBookAvatar = view.findViewById(R.id.cmtBookAvatar);
            cmtBookNick = view.findViewById(R.id.cmtBookNick);
            cmtBookStar.setChildDimension(12);
            cmtBookStar.setClickable(false);
        }

        /**
         * Clears a recycled row before rebinding, so the previous item's images, text and stars
         * don't show while the new ones load. It also hides the reviewer strip by default.
         */
        public void initiate() {
            cmtFrom.setVisibility(View.GONE);
            cmtBookCover.setImageDrawable(null);
            cmtBookAvatar.setImageDrawable(null);
            cmtBookName.setText(null);
            cmtBookNick.setText(null);
            cmtBookStar.setSelectedCount(0);
            cmtBookContent.setText(null);
            cmtBookDate.setText(null);
        }
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Counts size rather than the list, so rows appear only after onSuccess has published
            // them.
            return size;
        }

        @Override
        public Object getItem(int position) {
            return CMT_BOOK_DATA.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CmtBookHolder cmtBookHolder;
            // A new row gets a holder stored in its tag. A recycled row takes its holder back from
            // the tag and is reset first.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_cmt_book, parent, false);
                cmtBookHolder = new CmtBookHolder(convertView);
                convertView.setTag(cmtBookHolder);
            } else {
                cmtBookHolder = (CmtBookHolder) convertView.getTag();
                cmtBookHolder.initiate();
            }
            x.image().bind(cmtBookHolder.cmtBookCover, CMT_BOOK_DATA.get(position).getBook_image());
            cmtBookHolder.cmtBookName.setText(CMT_BOOK_DATA.get(position).getBook_name());
            cmtBookHolder.cmtBookContent.setText(CMT_BOOK_DATA.get(position).getDescription());
            cmtBookHolder.cmtBookDate.setText(CMT_BOOK_DATA.get(position).getDate());
            cmtBookHolder.cmtBookStar.setSelectedCount(CMT_BOOK_DATA.get(position).getRating());
            // Only received reviews (IS_RELEASE false) show the reviewer's avatar and name, and
            // released ones keep that strip hidden.
            if (!IS_RELEASE) {
                cmtBookHolder.cmtFrom.setVisibility(View.VISIBLE);
                Glide.with(x.app()).load(CMT_BOOK_DATA.get(position).getCustomer_image()).into(cmtBookHolder.cmtBookAvatar);
                cmtBookHolder.cmtBookNick.setText(CMT_BOOK_DATA.get(position).getCustomer_name());
            } else {
                cmtBookHolder.cmtFrom.setVisibility(View.GONE);
            }
            return convertView;
        }
    };

}
