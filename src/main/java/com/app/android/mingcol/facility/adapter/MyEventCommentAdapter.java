/*
 * Shows either plain event comments or rated book comments in a list adapter. setData or
 * setBookComment parse a JSON array into CommentEntity items, replace the shared list and ask
 * attached views to redraw, and getView then fills a new or recycled row from that list. The
 * isBookComment flag, set by setBookComment, decides both the content color when a holder is built
 * and whether the rating bar is shown. onClearRef drops the list and the context.
 */
package com.app.android.mingcol.facility.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.facility.entity.CommentEntity;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.rating.RatingBarView;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MyEventCommentAdapter extends BaseAdapter {
	/**
	 * Weak so the adapter doesn't keep the context alive; getView inflates rows through it, so it
	 * must still be live whenever rows are drawn.
	 */
	private WeakReference<Context> reference;
	private ArrayList<CommentEntity> CommentData;
	private boolean isBookComment = false;// 是否是书籍点评

	public MyEventCommentAdapter(Context context) {
		reference = new WeakReference<>(context);
		CommentData = new ArrayList<>();
	}

	/**
	 * 构造普通消息列表
	 * @param MsgArray
	 * @throws JSONException
     */
	public void setData(JSONArray MsgArray) throws JSONException {
		// Cleared before parsing, so a missing key that makes a get call throw partway leaves only
		// the entries read so far, and notifyDataSetChanged is skipped.
		CommentData.clear();
		int length = MsgArray.length();
		for (int a = 0; a < length; a++) {
			JSONObject jsonObject = MsgArray.getJSONObject(a);
			CommentEntity entity = new CommentEntity();
			entity.setId(jsonObject.getString("comment_id"));
			entity.setContent(jsonObject.getString("content"));
			entity.setProfile(jsonObject.getString("customer_image"));
			entity.setNick(jsonObject.getString("customer_nickname"));
			entity.setDate(jsonObject.getString("date"));
			CommentData.add(entity);
		}
		notifyDataSetChanged();
	}

	/**
	 * 构造评论消息列表
	 * @param MsgArray
	 * @throws JSONException
     */
	public void setBookComment(JSONArray MsgArray) throws JSONException {
		// Stays true for the rest of the adapter's life; holders read it when built and getView
		// reads it for every row.
		isBookComment = true;
		CommentData.clear();
		int length = MsgArray.length();
		for (int a = 0; a < length; a++) {
			JSONObject jsonObject = MsgArray.getJSONObject(a);
			CommentEntity entity = new CommentEntity();
			// getInt throws if rating is absent or can't be read as a number, with the same
			// partial-list result as in setData.
			entity.setRating(jsonObject.getInt("rating"));
			entity.setContent(jsonObject.getString("description"));
			entity.setProfile(jsonObject.getString("review_customer_image"));
			entity.setNick(jsonObject.getString("review_customer_nickname"));
			entity.setDate(jsonObject.getString("date"));
			CommentData.add(entity);
		}
		notifyDataSetChanged();
	}

	/**
	 * 判断列表是否为空
	 * @return	true为空 false不为空
     */
	public boolean isNone() {
		return CommentData.size() == 0;
	}

	/**
	 * 清除引用
	 */
	public void onClearRef() {
		// After this, every method that reads CommentData would fail, so call it only once the
		// list is no longer shown.
		if (CommentData != null) {
			CommentData.clear();
		}
		CommentData = null;
		if (reference != null) {
			reference.clear();
		}
	}

	public String getNick(int position){
		return CommentData.get(position).getNick();
	}

	public String getId(int position){
		return CommentData.get(position).getId();
	}

	@Override
	public int getCount() {
		return CommentData.size();
	}

	@Override
	public Object getItem(int position) {
		return CommentData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids don't follow an item across setData calls.
		return position;
	}
	static class CommentHolder {
		@BindView(R.id.commentProfile)
		MyCircleImageView commentProfile;// 头像
		@BindView(R.id.commentNick)
		TextView commentNick;// 昵称
		@BindView(R.id.commentDate)
		TextView commentDate;// 日期
		@BindView(R.id.commentContent)
		TextView commentContent;// 内容
		@BindView(R.id.commentRating)
		RatingBarView commentRating;// 评分

		/**
		 * isBookComment is read only here, so a recycled holder keeps the content color chosen
		 * when it was built.
		 */
		CommentHolder(View convertView, boolean isBookComment) {
			ButterKnife.bind(this, convertView);
			if (!isBookComment) {
				commentContent.setTextColor(Color.parseColor("#999999"));
			}
			commentRating.setChildDimension(12);
		}

		/**
		 * Resets a recycled row so nothing from its previous item shows while the new text and
		 * avatar load; the rating bar is hidden again and getView shows it only for book comments.
		 */
		public void onInitView() {
			commentProfile.setImageDrawable(null);
			commentNick.setText(null);
			commentDate.setText(null);
			commentContent.setText(null);
			commentRating.setVisibility(View.GONE);
			commentRating.setSelectedCount(0);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_event_comment, parent, false);
			holder = new CommentHolder(convertView, isBookComment);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
			holder.onInitView();
		}
		holder.commentNick.setText(CommentData.get(position).getNick());
		holder.commentDate.setText(CommentData.get(position).getDate());
		holder.commentContent.setText(CommentData.get(position).getContent());
		// Loaded through the application context, so the request isn't tied to the adapter's
		// weakly held context.
		Glide.with(x.app()).load(CommentData.get(position).getProfile()).into(holder.commentProfile);
		if (isBookComment) {
			holder.commentRating.setVisibility(View.VISIBLE);
			holder.commentRating.setSelectedCount(CommentData.get(position).getRating());
		}
		return convertView;
	}

}
