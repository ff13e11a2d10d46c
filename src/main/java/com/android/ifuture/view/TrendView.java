/*
 * Draws a price series left to right as connected segments scaled to the view's full width and
 * height. The lowest value sits on the bottom edge and the highest on the top. setPoints copies
 * the list and asks for a redraw. Fewer than two points draw nothing.
 */
package com.android.ifuture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.ifuture.R;
import com.android.ifuture.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分时走势：按时间先后把价格连成一条线，最高价在顶、最低价在底
 */
public class TrendView extends View {

	private final List<Double> points = new ArrayList<Double>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.red));
		paint.setStrokeWidth(CommonUtils.dip2px(context, 2));
	}

	public List<Double> getPoints() {
		return points;
	}

	public void setPoints(List<Double> list) {
		points.clear();
		points.addAll(list);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (points.size() < 2) {
			return;
		}
		double min = Collections.min(points);
		double max = Collections.max(points);
		// A flat series would otherwise divide by zero. A range of 1 puts every point at price -
		// min = 0, which is the bottom edge.
		double range = max > min ? max - min : 1;
		// For example, five points on a 400px view give a step of 100px, placing them at x = 0,
		// 100, 200, 300 and 400.
		float step = (float) getWidth() / (points.size() - 1);
		for (int i = 1; i < points.size(); i++) {
			canvas.drawLine(step * (i - 1), toY(points.get(i - 1), min, range), step * i, toY(points.get(i), min, range), paint);
		}
	}

	private float toY(double price, double min, double range) {
		// Canvas y grows downward, so the scaled fraction is subtracted from the height. min maps
		// to getHeight() and max maps to 0.
		return (float) (getHeight() - (price - min) / range * getHeight());
	}
}
