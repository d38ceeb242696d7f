/*
 * Lists users near the current location page by page, and opens a tapped user's bookshelf.
 * onPageOne and onLoadMore set page and call onLoadData, which posts member_around with the
 * location, page and token through one reused NetworkRequest. onSuccess appends the parsed users
 * to nearbyList, clearing it first for page 1, and adjusts the load-more footer. Errors roll page
 * back so the next load-more asks for the same page. The inline adapter draws nearbyList through
 * recycled NearbyHolder rows.
 */
package com.app.android.mingcol.wejoin.party;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.entity.HomeUserEntity;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.mine.ActivityBookShelf;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.stat.StatService;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.x;

/**
 * <p>附近的人</p>
 */

public class ActivityNearby extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.generalRefresh)
    MyCommonRefreshView generalRefresh;
    @BindView(R.id.generalList)
    ListView generalList;
    @BindView(R.id.generalTitle)
    TextView generalTitle;
    private ArrayList<HomeUserEntity> nearbyList = new ArrayList<>();
    private NetworkRequest networkRequest;
    /**
     * size is the list length after the last successful response; page is the page last requested,
     * starting at 1.
     */
    private int size = 0, page = 1;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return nearbyList.size();
        }

        @Override
        public Object getItem(int position) {
            return nearbyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NearbyHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityNearby.this).inflate(R.layout.item_nearby, parent, false);
                holder = new NearbyHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (NearbyHolder) convertView.getTag();
                // A recycled row is blanked first, so the previous user's avatar and text don't
                // show while the new ones load.
                holder.onInitView();
            }
            Glide.with(x.app()).load(nearbyList.get(position).getImage()).into(holder.nearbyAvatar);
            holder.nearbyName.setText(nearbyList.get(position).getNickname());
            holder.nearbySum.setText(Manipulate.mosaicString(nearbyList.get(position).getBook_num(), "本"));
            holder.nearbyDesc.setText(Manipulate.mosaicString("[" + nearbyList.get(position).getDistance() + "]", nearbyList.get(position).getSelf_introduce()));
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    /**
     * 初始化
     */
    private void onInitView() {
        generalTitle.setText(R.string.home_nearby);
        generalList.setAdapter(adapter);
        generalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent.setClass(ActivityNearby.this, ActivityBookShelf.class);
                // Opens another user's shelf, and passes the distance as ready-made text with the
                // 距离： prefix.
                intent.putExtra("isMine", false);
                intent.putExtra("CUSTOMER_ID", nearbyList.get(position).getCustomer_id());
                intent.putExtra("CUSTOMER_APART", "距离：" + nearbyList.get(position).getDistance());
                startActivity(intent);
            }
        });
        generalRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onPageOne();
            }
        });
        generalRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        onShowLoading();
        onPageOne();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same page name.
        StatService.trackBeginPage(this, "附近的书友列表页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "附近的书友列表页");
    }

    private void onPageOne() {
        // A refresh always restarts at page 1, which makes onSuccess replace the list.
        page = 1;
        onLoadData();
    }

    private void onLoadMore() {
        // Incremented before the request; onError and onFailure undo it.
        page++;
        onLoadData();
    }

    /**
     * 加载数据
     */
    private void onLoadData() {
        Map<String, Object> map = SignUtil.getRequestParams();
        map.put("action", "member_around");
        map.put("lat", getCurrentLat());
        map.put("lng", getCurrentLng());
        map.put("page", String.valueOf(page));
        map.put("token", getToken());
        if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
        networkRequest.addReqParams(map);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        // Page 1 replaces the list, and later pages append to it.
        if (page == 1) nearbyList.clear();
        // The body must be a top-level JSON array, and Gson maps each element to HomeUserEntity.
        JsonArray array = new JsonParser().parse(result).getAsJsonArray();
        Gson gson = new Gson();
        for (JsonElement element : array) {
            HomeUserEntity entity = gson.fromJson(element, HomeUserEntity.class);
            nearbyList.add(entity);
        }
        // On the first page, load-more is enabled only with at least 10 users, so 10 enables it
        // and 9 does not. On later pages, size still holds the old count: 10 before and 15 after
        // passes true, while an empty page passes false.
        if (page == 1) {
            generalRefresh.setLoadMoreEnable(nearbyList.size() >= 10);
        } else {
            generalRefresh.loadMoreComplete(size < nearbyList.size());
        }
        size = nearbyList.size();
        adapter.notifyDataSetChanged();
        // An empty result shows the no-data state.
        if (size == 0) onShowNone();
        else onHideNone();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String msg) {
        // Page 1 is never lowered; a later page is undone so the next load-more requests it again.
        if (page > 1) page--;
        showWarming(msg);
    }

    @Override
    public void onFailure() {
        if (page > 1) page--;
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Runs after every outcome, ending the pull refresh and the first-load indicator.
        generalRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nearbyList.clear();
        nearbyList = null;
        adapter = null;
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        // Matches onAddActivity in onCreate.
        ExitApp.getInstance().onRemoveActivity(this);
    }

    /**
     * Caches the four views of one item_nearby row, and is stored as that row's tag.
     */
    private static class NearbyHolder {
        private MyCircleImageView nearbyAvatar;
        private EmojiconTextView nearbyName;
        private TextView nearbySum;
        private EmojiconTextView nearbyDesc;

        NearbyHolder(View view) {
            nearbyAvatar = view.findViewById(R.id.nearbyAvatar);
            nearbyName = view.findViewById(R.id.nearbyName);
            nearbySum = view.findViewById(R.id.nearbySum);
            nearbyDesc = view.findViewById(R.id.nearbyDesc);
        }

        public void onInitView() {
            nearbyAvatar.setImageDrawable(null);
            nearbyName.setText(null);
            nearbySum.setText(null);
            nearbyDesc.setText(null);
        }
    }

}
