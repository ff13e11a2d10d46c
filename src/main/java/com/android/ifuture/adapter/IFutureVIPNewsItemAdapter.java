/*
 * Exclusive-news adapter that adds nothing to its parent, so rows, copying and time formatting all
 * match the news list.
 */
package com.android.ifuture.adapter;

import android.content.Context;

import com.android.ifuture.entity.VIPNewsVO;

import java.util.List;

/**
 * 独家列表，行的样式与新闻列表相同
 */
public class IFutureVIPNewsItemAdapter extends IFutureNewsItemAdapter {

	public IFutureVIPNewsItemAdapter(Context context, List<VIPNewsVO> items) {
		super(context, items);
	}
}
