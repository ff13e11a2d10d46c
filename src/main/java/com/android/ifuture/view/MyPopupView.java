/*
 * A dialog built with a given theme whose content is one view, sized to the given width and height
 * through plain ViewGroup layout params.
 */
package com.android.ifuture.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以给定大小显示一个视图的弹窗
 */
public class MyPopupView extends Dialog {

	public MyPopupView(Context context, int theme) {
		super(context, theme);
	}

	public void addView(View view, int width, int height) {
		setContentView(view, new ViewGroup.LayoutParams(width, height));
	}
}
