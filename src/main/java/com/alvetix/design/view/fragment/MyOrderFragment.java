/*
 * Shows the user's orders in a pull-down list that loads page by page. A ListPullDownListener
 * posts message codes to mUIHandler. Codes 1 and 3 both clear the list and reload page 1, and they
 * differ only in which PullDownView notification follows. Code 5 asks the adapter for the next
 * page unless loadEnd is set. OrderAdapter returns each fetched page through LoadDataListener to
 * setViewAndData, which appends rows, advances the page counter and sets loadEnd when a page comes
 * back empty or short. loadEnd is the state shared between the handler and that callback.
 */
package com.alvetix.design.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvetix.design.R;
import com.alvetix.design.adpater.OrderAdapter;
import com.alvetix.design.entity.OrderInfo;
import com.alvetix.design.view.PullDownView;
import com.alvetix.design.view.lisenter.ListPullDownListener;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 我的订单页面
 */
public class MyOrderFragment extends Fragment implements AdapterView.OnItemClickListener {

    private PullDownView pullDownView;

    private ListView listView;

    private OrderAdapter orderAdapter;

    /**
     * Set once a page returns fewer than getPageSize rows or none at all, and cleared by every
     * reload from page 1.
     */
    private boolean loadEnd = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * messages are handled there.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Clearing the flag before reloading lets later "more" requests fetch again
                    // after an earlier page ran out.
                    loadEnd = false;
                    orderAdapter.clearData();
                    orderAdapter.loadData(1);
                    pullDownView.notifyDidLoad();
                    pullDownView.setmIsFetchMoreEnd(false);
                    break;
                case 5:
                    // Once loadEnd is set, no request is made and the view is only told that
                    // nothing more remains.
                    if (!loadEnd) {
                        orderAdapter.nextLoad();
                    } else {
                        pullDownView.notifyNotMore();
                    }
                    break;
                case 3:
                    loadEnd = false;
                    orderAdapter.clearData();
                    orderAdapter.loadData(1);
                    pullDownView.notifyDidRefresh();
                    pullDownView.setmIsFetchMoreEnd(false);
                    break;
                default:
                    break;
            }
        }

    };

    public MyOrderFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myOrder = inflater.inflate(R.layout.frag_myorder, null);
        pullDownView = (PullDownView) myOrder.findViewById(R.id.orders);
        pullDownView.setOnPullDownListener(new ListPullDownListener(mUIHandler));
        listView = pullDownView.getListView();
        // The adapter starts with no data, and rows arrive only through addData in setViewAndData.
        orderAdapter = new OrderAdapter(getActivity(), null);
        orderAdapter.setLoadDataListener(new OrderAdapter.LoadDataListener() {

            @Override
            public void resultDataCheck(List<OrderInfo> result) {
                setViewAndData(result);
            }
        });
        listView.setAdapter(orderAdapter);
        pullDownView.enableAutoFetchMore(true, 1);

        // The first page is requested as soon as the view is built, using the same steps as
        // handler message 1.
        loadData();
        return myOrder;
    }

    /**
     * 初始化加载第一页数据
     */
    private void loadData() {
        orderAdapter.clearData();
        orderAdapter.loadData(1);
        pullDownView.notifyDidLoad();
        pullDownView.setmIsFetchMoreEnd(false);
    }

    /**
     * 加载数据后处理页面
     */
    private void setViewAndData(List<OrderInfo> result) {
        // An empty first page means there are no orders at all, while an empty later page means
        // the list has run out. Either way loadEnd becomes true.
        if (CollectionUtils.isEmpty(result)) {
            if (orderAdapter.getPage() == 1) {
                pullDownView.notifyLoadNull();
            } else {
                pullDownView.notifyNotMore();
            }
            loadEnd = true;
        } else {
            orderAdapter.addData(result);
            // The counter advances only when rows arrived. For example, it goes from 1 to 2 after
            // the first non-empty page.
            orderAdapter.setPage(orderAdapter.getPage() + 1);
            // 如果大于等于一页，继续显示more，如果小于一页则没有more
            if (result.size() >= orderAdapter.getPageSize()) {
                pullDownView.notifyDidMore();
            } else {
                // 如果数据不全一页且没有数据则显示更多为空
                if (orderAdapter.getCount() <= 0) {
                    pullDownView.notifyLoadEqPageSize();
                } else {
                    pullDownView.notifyNotMore();
                }
                loadEnd = true;
            }
        }
        // The list is refreshed on every path, including an empty result.
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
