/*
 * Shows a paged list of the signed-in account's own posts under a header with the account's
 * avatar, nickname and a banner. The user can pull to refresh, load more, open a post, publish a
 * new one or delete one. One NetworkRequest serves both list loads and deletes, and the isDelete
 * flag tells the shared callbacks which kind of reply they are handling. onSuccess parses each
 * JSON page into DynamicData and then copies its length into size, which is the row count the
 * adapter reports. After a successful delete, the code asks the refresh view to auto-refresh.
 */
package com.app.android.mingcol.wejoin.party;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.entity.EventEntity;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.alert.WeJoinAlert;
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

public class ActivityDynamic extends ActivityBase implements NetworkRequest.NetworkRequestCallBack, WeJoinAlert.WeJoinAlertClickListener {

    @BindView(R.id.dynamicRefresh)
    MyCommonRefreshView dynamicRefresh;
    @BindView(R.id.dynamicList)
    ListView dynamicList;
    @BindView(R.id.dynamicNone)
    LinearLayout dynamicNone;

    private WeJoinAlert alert;
    private NetworkRequest networkRequest;
    /**
     * Posts loaded so far across pages: page one replaces the list and each later page appends to
     * it.
     */
    private ArrayList<EventEntity> DynamicData = new ArrayList<>();
    private String profile;
    private String nick;
    /**
     * Row count the adapter reports, set from DynamicData.size() only after a reply has been
     * parsed.
     */
    private int size = 0;
    /**
     * One-based page sent with each list request; raised before a load-more and lowered again if
     * that request fails.
     */
    private int page = 1;
    /**
     * True while the outstanding request is a delete, so onSuccess, onError and onFailure can tell
     * the reply apart from a list page.
     */
    private boolean isDelete = false;
    /**
     * DynamicData index of the post chosen for deletion; it is stored here because onOptClick only
     * receives the confirm flag.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);

        // Paired with onRemoveActivity in onDestroy.
        ExitApp.getInstance().onAddActivity(this);

        // Must follow setContentView so that the annotated fields can find their views.
        ButterKnife.bind(this);

        Manipulate.setColor(this);
        onFitStatusText();

        onInitView();
    }

    private void onInitView() {
        onInitHeader();

        dynamicRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onPageOne();
            }
        });

        dynamicRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });

        // The loading overlay shown for the first load is hidden again in onFinished.
        onShowLoading();
        onPageOne();
    }

    /**
     * Opens the publish screen for a result; onActivityResult reloads page one when the returned
     * result code is ErrorCode.EVENT_RELEASE.
     */
    public void onDynamicDeliver(View view) {
        intent.setClass(ActivityDynamic.this, ActivityDeliver.class);
        startActivityForResult(intent, ErrorCode.EVENT_RELEASE);
    }

    private void onInitHeader() {
        // Both values default to empty and are also copied into every parsed post, so every row
        // shows the account owner's avatar and name.
        profile = AccountInfo.getString("account_profile", "");
        nick = AccountInfo.getString("account_nickname", "");

        View headerView = LayoutInflater.from(ActivityDynamic.this).inflate(R.layout.view_event_header, null);
        ImageView eventBanner = headerView.findViewById(R.id.eventBanner);
        // The banner is one third of the screen height, for example 640 px on a 1920 px screen.
        eventBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight() / 3));
        MyCircleImageView eventHeaderProfile = headerView.findViewById(R.id.eventHeaderProfile);
        TextView eventHeaderNick = headerView.findViewById(R.id.eventHeaderNick);
        eventHeaderNick.setText(nick);
        Glide.with(x.app()).load(profile).into(eventHeaderProfile);
        x.image().bind(eventBanner, "assets://" + "banner_event.jpg", FitXY);
        // Added here, ahead of the first setAdapter call in onSuccess.
        dynamicList.addHeaderView(headerView);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Uses size rather than DynamicData.size(), so the list only shows rows once onSuccess
            // has finished parsing and updated the count.
            return size;
        }

        @Override
        public Object getItem(int position) {
            return DynamicData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DynamicHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityDynamic.this).inflate(R.layout.item_dynamic, parent, false);
                holder = new DynamicHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DynamicHolder) convertView.getTag();
                // A recycled row is blanked first, so the previous post's text and image do not
                // remain while the new profile image is still loading.
                holder.onInitView();
            }

            Glide.with(x.app()).load(DynamicData.get(position).getCustomer_image()).into(holder.dynamicProfile);
            holder.dynamicName.setText(DynamicData.get(position).getCustomer_nickname());
            holder.dynamicDate.setText(DynamicData.get(position).getDate());
            holder.dynamicTitle.setText(DynamicData.get(position).getName());
            holder.dynamicContent.setText(DynamicData.get(position).getContent());
            holder.dynamicBrowse.setText(DynamicData.get(position).getView());
            holder.dynamicLike.setText(DynamicData.get(position).getLike());
            holder.dynamicComment.setText(DynamicData.get(position).getComment());

            // Both listeners are set again on every bind, because the position they capture
            // changes when a row view is reused.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.setClass(ActivityDynamic.this, ActivityEvent.class);
                    intent.putExtra("ArticleID", DynamicData.get(position).getId());
                    intent.putExtra("IS_PRIVATE",true);
                    startActivity(intent);
                }
            });

            holder.dynamicDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The alert is built once and reused; between deletions only the stored
                    // position changes.
                    if (alert == null) {
                        alert = new WeJoinAlert(ActivityDynamic.this);
                        alert.setTitle("删除书圈");
                        alert.setContent("确认删除这条书圈吗？");
                        alert.setOnWeJoinAlertClickListener(ActivityDynamic.this);
                    }
                    ActivityDynamic.this.position = position;
                    alert.show();
                }
            });

            return convertView;
        }
    };

    private void onPageOne() {
        // Resetting page to 1 makes onSuccess replace the list instead of appending to it.
        page = 1;
        onReqStart();
    }

    private void onLoadMore() {
        // Raised before the request; if the request fails, onError or onFailure lowers it, so for
        // example a failed load of page 3 goes back to 2 and the next load-more asks for 3 again.
        page++;
        onReqStart();
    }

    private void onReqStart() {
        // Every list request clears the delete flag, so a load started after a delete treats its
        // reply as a list page.
        isDelete = false;
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "socials_member_post");
        params.put("token", getToken());
        params.put("page", String.valueOf(page));

        // Created lazily on the first load and reused afterwards; onOptClick uses it without this
        // check.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(ActivityDynamic.this, ActivityDynamic.this);
        }
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        if (!isDelete) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                int length = jsonArray.length();
                // Cleared only once the reply has parsed as an array, so a reply that is not an
                // array leaves the old list in place.
                if (page == 1) {
                    DynamicData.clear();
                }
                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    EventEntity event = new EventEntity();
                    event.setId(object.getString("id"));
                    event.setName(object.getString("name"));
                    event.setContent(object.getString("content"));
                    event.setDate(object.getString("date"));
                    event.setCustomer_image(profile);
                    event.setCustomer_nickname(nick);
                    event.setView(object.getString("view"));
                    event.setLike(object.getString("like"));
                    event.setComment(object.getString("comment"));
                    DynamicData.add(event);
                }

                if (page == 1) {
                    // Load-more is turned on only when page one brings at least five posts: 3
                    // posts leave it off, 5 turn it on.
                    dynamicRefresh.setLoadMoreEnable(DynamicData.size() >= 5);
                    size = DynamicData.size();
                    dynamicList.setAdapter(adapter);
                } else {
                    // size still holds the old count here, so this reports whether the page added
                    // anything: 10 before and 10 after gives false.
                    dynamicRefresh.loadMoreComplete(size < DynamicData.size());
                    size = DynamicData.size();
                    adapter.notifyDataSetChanged();
                }

                // The empty-state view appears only when no posts are counted.
                dynamicNone.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that fails part-way may have cleared or partly filled the list, so the
                // count follows it.
                size = DynamicData.size();
                adapter.notifyDataSetChanged();
            }
        } else {
            // The body of a delete reply is not parsed; success shows a toast and asks the refresh
            // view to reload.
            Toast.makeText(x.app(), "删除成功", Toast.LENGTH_SHORT).show();
            dynamicRefresh.autoRefresh();
        }
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String message) {
        // A failed delete leaves the page as it is.
        if (!isDelete && page > 1) {
            page--;
        }
        showWarming(message);
    }

    @Override
    public void onFailure() {
        // Same rollback as in onError; page 1 is never lowered.
        if (!isDelete && page > 1) {
            page--;
        }
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Runs after every request, whether a list load or a delete, and ends the refresh
        // indicator and both loading overlays.
        dynamicRefresh.refreshComplete();
        onHideLoading();
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests resultCode rather than requestCode, so page one reloads whenever the returned
        // screen sets EVENT_RELEASE as its result.
        if (resultCode == ErrorCode.EVENT_RELEASE) {
            onPageOne();
        }
    }

    @Override
    public void onOptClick(boolean isOK) {
        if (isOK) {
            showLoading("正在删除", true);
            // Set before the request is sent, so its callbacks treat the reply as a delete and
            // leave page unchanged.
            isDelete = true;
            Map<String, Object> params = SignUtil.getRequestParams();
            params.put("action", "social_delete");
            // The delete reads the token from stored account data, while list requests use
            // getToken().
            params.put("token", AccountInfo.getString("account_token", ""));
            // Indexes DynamicData directly with the adapter position saved when the delete icon
            // was tapped.
            params.put("id", DynamicData.get(position).getId());

            networkRequest.addReqParams(params);
            networkRequest.request();
        }
    }

    /**
     * Holds the views of one row; because the class is static, it keeps no reference to the
     * activity.
     */
    static class DynamicHolder {

        @BindView(R.id.dynamicProfile)
        MyCircleImageView dynamicProfile;
        @BindView(R.id.dynamicName)
        TextView dynamicName;
        @BindView(R.id.dynamicDate)
        TextView dynamicDate;
        @BindView(R.id.dynamicTitle)
        TextView dynamicTitle;
        @BindView(R.id.dynamicContent)
        TextView dynamicContent;
        @BindView(R.id.dynamicBrowse)
        TextView dynamicBrowse;
        @BindView(R.id.dynamicLike)
        TextView dynamicLike;
        @BindView(R.id.dynamicComment)
        TextView dynamicComment;
        @BindView(R.id.dynamicDel)
        ImageView dynamicDel;

        DynamicHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Clears every shown value except the delete icon, which has no per-post content.
         */
        public void onInitView() {
            dynamicProfile.setImageDrawable(null);
            dynamicName.setText(null);
            dynamicDate.setText(null);
            dynamicTitle.setText(null);
            dynamicContent.setText(null);
            dynamicBrowse.setText(null);
            dynamicLike.setText(null);
            dynamicComment.setText(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen on key-down and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list, adapter and request are released here; destroy is called only if a request was
        // ever made.
        DynamicData.clear();
        DynamicData = null;
        adapter = null;
        if (networkRequest != null) {
            networkRequest.destroy();
        }
        networkRequest = null;

        ExitApp.getInstance().onRemoveActivity(this);
    }
}
