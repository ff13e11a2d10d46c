/*
 * Splits the exchange titles across pager pages, four slots per page, and reports taps through the
 * owner's Handler. setSelectedPosition stores the highlighted overall index and calls
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager then rebuilds its
 * pages with the new red and white colours.
 */
package com.android.ifuture.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ifuture.R;

import java.util.List;

/**
 * 首页的交易所标签条，每页四个标签；点标签 p 发消息 what=1, arg1=p
 */
public class IFutureHomeNavViewPagerAdapter extends PagerAdapter {

	private static final int TITLES_PER_PAGE = 4;

	private final Context context;
	private final List<String> titles;
	private final Handler handler;
	private int selectedPosition = 0;

	public IFutureHomeNavViewPagerAdapter(Context context, List<String> titles, Handler handler) {
		this.context = context;
		this.titles = titles;
		this.handler = handler;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Ceiling division: 9 titles give (9 + 3) / 4 = 3 pages, 8 titles give 2, and an empty
		// list gives 0.
		return (titles.size() + TITLES_PER_PAGE - 1) / TITLES_PER_PAGE;
	}

	// 每次刷新都重建各页，标签和选中标记随之更新
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int page) {
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < TITLES_PER_PAGE; i++) {
			// Overall title index of this slot; for example, slot 1 on page 2 is title 9.
			final int position = page * TITLES_PER_PAGE + i;
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			// Slots past the last title stay as blank, unclickable TextViews, so the last page
			// still splits into four equal widths.
			if (position < titles.size()) {
				title.setText(titles.get(position));
				title.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.red : R.color.white));
				title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = handler.obtainMessage(1);
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				});
			}
			// Zero width with weight 1 shares the row evenly among the four slots.
			row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		container.addView(row);
		return row;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
