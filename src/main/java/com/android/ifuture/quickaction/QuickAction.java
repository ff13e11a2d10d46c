package com.android.ifuture.quickaction;

/**
 * 快捷操作弹窗；新闻页只保留了它的字段
 */
public class QuickAction {
}
