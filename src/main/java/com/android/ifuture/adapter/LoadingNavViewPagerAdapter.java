/*
 * Pager adapter for the guide screens. Each page is a new ImageView that shows one drawable
 * resource id from items, and destroyItem removes it again. Only the page at the last index gets a
 * click listener, so taps on earlier pages do nothing.
 */
package com.android.ifuture.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首次启动的引导页，一张图一页；点最后一页发消息 3 进入应用
 */
public class LoadingNavViewPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<Integer> items;
	private final Handler handler;

	public LoadingNavViewPagerAdapter(Context context, List<Integer> items, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		// FIT_XY stretches the image to fill the page without keeping its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(items.get(position));
		// With a single image, page 0 is also the last page and is clickable. With no images,
		// getCount is 0 and no page is built.
		if (position == items.size() - 1) {
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(3);
				}
			});
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
