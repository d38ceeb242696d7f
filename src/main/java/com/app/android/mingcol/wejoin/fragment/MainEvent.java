/*
 * Shows a paged, pull-to-refresh list of events fetched with the "social_list" action, under a
 * header that holds a banner and the account's avatar and nickname. onSetContentView binds the
 * layout, and onInitView connects refresh to onPageOne and load-more to onLoadMore; both set the
 * shared page counter and then call onReqStart. NetworkRequest reports back through the callback
 * methods: onSuccess parses the JSON into EventData, onError and onFailure step page back, and
 * onFinished ends the loading and refresh indicators. The adapter reports size rather than
 * EventData's length, so new rows appear only once size is updated.
 */
package com.app.android.mingcol.wejoin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import butterknife.OnClick;

import com.app.android.mingcol.base.FragmentBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.entity.EventEntity;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.ActivityLogin;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.party.ActivityDeliver;
import com.app.android.mingcol.wejoin.party.ActivityDynamic;
import com.app.android.mingcol.wejoin.party.ActivityEvent;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

public class MainEvent extends FragmentBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.eventRefresh)
    MyCommonRefreshView eventRefresh;
    @BindView(R.id.eventList)
    ListView eventList;
    @BindView(R.id.eventNone)
    LinearLayout eventNone;

    private NetworkRequest networkRequest;
    /**
     * Holds every entry parsed across the loaded pages; entries at index size or beyond are not
     * shown by the adapter.
     */
    private ArrayList<EventEntity> EventData;
    private MyCircleImageView eventHeaderProfile;
    private TextView eventHeaderNick;
    private View header;
    /**
     * The row count the adapter reports; onSuccess compares it with EventData's length to tell
     * whether a later page added anything.
     */
    private int size;

    /**
     * The one-based page sent with the next request. Load-more raises it before requesting, and
     * the failure paths lower it again.
     */
    private int page;
    /**
     * Set once the views are bound, so scrollToTop does nothing before eventList exists.
     */
    private boolean hasInit;

    public MainEvent() {
        EventData = new ArrayList<>();
        hasInit = false;
        size = 0;
        page = 1;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_event, null);
        ButterKnife.bind(this, view);
        setContent(view);
        onInitView();
    }

    private void onInitView() {
        onInitHeader();
        eventRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onPageOne();
            }
        });
        eventRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        onShowLoading();
        // hasInit is set before the first request, so scrollToTop works as soon as the list is
        // bound.
        hasInit = true;
        onPageOne();
    }

    public void scrollToTop() {
        if (hasInit) {
            eventList.smoothScrollToPosition(0);
        }
    }

    private void onInitHeader() {
        header = LayoutInflater.from(getActivity()).inflate(R.layout.view_event_header, null);
        ImageView eventBanner = header.findViewById(R.id.eventBanner);
        // The width fills the parent, and the height is one third of the screen height, for example
        // 640px on a 1920px screen.
        eventBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight() / 3));
        eventHeaderProfile = header.findViewById(R.id.eventHeaderProfile);
        eventHeaderNick = header.findViewById(R.id.eventHeaderNick);
        x.image().bind(eventBanner, "assets://banner_event.jpg", FitXY);

        eventHeaderProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ActivityDynamic only when the user is logged in and the fragment is still
                // attached to an activity.
                if (!isNotLogin()) {
                    if (getActivity() != null) {
                        intent.setClass(getActivity(), ActivityDynamic.class);
                        startActivity(intent);
                    }
                }
            }
        });
        // The header is added here, before onSuccess first calls setAdapter.
        eventList.addHeaderView(header);
        // This runs after header is assigned, because onInitAccount does nothing while header is
        // null.
        onInitAccount();
    }


    /**
     * Only the logged-out look is reset here; the nickname and avatar of a logged-in user are
     * filled by onInitAccount.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isNotLogin()) {
            eventHeaderNick.setText("未登录");
            Glide.with(x.app()).load(R.drawable.icon_default_avatar).into(eventHeaderProfile);
        }
    }

    /**
     * Reads the avatar and nickname from the stored account values, and uses empty strings when a
     * value is missing.
     */
    public void onInitAccount() {
        if (header != null) {
            if (isNotLogin()) {
                eventHeaderNick.setText("未登录");
                Glide.with(x.app()).load(R.drawable.icon_default_avatar).into(eventHeaderProfile);
            } else {
                Glide.with(x.app()).load(AccountInfo.getString("account_profile", "")).into(eventHeaderProfile);
                eventHeaderNick.setText(AccountInfo.getString("account_nickname", ""));
            }
        }
    }

    /**************************** 刷新加载 ****************************/
    /**
     * 第一页
     */
    private void onPageOne() {
        // Page 1 makes onSuccess clear EventData and set the adapter again.
        page = 1;
        onReqStart();
    }

    private void onLoadMore() {
        page++;
        onReqStart();
    }

    /**
     * 请求数据
     */
    private void onReqStart() {
        // A new parameter map is built for each request, and the action and page are then added to
        // it.
        Map<String, Object> requestParams = SignUtil.getRequestParams();
        requestParams.put("action", "social_list");
        requestParams.put("page", String.valueOf(page));

        // The NetworkRequest is created once on first use and reused for later pages; onDestroy
        // destroys it.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(getActivity(), this);
        }
        networkRequest.addReqParams(requestParams);
        networkRequest.request();
    }


    @Override
    public void onSuccess(String response) {
        try {
            // A response that is not a JSON array, or an item missing any key, throws here. The
            // catch then drops a part-read later page and shows what the list holds.
            JSONArray data = new JSONArray(response);
            int length = data.length();

            // The list is cleared only after the response has parsed as an array, so a refresh
            // that returns a non-array keeps the old rows.
            if (page == 1) {
                EventData.clear();
            }

            EventEntity entity;
            JSONObject object;
            for (int i = 0; i < length; i++) {
                object = data.getJSONObject(i);

                entity = new EventEntity();
                entity.setId(object.getString("id"));
                entity.setName(object.getString("name"));
                entity.setContent(object.getString("content"));
                entity.setDate(object.getString("date"));
                entity.setCustomer_image(object.getString("customer_image"));
                entity.setCustomer_nickname(object.getString("customer_nickname"));
                entity.setView(object.getString("view"));
                entity.setLike(object.getString("like"));
                entity.setComment(object.getString("comment"));

                EventData.add(entity);

            }

            if (page == 1) {
                // Load-more is enabled only when the first page gives at least five entries; a
                // first page of 3 entries disables it.
                eventRefresh.setLoadMoreEnable(EventData.size() >= 5);
                size = EventData.size();
                eventList.setAdapter(adapter);
            } else {
                // True when the page added rows: with size 10 and 15 entries it passes true, and
                // with an empty page (10 and 10) it passes false.
                eventRefresh.loadMoreComplete(size < EventData.size());

                size = EventData.size();
                adapter.notifyDataSetChanged();
            }
            // The empty view is shown exactly when the adapter reports no rows.
            eventNone.setVisibility(size == 0 ? View.VISIBLE : View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
            if (page > 1) {
                // For example, with size 10 and 3 entries parsed before a missing key, subList(10,
                // 13) is cleared and page goes back by one.
                EventData.subList(size, EventData.size()).clear();
                page--;
            }
            // On page 1 the list may already be cleared and partly refilled, so size takes
            // whatever EventData holds.
            size = EventData.size();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String msg) {
        // A failed load-more asks for the same page next time.
        if (page > 1) {
            page--;
        }
        showWarming(msg);
    }

    @Override
    public void onFailure() {
        // This matches onError, so the next load-more asks for the same page again.
        if (page > 1) {
            page--;
        }
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        onHideLoading();
        eventRefresh.refreshComplete();
    }

    @OnClick(R.id.Deliver)
    public void onDeliver() {
        if (getActivity() != null) {
            // A user who is not logged in gets a toast and the login screen; otherwise
            // ActivityDeliver is started for a result, which onActivityResult handles.
            if (isNotLogin()) {
                onShowToast(R.string.prompt_without_login);
                intent.setClass(getActivity(), ActivityLogin.class);
                startActivity(intent);
            } else {
                intent.setClass(getActivity(), ActivityDeliver.class);
                startActivityForResult(intent, ErrorCode.DELIVER_EVENT);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. EVENT_RELEASE (ActivityDeliver's) reloads from page one, whatever the request code.
        if (resultCode == ErrorCode.EVENT_RELEASE) {
            onPageOne();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the list, the adapter and the request. The request is destroyed before its
        // reference is dropped.
        EventData.clear();
        EventData = null;

        adapter = null;

        if (networkRequest != null) {
            networkRequest.destroy();
        }
        networkRequest = null;
    }

    /**
     * getCount returns size, not EventData.size(), so entries added while a response is parsed
     * stay hidden until size is updated.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return EventData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            EventHolder holder;
            // A new row caches its views in an EventHolder kept as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_event, parent, false);
                holder = new EventHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EventHolder) convertView.getTag();
                // A reused row is blanked first, so the old avatar and text do not stay visible
                // while the new values load.
                holder.onInitView();
            }

            Glide.with(x.app()).load(EventData.get(position).getCustomer_image()).into(holder.eventProfile);
            holder.eventName.setText(EventData.get(position).getCustomer_nickname());
            holder.eventDate.setText(EventData.get(position).getDate());
            holder.eventTitle.setText(EventData.get(position).getName());
            holder.eventContent.setText(EventData.get(position).getContent());

            holder.eventBrowse.setText(EventData.get(position).getView());
            holder.eventLike.setText(EventData.get(position).getLike());
            holder.eventComment.setText(EventData.get(position).getComment());

            // The listener is replaced on every bind, so a click uses this row's current position;
            // it opens ActivityEvent with the entry's id in "ArticleID".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        intent.setClass(getActivity(), ActivityEvent.class);
                        intent.putExtra("ArticleID", EventData.get(position).getId());
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }
    };

    /**
     * 列表项Holder
     */
    private static class EventHolder {

        private MyCircleImageView eventProfile;
        private TextView eventName;
        private TextView eventDate;
        private TextView eventTitle;
        private TextView eventContent;

        private TextView eventBrowse;
        private TextView eventLike;
        private TextView eventComment;

        EventHolder(View itemView) {
            eventProfile = itemView.findViewById(R.id.eventProfile);
            eventName = itemView.findViewById(R.id.eventName);
            eventDate = itemView.findViewById(R.id.eventDate);
            eventTitle = itemView.findViewById(R.id.eventTitle);
            eventContent = itemView.findViewById(R.id.eventContent);

            eventBrowse = itemView.findViewById(R.id.eventBrowse);
            eventLike = itemView.findViewById(R.id.eventLike);
            eventComment = itemView.findViewById(R.id.eventComment);
        }

        public void onInitView() {
            eventProfile.setImageDrawable(null);
            eventName.setText(null);
            eventDate.setText(null);
            eventTitle.setText(null);
            eventContent.setText(null);

            eventBrowse.setText(null);
            eventLike.setText(null);
            eventComment.setText(null);
        }
    }

}
