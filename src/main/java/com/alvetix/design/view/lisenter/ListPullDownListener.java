/*
 * Each callback only queues an empty message with its what code. The page's Handler therefore
 * deals with it later, on the Handler's looper thread, not inside the touch or scroll event.
 */
package com.alvetix.design.view.lisenter;

import android.os.Handler;

import com.alvetix.design.view.PullDownView;

/**
 * 把列表的下拉事件转给页面的Handler：1 重新加载，3 下拉刷新，5 加载更多
 */
public class ListPullDownListener implements PullDownView.OnPullDownListener {

	private Handler mHandler;

	public ListPullDownListener(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onLoad() {
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onRefresh() {
		mHandler.sendEmptyMessage(3);
	}

	@Override
	public void onMore() {
		mHandler.sendEmptyMessage(5);
	}
}
