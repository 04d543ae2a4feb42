/*
 * Shows a paged, pull-to-refresh list of tasks. mUIHandler, handed to the pull-down view's
 * listener, acts on message codes: 1 and 3 reload from page 1, differing only in which completion
 * the view is told of, and 5 asks the adapter for the next page unless loadEnd says all pages are
 * in. Each fetched page comes back through resultDataCheck, which appends it, advances the page
 * counter and sets loadEnd once a page is empty or short. onCreateView wires this up and loads the
 * first page.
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
import com.alvetix.design.adpater.TaskAdapter;
import com.alvetix.design.entity.TaskInfo;
import com.alvetix.design.view.PullDownView;
import com.alvetix.design.view.lisenter.ListPullDownListener;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TravelListFragment extends Fragment implements AdapterView.OnItemClickListener{

	private ListView mListView;
	private PullDownView mPullDownView;
	private TaskAdapter travelAdapter;
	/**
	 * Set once a page comes back empty or shorter than the page size; only a reload through codes
	 * 1 or 3 resets it.
	 */
	private boolean loadEnd = false;
	/**
	 * Created without a Looper, so it is bound to the thread that constructs the fragment.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadEnd = false;
				travelAdapter.clearData();
				travelAdapter.loadData(1);   
				mPullDownView.notifyDidLoad();
				mPullDownView.setmIsFetchMoreEnd(false);
				break;
			case 3:
				loadEnd = false;
				travelAdapter.clearData();
				travelAdapter.loadData(1);  
				mPullDownView.notifyDidRefresh();
				mPullDownView.setmIsFetchMoreEnd(false);
				break;
			case 5:
				// Once loadEnd is set, further fetch requests only tell the view there is nothing
				// more.
				if(!loadEnd){
					travelAdapter.nextLoad();			
				}else{
					mPullDownView.notifyNotMore();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_task_list, null);
		mPullDownView = (PullDownView)view.findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(new ListPullDownListener(mUIHandler));
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		travelAdapter = new TaskAdapter(getActivity(), null);// 加载adapter
		travelAdapter.setLoadDataListener(new TaskAdapter.LoadDataListener() {
			
			@Override
			public void resultDataCheck(List<TaskInfo> result) {
				// With a page size of 10: an empty first page shows the no-records state, 10 items
				// advance the page and allow another fetch, and 4 items advance the page and set
				// loadEnd.
				if(CollectionUtils.isEmpty(result)){//无数据返回
					if(travelAdapter.getPage()==1){ //加载第一页，无数据，显示暂无加载记录
						mPullDownView.notifyLoadNull();
					}else{
						mPullDownView.notifyNotMore();//已加载完
					}
					loadEnd = true;
				}else{
					travelAdapter.addData(result);
					travelAdapter.setPage(travelAdapter.getPage()+1);
					if(result.size()>=travelAdapter.getPageSize()){
						mPullDownView.notifyDidMore();//数据等于每页条数，继续加载
					}else{//少于每页条数，表示已加载完所有信息
						if(travelAdapter.getCount()<=0){//无显示条数
							mPullDownView.notifyLoadEqPageSize();
						}else{
							mPullDownView.notifyNotMore();
						}
						loadEnd = true;
					}
				}
			}
		});
		mListView.setAdapter(travelAdapter);
		mPullDownView.enableAutoFetchMore(true, 1);//第一页刷新后自动加载
		loadData();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Runs the same steps as message code 1, but leaves loadEnd as it is.
	 */
	private void loadData(){
		travelAdapter.clearData();
		travelAdapter.loadData(1);   
		mPullDownView.notifyDidLoad();
		mPullDownView.setmIsFetchMoreEnd(false);
	}


	//==============点击列表====================
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
