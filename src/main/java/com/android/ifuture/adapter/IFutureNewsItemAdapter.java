/*
 * List adapter for news that keeps its own copy of the items and fills each item_news row with
 * title, short time and content. setItems swaps in a fresh copy, so later edits to the caller's
 * list stay hidden until setItems runs again. It does not notify the list view itself.
 */
package com.android.ifuture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ifuture.R;
import com.android.ifuture.entity.VIPNewsVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表：每行标题、时间和内容
 */
public class IFutureNewsItemAdapter extends BaseAdapter {

	private final Context context;
	private List<VIPNewsVO> items;

	public IFutureNewsItemAdapter(Context context, List<VIPNewsVO> items) {
		this.context = context;
		setItems(items);
	}

	public void setItems(List<VIPNewsVO> items) {
		// The copy separates the adapter from the caller's list; a null argument throws
		// NullPointerException here.
		this.items = new ArrayList<VIPNewsVO>(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
		VIPNewsVO item = items.get(position);
		String time = item.getTime();
		((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
		// yyyyMMddHHmm 显示为 HH:mm
		((TextView) row.findViewById(R.id.time)).setText(time.length() == 12 ? time.substring(8, 10) + ":" + time.substring(10) : time);
		((TextView) row.findViewById(R.id.content)).setText(item.getContent());
		return row;
	}
}
