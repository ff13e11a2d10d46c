/*
 * Builds the home quote pages, one ListView per title, each backed by an inner QuoteAdapter. Page
 * 0 copies its rows from homeList, and every other page copies from othersMap under the key page
 * minus one. The caller shares these collections, changes them in place and then calls
 * notifyDataSetChanged, which makes each live page copy its source again. pageAdapters tracks the
 * adapters of the instantiated pages: instantiateItem adds to it, and destroyItem removes through
 * the view's tag.
 */
package com.android.ifuture.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ifuture.R;
import com.android.ifuture.entity.StockVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页行情各页：第 0 页是自选，第 i 页是 othersMap 中 "i-1" 交易所的品种
 */
public class IFutureHomeViewPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<StockVO> homeList;
	private final Map<String, ArrayList<StockVO>> othersMap;
	private final List<String> titles;
	/**
	 * Holds only the adapters of pages the pager currently has, so a refresh skips pages that were
	 * destroyed.
	 */
	private final List<QuoteAdapter> pageAdapters = new ArrayList<QuoteAdapter>();

	public IFutureHomeViewPagerAdapter(Context context, List<StockVO> homeList,
			Map<String, ArrayList<StockVO>> othersMap, List<String> titles) {
		this.context = context;
		this.homeList = homeList;
		this.othersMap = othersMap;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ListView listView = new ListView(context);
		QuoteAdapter adapter = new QuoteAdapter(position);
		listView.setAdapter(adapter);
		// The tag links the view back to its adapter, so destroyItem can remove the right entry
		// from pageAdapters.
		listView.setTag(adapter);
		pageAdapters.add(adapter);
		container.addView(listView);
		return listView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		pageAdapters.remove(((View) object).getTag());
	}

	/**
	 * 各页显示列表的最新内容
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		for (QuoteAdapter adapter : pageAdapters) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Per-page list adapter that keeps its own copy in shown, so the ListView sees a stable list
	 * between refreshes.
	 */
	private class QuoteAdapter extends BaseAdapter {

		private final int page;
		private final List<StockVO> shown = new ArrayList<StockVO>();

		QuoteAdapter(int page) {
			this.page = page;
			shown.addAll(source());
		}

		private List<StockVO> source() {
			// Page 3 reads othersMap.get("2"). A missing key gives an empty page instead of a
			// null.
			List<StockVO> list = page == 0 ? homeList : othersMap.get("" + (page - 1));
			return list != null ? list : new ArrayList<StockVO>();
		}

		@Override
		public void notifyDataSetChanged() {
			// The copy is made before the base notify, so the ListView redraws from the new rows.
			shown.clear();
			shown.addAll(source());
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. Every field, colour and background is set again below, so
			// nothing carries over from the previous item.
			View row = convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.item_quote, parent, false);
			StockVO item = shown.get(position);
			Resources res = context.getResources();
			int color = res.getColor(item.isRise() ? R.color.red : R.color.green);
			((TextView) row.findViewById(R.id.name)).setText(item.getName());
			TextView margin = (TextView) row.findViewById(R.id.margin);
			margin.setText(item.getMargin());
			margin.setTextColor(color);
			TextView mp = (TextView) row.findViewById(R.id.mp);
			mp.setText(item.getMarginPercent() + "%");
			mp.setTextColor(color);
			TextView price = (TextView) row.findViewById(R.id.price);
			price.setText(item.getSellPrice());
			price.setTextColor(color);
			// The background is reset first, because a recycled row may still show the highlight
			// from another item.
			price.setBackgroundColor(Color.TRANSPARENT);
			// 价格与刷新前不同时，按涨跌用红绿底色标出
			String previous = item.getPreviousSellPrice();
			if (previous != null && !previous.equals(item.getSellPrice())) {
				// Both prices are parsed as doubles. For example, a previous price of 3520 with a
				// current 3525 gives a red cell, and 3515 gives green. A price that is not numeric
				// makes parseDouble throw.
				boolean up = Double.parseDouble(item.getSellPrice()) > Double.parseDouble(previous);
				price.setBackgroundColor(res.getColor(up ? R.color.red : R.color.green));
				price.setTextColor(res.getColor(R.color.white));
			}
			return row;
		}
	}
}
