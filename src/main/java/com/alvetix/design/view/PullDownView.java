/*
 * A vertical layout that stacks a hidden pull header, a hidden empty-list prompt and a ListView
 * whose footer serves both as the "more" button and as a status line. dispatchTouchEvent watches
 * touches: a downward drag that starts with the list at its top shows the header, and a release
 * past mPullDistance calls onRefresh. A footer click, or scrolling near the end when auto fetch is
 * on, calls onMore, and tapping the empty prompt calls onLoad. The caller reports each load's
 * outcome through the notify methods, which set mIsFetching and mIsFetchMoreEnd; those flags stop
 * "more" loads from overlapping and stop auto fetch after the last page.
 */
package com.alvetix.design.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表：顶部下拉刷新，底部“更多”加载下一页，空列表提示点击重新加载
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Callbacks run on the UI thread from click, scroll or touch handling. Each load should end in
     * a notify call, or mIsFetching stays true and no further onMore starts.
     */
    public interface OnPullDownListener {
        /** 重新加载 */
        void onLoad();

        /** 下拉刷新 */
        void onRefresh();

        /** 加载更多 */
        void onMore();
    }

    private TextView mHeader;
    private TextView mEmpty;
    private ListView mListView;
    private TextView mFooter;
    private OnPullDownListener mListener;
    private boolean mEnableAutoFetchMore;
    /**
     * Sets how close to the end of the list, in items, scrolling must come before auto fetch
     * starts.
     */
    private int mAutoFetchIndex;
    /**
     * Set once the caller reports that there are no more pages. Only onScroll reads it.
     */
    private boolean mIsFetchMoreEnd;
    /**
     * True from the start of a load until its outcome is reported; fetchMore does nothing while it
     * is set.
     */
    private boolean mIsFetching;
    /**
     * -1 means no pull is being tracked. Touch coordinates inside the view are not negative, so -1
     * cannot match a real down position.
     */
    private float mDownY = -1;
    private final float mPullDistance;

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts 60 dp to pixels: at density 2.0 that is 120 px, and the padding in newText
        // becomes 30 px. It must be set before the newText calls, which read it.
        mPullDistance = 60 * context.getResources().getDisplayMetrics().density;
        mHeader = newText(context, "下拉刷新");
        mHeader.setVisibility(GONE);
        addView(mHeader);
        mEmpty = newText(context, "暂无记录，点击重新加载");
        mEmpty.setVisibility(GONE);
        mEmpty.setOnClickListener(this);
        addView(mEmpty);
        mListView = new ListView(context);
        mFooter = newText(context, "更多");
        mFooter.setOnClickListener(this);
        // The footer is added before any adapter can be set through getListView, since older
        // ListView versions accept footers only before setAdapter.
        mListView.addFooterView(mFooter);
        mListView.setOnScrollListener(this);
        // The list fills the rest of the height, and the header and prompt keep their own height
        // above it.
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // The padding is a quarter of the pull distance, so it scales with screen density.
        int padding = (int) (mPullDistance / 4);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mListener = listener;
    }

    /**
     * 滚动到距末尾index项以内时自动加载更多
     */
    public void enableAutoFetchMore(boolean enable, int index) {
        mEnableAutoFetchMore = enable;
        mAutoFetchIndex = index;
    }

    public void setmIsFetchMoreEnd(boolean isFetchMoreEnd) {
        mIsFetchMoreEnd = isFetchMoreEnd;
    }

    /** 开始加载第一页 */
    public void notifyDidLoad() {
        // Hiding the header here also clears the "正在刷新..." state left by a pull. Setting
        // mIsFetching stops scroll and footer clicks from starting onMore until an outcome
        // arrives.
        mHeader.setVisibility(GONE);
        mEmpty.setVisibility(GONE);
        setFooter("加载中...");
        mIsFetching = true;
    }

    /** 下拉刷新已开始加载 */
    public void notifyDidRefresh() {
        // A refresh uses the same state as a first load.
        notifyDidLoad();
    }

    /** 还有下一页 */
    public void notifyDidMore() {
        // Re-enables auto fetch and makes the footer clickable for the next page.
        setFooter("更多");
        mIsFetching = false;
        mIsFetchMoreEnd = false;
    }

    /** 已全部加载 */
    public void notifyNotMore() {
        setFooter("没有更多了");
        mIsFetching = false;
        mIsFetchMoreEnd = true;
    }

    /** 第一页无数据 */
    public void notifyLoadNull() {
        // Hides the footer and shows the prompt, so a tap on it calls onLoad.
        setFooter(null);
        mEmpty.setVisibility(VISIBLE);
        mIsFetching = false;
        mIsFetchMoreEnd = true;
    }

    /** 数据不足一页且无数据可显示 */
    public void notifyLoadEqPageSize() {
        // The same state as notifyLoadNull, but without the empty prompt.
        setFooter(null);
        mIsFetching = false;
        mIsFetchMoreEnd = true;
    }

    private void setFooter(String text) {
        // null hides the footer; setText(null) leaves it showing no text.
        mFooter.setVisibility(text != null ? VISIBLE : GONE);
        mFooter.setText(text);
    }

    private void fetchMore() {
        // The flag is set before onMore, so a listener that calls a notify method at once is not
        // overwritten afterwards.
        if (!mIsFetching && mListener != null) {
            mIsFetching = true;
            setFooter("加载中...");
            mListener.onMore();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the footer and the empty prompt use this listener, so any other view is the prompt.
        if (v == mFooter) {
            fetchMore();
        } else if (mListener != null) {
            mListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so an empty list never fetches. For example, with 20
        // rows plus the footer (21 items) and mAutoFetchIndex 2, showing rows 12 to 19 gives 12 +
        // 8 + 2 = 22 > 21 and fetches, while first row 10 gives 20, which does not. This method
        // fires often, and mIsFetching in fetchMore stops repeats.
        if (mEnableAutoFetchMore && !mIsFetchMoreEnd && totalItemCount > mListView.getFooterViewsCount()
                && firstVisibleItem + visibleItemCount + mAutoFetchIndex > totalItemCount) {
            fetchMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The list is at its top when the first item is in view with its top edge not
                // above the list, or when the list has no children.
                boolean atTop = mListView.getFirstVisiblePosition() == 0
                        && (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
                // Only a touch that starts at the top can become a pull.
                mDownY = atTop ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement counts, and the header text changes once the drag passes
                // mPullDistance.
                if (mDownY >= 0 && ev.getY() > mDownY) {
                    mHeader.setVisibility(VISIBLE);
                    mHeader.setText(ev.getY() - mDownY > mPullDistance ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an UP past the distance refreshes, and a CANCEL never does. After a refresh
                // the header stays on "正在刷新..." until notifyDidRefresh or notifyDidLoad hides it.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownY >= 0
                        && ev.getY() - mDownY > mPullDistance && mListener != null) {
                    mHeader.setText("正在刷新...");
                    mListener.onRefresh();
                } else {
                    mHeader.setVisibility(GONE);
                }
                mDownY = -1;
                break;
        }
        // Every event still goes to the children, so the list scrolls and clicks as usual during a
        // pull.
        return super.dispatchTouchEvent(ev);
    }
}
