/*
 * Supplies the rows of a list that shows either the books or the reviews from one JSON response,
 * using a single shared row layout. The caller first passes the raw JSON to onSetData and then
 * picks a mode with setType. setType clears the rows and parses the matching array into
 * BookShelfCommentEntity objects. getView reuses rows through BookCommentHolder, resets them, and
 * fills only the book section or the review section. onClearRef empties and drops the list and the
 * context reference.
 */
package com.app.android.mingcol.facility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.facility.entity.BookShelfCommentEntity;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.rating.RatingBarView;
import com.bumptech.glide.Glide;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyBookShelfAdapter extends BaseAdapter {

    /**
     * The value 0 means book rows and 1 means review rows. getView switches on it and isBook tests
     * it.
     */
    private int type = 0;
    /**
     * Both modes share this parsed response, so setType can switch modes and re-read it without
     * another onSetData call.
     */
    private JSONObject cache;
    private ImageOptions FitXY;

    /**
     * The context is held weakly so the adapter does not keep it alive. getView inflates rows
     * through whatever context the reference still returns.
     */
    private WeakReference<Context> reference;
    private ArrayList<BookShelfCommentEntity> dataList;

    public MyBookShelfAdapter(Context mContext) {
        this.reference = new WeakReference<>(mContext);
        this.dataList = new ArrayList<>();
        this.FitXY = new ImageOptions.Builder().setAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter))//进入动作
                .setLoadingDrawableId(R.drawable.icon_picture_loading).setCrop(false).setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).build();
    }

    /**
     * The rows are cleared first so that a mode switch never mixes book rows with review rows. The
     * parse method notifies the list itself.
     */
    public void setType(boolean isBook) {
        this.dataList.clear();
        if (isBook) {
            this.type = 0;
            onInitBooks();
        }else {
            this.type = 1;
            onInitComment();
        }
    }

    public boolean isBook() {
        return type == 0;
    }

    /**
     * On malformed JSON the error is only logged and cache keeps its previous value. A later
     * setType then rebuilds the rows from that older response.
     */
    public void onSetData(String data) {
        try {
            cache = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isNone() {
        return dataList.size() == 0;
    }

    /**
     * The position must lie in 0..getCount()-1, otherwise ArrayList throws. Only book rows have an
     * id set from the response.
     */
    public String getId(int position){
        return dataList.get(position).getId();
    }

    private void onInitBooks() {
        // The loop adds rows in order, one per entry of the books array.
        try {
            // A missing array or field aborts the loop. Rows added before the failure remain, and
            // the list is told of them in the catch.
            JSONArray array = cache.getJSONArray("books");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                BookShelfCommentEntity entity = new BookShelfCommentEntity();
                entity.setId(object.getString("book_id"));
                entity.setImage(object.getString("image"));
                entity.setName(object.getString("name"));
                // The response's summary field is stored as the author and is shown in
                // bookCoAuthor.
                entity.setAuthor(object.getString("summary"));
                entity.setPrice(object.getString("rent_price"));
                // Every book row gets status 1. getView later reads both getStatus and
                // getBackground from the entity.
                entity.setStatus(1);
                dataList.add(entity);
            }
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            notifyDataSetChanged();
        }
    }

    private void onInitComment() {
        try {
            // This behaves like onInitBooks on partial input: rows read before a bad entry stay in
            // the list and are shown.
            JSONArray array = cache.getJSONArray("reviews");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                BookShelfCommentEntity entity = new BookShelfCommentEntity();
                // getInt fails for a rating that is neither a number nor a numeric string, and
                // that failure stops the loop at that entry.
                entity.setRating(object.getInt("rating"));
                entity.setContent(object.getString("description"));
                entity.setProfile(object.getString("review_customer_image"));
                entity.setNick(object.getString("review_customer_nickname"));
                entity.setDate(object.getString("date"));
                dataList.add(entity);
            }
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            notifyDataSetChanged();
        }
    }

    /**
     * After this call the list is null, so getCount and getItem would throw. The adapter must not
     * be given to a list again.
     */
    public void onClearRef() {
        if (dataList != null) {
            dataList.clear();
        }
        dataList = null;
        if (reference != null) {
            reference.clear();
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are only positions, so they shift whenever the rows are rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookCommentHolder holder;
        // A fresh row is inflated from the layout. A recycled row gets its holder back from the
        // tag and is reset, because it may still show the other mode's section or old text.
        if (convertView == null) {
            convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_book_comment, parent, false);
            holder = new BookCommentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BookCommentHolder) convertView.getTag();
            holder.onInitView();
        }
        // Both sections live in one layout, and only the section for the current mode is made
        // visible. On recycled rows, onInitView has already hidden the other section.
        switch (type){
            case 0:
                holder.bookCoBook.setVisibility(View.VISIBLE);
                // xUtils loads the image URL into bookCoImage asynchronously.
                x.image().bind(holder.bookCoImage, dataList.get(position).getImage());
                holder.bookCoAuthor.setText(dataList.get(position).getAuthor());
                holder.bookCoName.setText(dataList.get(position).getName());
                holder.bookCoStatus.setText(dataList.get(position).getStatus());
                holder.bookCoPrice.setText(dataList.get(position).getPrice());
                holder.bookCoStatus.setBackgroundResource(dataList.get(position).getBackground());
                break;
            case 1:
                holder.bookCoComment.setVisibility(View.VISIBLE);
                holder.bookCoNick.setText(dataList.get(position).getNick());
                holder.bookCoDate.setText(dataList.get(position).getDate());
                holder.bookCoContent.setText(dataList.get(position).getContent());
                // Glide is bound to the application context, so this load follows the
                // application's lifecycle rather than an activity's.
                Glide.with(x.app()).load(dataList.get(position).getProfile()).into(holder.bookCoProfile);
                holder.bookCoRating.setVisibility(View.VISIBLE);
                // The review's integer rating becomes the selected count on the rating bar.
                holder.bookCoRating.setSelectedCount(dataList.get(position).getRating());
                break;
        }
        return convertView;
    }

    /**
     * ButterKnife fills these view fields through the matching binding class. The constructor
     * binds them before it touches any field.
     */
    static class BookCommentHolder {
        @BindView(R.id.bookCoProfile)
        MyCircleImageView bookCoProfile;
        @BindView(R.id.bookCoNick)
        EmojiconTextView bookCoNick;
        @BindView(R.id.bookCoDate)
        TextView bookCoDate;
        @BindView(R.id.bookCoContent)
        EmojiconTextView bookCoContent;
        @BindView(R.id.bookCoRating)
        RatingBarView bookCoRating;
        @BindView(R.id.bookCoPrice)
        TextView bookCoPrice;
        @BindView(R.id.bookCoImage)
        ImageView bookCoImage;
        @BindView(R.id.bookCoName)
        TextView bookCoName;
        @BindView(R.id.bookCoAuthor)
        TextView bookCoAuthor;
        @BindView(R.id.bookCoStatus)
        TextView bookCoStatus;
        @BindView(R.id.bookCoBook)
        RelativeLayout bookCoBook;
        @BindView(R.id.bookCoComment)
        RelativeLayout bookCoComment;

        BookCommentHolder(View view) {
            ButterKnife.bind(this, view);
            // The value 12 is applied to the rating bar once per inflated row, not again when the
            // row is reused.
            bookCoRating.setChildDimension(12);
        }

        /**
         * Clears every text and image, zeroes and hides the rating bar, and hides both sections.
         * getView then only has to show and fill what the current mode needs.
         */
        public void onInitView() {
            bookCoProfile.setImageDrawable(null);
            bookCoNick.setText(null);
            bookCoDate.setText(null);
            bookCoPrice.setText(null);
            bookCoContent.setText(null);
            bookCoRating.setVisibility(View.GONE);
            bookCoRating.setSelectedCount(0);
            bookCoImage.setImageDrawable(null);
            bookCoName.setText(null);
            bookCoAuthor.setText(null);
            bookCoStatus.setText(null);
            bookCoStatus.setBackground(null);
            bookCoBook.setVisibility(View.GONE);
            bookCoComment.setVisibility(View.GONE);
        }
    }
}
