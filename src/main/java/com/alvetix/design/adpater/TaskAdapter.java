/*
 * Backs a list of tasks, with one row per task showing departure time, origin, destination, price
 * and mileage, plus an accept button. loadData asks TaskService for one page, using the page
 * number it is given. It passes the returned list to the registered LoadDataListener and then
 * redraws, so adding rows is left to that listener through addData. Accepting a row posts the task
 * id and, on success, switches the hosting screen to a NewTravelFragment. The context must be an
 * IndexActivity, because both the App object and the screen switch are reached by casting it.
 */
package com.alvetix.design.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alvetix.design.R;
import com.alvetix.design.activity.IndexActivity;
import com.alvetix.design.base.App;
import com.alvetix.design.entity.TaskInfo;
import com.alvetix.design.http.HttpRequestParams;
import com.alvetix.design.http.Result;
import com.alvetix.design.http.listener.HttpResponseListener;
import com.alvetix.design.service.TaskService;
import com.alvetix.design.util.BigDecimalUtil;
import com.alvetix.design.util.DateTimeUtil;
import com.alvetix.design.view.CircleImageView;
import com.alvetix.design.view.fragment.NewTravelFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 发现车源 数据适配
 */
public class TaskAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups; it travels
	 * with the row as its tag.
	 */
	class ItemHolder {
		CircleImageView taskProfileImage;
		TextView taskProfileTitle;
		TextView taskTime;
		TextView taskFromCity;
		TextView taskToCity;
		TextView taskPrice;
		TextView taskMileage;
		Button taskAccept;
	}

	private Context context;
	private App app;
	private List<TaskInfo> taskInfos;
	/**
	 * Page numbers start at 1, and clearData resets this to 1; loadData sends only the page number
	 * it is given.
	 */
	private int page = 1;
	private int pageSize = 5;

	/**
	 * Must be set before any loadData reply arrives, because handleResult calls it without a null
	 * check.
	 */
	private LoadDataListener loadDataListener;

	/**
	 * Leaves context, app and the list null; getCount then reports 0 rows.
	 */
	public TaskAdapter() {
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so clearData and addData also change the
	 * list the caller holds.
	 */
	public TaskAdapter(Context context, List<TaskInfo> taskInfos) {
		super();
		this.context = context;
		this.taskInfos = taskInfos;
		app = ((IndexActivity) context).getApp();
	}

	/**
	 * Empties the list in place and rewinds paging; it does not redraw, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void clearData() {
		if (taskInfos != null) {
			taskInfos.clear();
		}
		page = 1;
	}

	/**
	 * Creates the list on first use; a null or empty batch leaves it unchanged, and no redraw is
	 * triggered here.
	 */
	public void addData(List<TaskInfo> add) {
		if (taskInfos == null) {
			taskInfos = new ArrayList<TaskInfo>();
		}
		if (CollectionUtils.isNotEmpty(add)) {
			taskInfos.addAll(add);
		}
	}

	@Override
	public int getCount() {
		return (taskInfos != null ? taskInfos.size() : 0);
	}

	@Override
	public TaskInfo getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
		return taskInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A fresh row is inflated and its children are looked up once; a reused row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.frag_task_item, null);

			holder = new ItemHolder();
			holder.taskProfileImage = (CircleImageView) convertView
					.findViewById(R.id.task_profile_image);
			holder.taskProfileTitle = (TextView) convertView
					.findViewById(R.id.task_profile_title);
			holder.taskTime = (TextView) convertView
					.findViewById(R.id.task_time);
			holder.taskFromCity = (TextView) convertView
					.findViewById(R.id.task_from_city);
			holder.taskToCity = (TextView) convertView
					.findViewById(R.id.task_to_city);
			holder.taskPrice = (TextView) convertView
					.findViewById(R.id.task_price);
			holder.taskMileage = (TextView) convertView
					.findViewById(R.id.task_mileage);
			holder.taskAccept = (Button) convertView
					.findViewById(R.id.task_accept);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		TaskInfo taskInfo = getItem(position);
		// A null item leaves the row showing whatever its recycled views last held.
		if (taskInfo != null) {
			holder.taskTime.setText(DateTimeUtil.formatDate(taskInfo
					.getBudgetDepartureTimeDate()));
			holder.taskFromCity.setText(taskInfo.getOrigin() != null ? taskInfo
					.getOrigin() : "");
			holder.taskToCity.setText(taskInfo.getDestination() != null ? taskInfo
					.getDestination() : "");
			// A null price shows "0"; in every case the priceUnit string is appended, giving for
			// example the formatted price followed by that unit text.
			holder.taskPrice.setText((taskInfo.getBudgetPrice() != null ? BigDecimalUtil
					.formatBigDecimal(taskInfo.getBudgetPrice()) : "0")
					+ context.getResources().getString(R.string.priceUnit));
			// A null mileage also shows "0", followed by the taskUnit text.
			holder.taskMileage.setText((taskInfo.getBudetMileage() != null ? String
					.valueOf(taskInfo.getBudetMileage()) : "0")
					+ context.getResources().getString(R.string.taskUnit));
			// The listener is replaced on every bind, so a recycled button acts on the position it
			// currently shows.
			holder.taskAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {

					// The callback hides the button only for a non-null, successful Result.
					accept(position, new AcceptListener() {
						@Override
						public void callback(Result<TaskInfo> res) {
							if (res != null && res.isSuccess()) {
								v.setVisibility(View.GONE);
							}
						}
					});
				}
			});
		}

		return convertView;
	}

	/**
	 * Each call builds fresh request params carrying the token and device id, then adds the page
	 * number.
	 */
	public void loadData(int page) {
		HttpRequestParams req = app.getHttpRequestParams();
		req.addMap("page", String.valueOf(page));
		TaskService.getResultTaskInfos(req,
				new HttpResponseListener<TaskInfo>(context) {
					@Override
					public void handleResult() {
						List<TaskInfo> rList = this
								.getResultList(TaskInfo.class);
						// The whole fetched page goes to the listener, and the redraw happens
						// after the listener returns.
						loadDataListener.resultDataCheck(rList);

						notifyDataSetChanged();
					}

					@Override
					public void onFailure(Result res) {
						// The toast joins the get_error text with the server message, for example
						// "<get_error>:timeout"; a blank message adds nothing.
						app.ShowToast(context.getString(R.string.get_error)
								+ (StringUtils.isNotBlank(res.getMessage()) ? ":"
										+ res.getMessage()
										: ""));
					}
				});
	}

	public void nextLoad() {
		// The stored page is already the next one to ask for: the caller moves it forward once a
		// page has been accepted.
		loadData(getPage());
	}

	public void setLoadEnd() {
		app.ShowToast(R.string.list_laod_end);
	}

	/**
	 * 接受任务
	 * 
	 * @param position
	 */
	private void accept(int position, final AcceptListener callback) {
		// Posts the task id of the row; on success it moves to the new travel screen, and on
		// failure it shows the same toast format as loadData.
		TaskInfo taskInfo = getItem(position);
		HttpRequestParams req = app.getHttpRequestParams();
		req.addMap("taskId", String.valueOf(taskInfo.getId()));
		TaskService.accept(req, new HttpResponseListener<TaskInfo>(context) {
			@Override
			public void handleResult() {
				toStart();
			}

			@Override
			public void onFailure(Result res) {
				app.ShowToast(context.getString(R.string.get_error)
						+ (StringUtils.isNotBlank(res.getMessage()) ? ":"
								+ res.getMessage() : ""));
			}
		});
	}

	public interface AcceptListener {

		void callback(Result<TaskInfo> res);
	}

	/**
	 * Replaces the IndexActivity content with a new NewTravelFragment titled with the app name.
	 */
	private void toStart() {
		((IndexActivity) context).switchConent(new NewTravelFragment(),
				context.getString(R.string.app_name));
	}

	/**
	 * Receives each page fetched by loadData and decides what to do with it.
	 */
	public interface LoadDataListener {

		void resultDataCheck(List<TaskInfo> data);
	}

	public void setLoadDataListener(LoadDataListener loadDataListener) {
		this.loadDataListener = loadDataListener;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
