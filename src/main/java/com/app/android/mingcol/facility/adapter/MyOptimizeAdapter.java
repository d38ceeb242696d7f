/*
 * Shows recommended books parsed with Gson from a JSON array, followed by one fixed tile inviting
 * the user to publish a book. Each newly inflated row first shows skeleton placeholders over its
 * price, title and cover, then fills them from a Runnable posted 1200 ms later. A recycled row
 * cancels that Runnable and is filled at once. Both maps tie this per-row state to the row view,
 * so that getView and destroy can reach it.
 */
package com.app.android.mingcol.facility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.bean.OptimizeBean;
import com.app.android.mingcol.facility.util.PlaceHolderHelper;
import com.app.android.mingcol.wejoin.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.samlss.broccoli.Broccoli;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

public class MyOptimizeAdapter extends BaseAdapter {
	private WeakReference<Context> reference;
	private ArrayList<OptimizeBean> OPTIMIZE_DATA;
	/**
	 * Placeholder set per row view; every view inflated in getView gets an entry, which the
	 * recycled-row branch relies on.
	 */
	private Map<View, Broccoli> HOLDER_MANAGER = new HashMap<>();
	/**
	 * Delayed fill task per row view, kept so it can be cancelled when the row is recycled or in
	 * destroy.
	 */
	private Map<View, Runnable> TASK_MANAGER = new HashMap<>();

	public MyOptimizeAdapter(Context context) {
		reference = new WeakReference<>(context);
		OPTIMIZE_DATA = new ArrayList<>();
	}

	public String getBookId(int position) {
		return OPTIMIZE_DATA.get(position).getBook_id();
	}

	/**
	 * 判断索引是否为最后一个元素
	 * @param index		索引值
	 * @return			true表示最后一个元素
     */
	public boolean isLastIndex(int index) {
		// Because setDataList always appends the publish tile, the last index is that tile: with
		// three books the count is 4 and isLastIndex(3) is true.
		return index == OPTIMIZE_DATA.size() - 1;
	}

	/**
	 * 填入一个书单
	 *
	 * @param result array
	 */
	public void setDataList(String result) {
		// A result that isn't a JSON array makes getAsJsonArray throw before the clear below, so
		// the previous list stays.
		JsonArray array = new JsonParser().parse(result).getAsJsonArray();
		Gson gson = new Gson();
		OPTIMIZE_DATA.clear();
		for (JsonElement element : array) {
			OptimizeBean bean = gson.fromJson(element, OptimizeBean.class);
			OPTIMIZE_DATA.add(bean);
		}

		// Appended after the parsed books even for an empty array, so getCount is never below 1
		// after this call.
		OptimizeBean bean = new OptimizeBean();
		bean.setName("点击可发布书籍");
		bean.setImage("http://images.example/resource/images/app/book_append.png");
		bean.setPrice("让闲置书赚收益");
		OPTIMIZE_DATA.add(bean);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return OPTIMIZE_DATA.size();
	}

	@Override
	public Object getItem(int position) {
		return OPTIMIZE_DATA.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class OptimizeHolder {
		private TextView optimizePrice;
		private TextView optimizeBook;
		private FrameLayout optimizeCan;
		private ImageView optimizeCover;

		OptimizeHolder(View convertView) {
			optimizeCover = convertView.findViewById(R.id.optimizeCover);
			optimizeBook = convertView.findViewById(R.id.optimizeBook);
			optimizePrice = convertView.findViewById(R.id.optimizePrice);
			optimizeCan = convertView.findViewById(R.id.optimizeCan);
			setImageLayout();
		}

		void initiate() {
			optimizeCover.setImageDrawable(null);
			optimizeBook.setText(null);
			optimizePrice.setText(null);
		}

		/**
		 * Gives the cover frame a fixed 104 by 144 dp box with 5 dp side margins, converted to
		 * pixels for the screen density; at density 2.0 that is about 208 by 288 px.
		 */
		private void setImageLayout() {
			int WIDTH = DensityUtil.dip2px(104);
			int HEIGHT = DensityUtil.dip2px(144);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WIDTH, HEIGHT);
			params.leftMargin = DensityUtil.dip2px(5);
			params.rightMargin = DensityUtil.dip2px(5);
			optimizeCan.setLayoutParams(params);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OptimizeHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_optimize, parent, false);
			holder = new OptimizeHolder(convertView);
			convertView.setTag(holder);

			Broccoli broccoli = HOLDER_MANAGER.get(convertView);
			if (broccoli == null) {
				broccoli = new Broccoli();
				HOLDER_MANAGER.put(convertView, broccoli);
			}
			// Clears first so the set holds exactly the three placeholders added next.
			broccoli.removeAllPlaceholders();
			broccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.optimizePrice));
			broccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.optimizeBook));
			broccoli.addPlaceholder(PlaceHolderHelper.getRectParameter(holder.optimizeCover));
			broccoli.show();

			Runnable runnable = TASK_MANAGER.get(convertView);
			if (runnable == null) {
				final Broccoli finalBroccoli = broccoli;
				// Captures this call's position and holder, so when it runs it fills that row with
				// the item at that position.
				runnable = new Runnable() {
					@Override
					public void run() {
						// A list that shrank since inflation no longer holds this position.
						if (position >= OPTIMIZE_DATA.size()) return;
						finalBroccoli.removeAllPlaceholders();
						holder.optimizeBook.setText(OPTIMIZE_DATA.get(position).getName());
						holder.optimizePrice.setText(Manipulate.formatBookPrice(OPTIMIZE_DATA.get(position).getPrice()));
						x.image().bind(holder.optimizeCover, OPTIMIZE_DATA.get(position).getImage());
					}
				};
				TASK_MANAGER.put(convertView, runnable);
			} else {
				convertView.removeCallbacks(runnable);
			}
			// Only newly inflated rows wait 1200 ms behind the skeleton. Recycled rows are filled
			// at once in the else branch, which first cancels the row's pending task and its
			// placeholders, so the task can't later write its own position's data over the row.
			convertView.postDelayed(runnable, 1200);
		} else {
			Runnable task = TASK_MANAGER.get(convertView);
			if (task != null) convertView.removeCallbacks(task);
			// The placeholders are removed here because the delayed task that would have removed
			// them was just cancelled.
			HOLDER_MANAGER.get(convertView).removeAllPlaceholders();
			holder = (OptimizeHolder) convertView.getTag();
			// Clears the previous item's cover and text before binding the new ones, so stale
			// content doesn't show while the image loads.
			holder.initiate();
			holder.optimizeBook.setText(OPTIMIZE_DATA.get(position).getName());
			holder.optimizePrice.setText(Manipulate.formatBookPrice(OPTIMIZE_DATA.get(position).getPrice()));
			x.image().bind(holder.optimizeCover, OPTIMIZE_DATA.get(position).getImage());
		}
		holder.optimizePrice.setText(Manipulate.formatBookPrice(OPTIMIZE_DATA.get(position).getPrice()));
		return convertView;
	}

	/**
	 * Cancels every pending fill and removes all placeholders, then empties both maps so they no
	 * longer hold row views; after this a recycled row finds no placeholder entry, so call it only
	 * when the list is done.
	 */
	public void destroy() {
		for (View view : TASK_MANAGER.keySet()) {
			view.removeCallbacks(TASK_MANAGER.get(view));
		}

		for (Broccoli broccoli : HOLDER_MANAGER.values()) {
			broccoli.removeAllPlaceholders();
		}

		HOLDER_MANAGER.clear();
		TASK_MANAGER.clear();
	}
}
