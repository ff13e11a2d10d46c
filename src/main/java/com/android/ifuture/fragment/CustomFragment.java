package com.android.ifuture.fragment;

import android.app.Fragment;

/**
 * 主界面各页的基类
 */
public class CustomFragment extends Fragment {
}
