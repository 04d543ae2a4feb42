/*
 * Runs the trip form on the index screen. It binds the top form (departure time, origin and
 * destination spinners) and the bottom panels of a NewTravelFragment view, and loads the city
 * list. It then uses TaskService to look up, save, start and cancel the user's task. Each server
 * reply arrives in an HttpResponseListener callback that updates the shared taskInfo field and
 * calls bmStatusSet with one of the three message codes. bmStatusSet sets visibility and
 * enablement from the task status and from whether the current user is the car owner. setFormClick
 * must be called before the click handlers, because it binds the views and the app and
 * indexActivity references they use. Choosing two cities starts a drive-route search, and its
 * result fills the price estimate.
 */
package com.alvetix.design.view.lisenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.alvetix.design.R;
import com.alvetix.design.activity.IndexActivity;
import com.alvetix.design.base.App;
import com.alvetix.design.base.BaseActivity;
import com.alvetix.design.entity.City;
import com.alvetix.design.entity.TaskInfo;
import com.alvetix.design.http.HttpRequestParams;
import com.alvetix.design.http.Result;
import com.alvetix.design.http.listener.HttpResponseListener;
import com.alvetix.design.map.overlay.AMapUtil;
import com.alvetix.design.service.CommonService;
import com.alvetix.design.service.TaskService;
import com.alvetix.design.util.BigDecimalUtil;
import com.alvetix.design.util.DateTimeUtil;
import com.alvetix.design.util.enums.TaskStatus;
import com.alvetix.design.view.fragment.ConfirmFragment;
import com.alvetix.design.view.fragment.NewTravelFragment;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class IndexTopFormClickListener implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Host activity, cast from the BaseActivity passed to setFormClick; its mpDialog is shown
	 * around each request and dismissed in bmStatusSet or in a failure callback.
	 */
	private IndexActivity indexActivity;
	
	private NewTravelFragment selfFragment;
	
	TimePicker timePicker;
	
	DatePicker datePicker;
	
	TextView dateTime;
	
	AlertDialog.Builder builder;
	
	Dialog dialog;
	
	Dialog timeDialog;
	
	View timeView;
	
	Button linkContact;
	
	ImageButton linkContactBut;
	
	Button startTask;
	
	Button locationSource;
	
	Spinner fromCity;
	
	Spinner toCity;
	
	Button cancelTask;
	
	Button closureTask;
	
	Button bmSure;
	
	Button bmSaveCancel;
	
	View bmInfoView;
	
	TextView bmInfoMileage;
	
	TextView bmInfoPrice;
	
	View bmInfoButtons;
	
	
	/**
	 * 任务保存成功
	 */
	public final static int SAVE_TASK_SUCCESS_MSG = 201;
	
	/**
	 * 取消任务成功
	 */
	public final static int CANCEL_TASK_SUCCESS_MSG = 203;
	
	/**
	 * 用户有任务在执行
	 */
	public final static int INIT_TASK_SUCCESS_MSG = 205;
	
	/**
	 * Set at the end of the first setFormClick so views, listeners and the route listener are
	 * bound only once.
	 */
	private boolean initView = false;
	
	private boolean saving = false;
	
	View topForm;
	
	View bottomForm;
	
	TextView bottomPriceShow;
	
	TextView bmMileageShow;
	
	private View view;
	
	private App app;
	
	Calendar cal;

	/**
	 * The user's current task. A null value or a null id means there is no saved task; this
	 * decides whether a route is searched, whether the price is recomputed and which layout
	 * bmStatusSet shows. Save and lookup replies set it and a successful cancel clears it.
	 */
	private TaskInfo taskInfo;
	
	/**
	 * City list from the server. It is kept across setFormClick calls so the request is made only
	 * while the list is empty. Spinner positions are one more than list positions because of the
	 * placeholder entry.
	 */
	List<City> citys;

	
	/**
	 * Builds the departure date/time dialog with a 24-hour clock, preset to today's date and the
	 * current hour. The minute is fixed at 12. Confirming writes "yyyy-MM-dd  HH:mm" with two
	 * spaces, for example "2024-03-05  09:12", and taskSave parses this text back with
	 * DateTimeUtil.parseDate.
	 */
	public void initDateTimePicker(){
		builder = new AlertDialog.Builder(indexActivity);
		timeView = View.inflate(indexActivity, R.layout.date_time_dialog, null);
		datePicker = (DatePicker)timeView.findViewById(R.id.date_picker);
		timePicker = (TimePicker)timeView.findViewById(R.id.time_picker);
		builder.setView(timeView);
		cal=Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// DatePicker months are zero-based, which is why the confirm handler adds one before
		// formatting.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(12);
		builder.setTitle("选取起始时间");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();  
		        sb.append(String.format("%d-%02d-%02d",  
		                datePicker.getYear(),  
		                datePicker.getMonth() + 1,  
		                datePicker.getDayOfMonth()));  
		          
		        sb.append("  ");  
		      
		     
		        sb.append( String.format("%02d:%02d",  
		                timePicker.getCurrentHour(),  
		                timePicker.getCurrentMinute())); 
		        
		        dateTime.setText(sb); 
	            dialog.cancel();  
			}
			
		});
		// Built lazily on the first tap of the time field and then reused, so the pickers keep the
		// values chosen last time.
		timeDialog = builder.create(); 
	}
	
	/**
	 * Binds the view on the first call only, but calls initSaveStatus on every call, so each
	 * attach re-reads the user's task from the server. The activity must be an IndexActivity or
	 * the cast throws ClassCastException.
	 */
	public void setFormClick(BaseActivity activity,View view,NewTravelFragment selfFragment){

		if(!initView){
			this.view = view;
			indexActivity = (IndexActivity) activity;
			app = activity.getApp();
			this.selfFragment = selfFragment;
			topForm = this.view.findViewById(R.id.top_form);
			dateTime = (TextView) this.view.findViewById(R.id.datetime);
			fromCity = (Spinner) this.view.findViewById(R.id.from_city);
			toCity = (Spinner) this.view.findViewById(R.id.to_city);
			dateTime.setOnClickListener(this);
			// Cities kept from an earlier call skip the request and fill the spinners at once.
			if(CollectionUtils.isEmpty(citys)){
				CommonService.getDestination(app.getHttpRequestParams(), new HttpResponseListener<City>(app) {
					@Override
					public void handleResult() {
						citys = getResultList(City.class);
						initDestination();
						// A task restored before the cities came is laid out again on them.
						if(taskInfo != null && taskInfo.getId() != null){
							bmStatusSet(INIT_TASK_SUCCESS_MSG);
						}
					}
					@Override
					public void onFailure(Result res) {
						// The failure toast reuses the save-error text and appends the server
						// message after a colon only when that message is not blank.
						app.ShowToast(indexActivity.getString(R.string.saveTaskError)+(StringUtils.isNotBlank(res.getMessage())?":"+res.getMessage():""));
					}
				});
			}else
				initDestination();
			bottomForm = this.view.findViewById(R.id.bottom_form);
			bottomPriceShow = (TextView) this.view.findViewById(R.id.bm_price_show_text);
			bmMileageShow = (TextView) this.view.findViewById(R.id.bm_mileage_show);
			bmSure =  (Button) this.view.findViewById(R.id.bm_new_task);
			bmSure.setOnClickListener(this);
			bmSaveCancel =  (Button) this.view.findViewById(R.id.bm_new_task_cancel);
			bmSaveCancel.setOnClickListener(this);
			bmInfoView = this.view.findViewById(R.id.bm_info_show);
			bmInfoMileage = (TextView) this.view.findViewById(R.id.bm_info_mileage);
			bmInfoPrice = (TextView) this.view.findViewById(R.id.bm_info_price);
			bmInfoButtons = this.view.findViewById(R.id.bm_info_buttons);
			
			
			startTask = (Button) this.view.findViewById(R.id.bm_start_task);
			linkContact = (Button) this.view.findViewById(R.id.bm_link_driver);
			linkContactBut = (ImageButton) this.view.findViewById(R.id.linkContact);
			cancelTask = (Button) this.view.findViewById(R.id.bm_task_cancel);
			closureTask = (Button) this.view.findViewById(R.id.bm_closuew_task);
			
			startTask.setOnClickListener(this);
			linkContact.setOnClickListener(this);
			linkContactBut.setOnClickListener(this);
			cancelTask.setOnClickListener(this);
			closureTask.setOnClickListener(this);
			locationSource = (Button) this.view.findViewById(R.id.locationSrouce);
			locationSource.setOnClickListener(this);
			// Runs before initSaveStatus below, which shows indexActivity.mpDialog.
			indexActivity.initMyDialog();
			// Route results only recompute the price and mileage when there is no saved task and the
			// search found a path. The estimate is the friendly-length mileage string
			// multiplied by the app's unit price, so a mileage of "12.5" at a unit price of 3 shows
			// 37.5. The BigDecimal constructor throws if the mileage text is not a plain number. The
			// loading dialog is dismissed in every case, a failed search included.
			selfFragment.setDriveRouteSearchedListener(new NewTravelFragment.DriveRouteSearchedListener() {
				@Override
				public void onSearched(DriveRouteResult result,int errorCode) {
					if((taskInfo == null || taskInfo.getId() == null) && errorCode == AMapException.CODE_AMAP_SUCCESS
							&& result != null && CollectionUtils.isNotEmpty(result.getPaths())){
						// Only the first path of the result is used.
						DrivePath drivePath = result.getPaths().get(0);
						// The cast drops the fractional part of the distance before it is turned
						// into friendly text.
						int dis = (int) drivePath.getDistance();
						bottomForm.setVisibility(View.VISIBLE);
						bmSure.setVisibility(View.VISIBLE);
						bmSaveCancel.setVisibility(View.GONE);
						String mileage = AMapUtil.getNumberFriendlyLength(dis);
						BigDecimal price = new BigDecimal(mileage).multiply(app.getUnitPrice());
						bottomPriceShow.setText(String.valueOf(price));
						bmMileageShow.setText(mileage);
					}
					indexActivity.mpDialog.setMessage(indexActivity.getString(R.string.loadingAdd));
					indexActivity.mpDialog.dismiss();
				}
			});
			initView = true;
		}
		// Runs on every call, so the layout follows the server's view of the task each time.
		initSaveStatus();
		
		
	}
	
	@Override
	public void onClick(View v) {

		switch(v.getId()){
			// The time dialog is created on first use, so initDateTimePicker never runs unless
			// this field is tapped.
			case R.id.datetime:
				if(timeDialog == null)
					initDateTimePicker();		
				timeDialog.show();
				break;
			case R.id.bm_new_task:
				// The saving flag is checked before a save request is sent.
				if(!saving)
					taskSave();
				break;
			case R.id.bm_new_task_cancel:
				cancelTask();
				break;
			case R.id.bm_start_task:
				startTask();
				break;
			case R.id.bm_link_driver:
				linkContact();
				break;
			case R.id.bm_task_cancel:
				if(taskInfo != null && taskInfo.getCarOwnerId()!=null && app.checkThisUser(taskInfo.getCarOwnerId()))
					cancelTask();
				else
					cancelTask();
				break;
			case R.id.bm_closuew_task:
				// The closure button opens the confirm screen with the current task.
				toConfirmCollect();
				break;
			case R.id.linkContact:
				linkContact();
				break;
			case R.id.locationSrouce:
				selfFragment.startLocation();
				break;
		}
	}
	
	public void toConfirmCollect(){
		// Passes taskInfo as it is now; the confirm fragment gets no other task data from here.
		indexActivity.switchConent(new ConfirmFragment(taskInfo),indexActivity.getString(R.string.app_name));
	}

	/**
	 * Runs on every spinner selection with searchRoute false, and from bmStatusSet with true.
	 * Logged-out users are sent to login. A placeholder (id 0), a null choice or the same city at
	 * both ends hides the bottom form. Otherwise the camera moves to the origin. A route is
	 * searched when there is no saved task or searchRoute is true. For example, with a saved task,
	 * changing a spinner only moves the camera.
	 */
	public void formClickCall(boolean searchRoute){
		if(app.getLogin()){
			toCitySel = (City) toCity.getSelectedItem();
			fromCitySel = (City) fromCity.getSelectedItem();	
			// Ids are Long objects, so they are compared with equals; 0l is boxed to match the
			// placeholder id set in initDestination.
			if(toCitySel == null || toCitySel.getId().equals(0l) 
					|| fromCitySel == null || fromCitySel.getId().equals(0l) || toCitySel.getId().equals(fromCitySel.getId())){
				bottomForm.setVisibility(View.GONE);
			}else{
				// Latitude and longitude are stored as text; Double.parseDouble throws
				// NumberFormatException if either is not numeric.
				selfFragment.moveCamera(Double.parseDouble(fromCitySel.getLat()),Double.parseDouble(fromCitySel.getLog()));
				if(taskInfo == null || taskInfo.getId() == null || searchRoute){
					// The loading dialog is shown only when there is no saved task; with a saved
					// task, bmStatusSet has already dismissed it before calling here.
					if(taskInfo == null || taskInfo.getId() == null){
						indexActivity.mpDialog.show();
						indexActivity.mpDialog.setMessage(indexActivity.getString(R.string.loadingDriverRoute));
					}
					LatLonPoint mStartPoint = new LatLonPoint(Double.parseDouble(fromCitySel.getLat()),Double.parseDouble(fromCitySel.getLog()));
					LatLonPoint mEndPoint = new LatLonPoint(Double.parseDouble(toCitySel.getLat()),Double.parseDouble(toCitySel.getLog()));
					// 驾车路线
					selfFragment.searchRouteResult(mStartPoint, mEndPoint, selfFragment.ROUTE_TYPE_DRIVE, 0);
				}
			}
		}else{
			indexActivity.toLogin();
		}
			
	}
	
	/**
	 * Last selections, written by both formClickCall and taskSave before they are checked.
	 */
	City fromCitySel;
	City toCitySel;
	
	/**
	 * Checks run in order. First the time text is parsed, so an empty field (as left by a cancel)
	 * shows the departure-time error before any city check. Then the placeholder or missing cities
	 * are checked, then identical cities. Only then is the save sent, with both ids and the time
	 * reformatted by getTenFormatDateTime. On success the returned task becomes taskInfo and the
	 * saved-task layout is shown.
	 */
	public void taskSave(){
		toCitySel = (City) toCity.getSelectedItem();
		fromCitySel = (City) fromCity.getSelectedItem();
		String dateTimeStr = (String) dateTime.getText();
		Date budgetDepartureTime; 
		try {
			budgetDepartureTime = DateTimeUtil.parseDate(dateTimeStr);
		} catch (ParseException e) {
			app.ShowToast(R.string.departureTimeError);
			return;
		}
		if(fromCitySel == null || fromCitySel.getId().equals(0l) || toCitySel == null || toCitySel.getId().equals(0l)){
			app.ShowToast(R.string.originDesSelectError);
		}else if(toCitySel.getId().equals(fromCitySel.getId())){
			app.ShowToast(R.string.originDesError);
		}else{
			HttpRequestParams httpRequestParams = app.getHttpRequestParams();
			httpRequestParams.addMap("originId", String.valueOf(fromCitySel.getId()));
			httpRequestParams.addMap("destinationId", String.valueOf(toCitySel.getId()));
			httpRequestParams.addMap("budgetDepartureTime", String.valueOf(DateTimeUtil.getTenFormatDateTime(budgetDepartureTime)));
			indexActivity.mpDialog.show();
			// Success does not dismiss the loading dialog here; bmStatusSet does so as its first
			// step.
			TaskService.save(httpRequestParams, new HttpResponseListener<TaskInfo>(indexActivity) {
				@Override
				public void handleResult() {
					taskInfo = getResult(TaskInfo.class);
					bmStatusSet(SAVE_TASK_SUCCESS_MSG);
				}
				@Override
				public void onFailure(Result res) {
					app.ShowToast(indexActivity.getString(R.string.saveTaskError)+(StringUtils.isNotBlank(res.getMessage())?":"+res.getMessage():""));
					indexActivity.mpDialog.dismiss();
				}
			});
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * Asks the server for the user's current task and passes the result to the INIT layout. A
	 * reply with no task or no id falls to the no-task branch of bmStatusSet, which shows only the
	 * top form.
	 */
	public void initSaveStatus(){
		HttpRequestParams httpRequestParams = app.getHttpRequestParams();
		indexActivity.mpDialog.show();
		TaskService.getHavingTask(httpRequestParams, new HttpResponseListener<TaskInfo>(indexActivity){
			@Override
			public void handleResult() {
				taskInfo = getResult(TaskInfo.class);	
				bmStatusSet(INIT_TASK_SUCCESS_MSG);
			}
			@Override
			public void onFailure(Result res) {
				app.ShowToast(indexActivity.getString(R.string.get_error)+(StringUtils.isNotBlank(res.getMessage())?":"+res.getMessage():""));
				indexActivity.mpDialog.dismiss();
			}
		});
	}

	
	/**
	 * Needs a non-null taskInfo, since its id is read at once. On success the status is set to
	 * START locally instead of fetching the task again. The layout is then rebuilt through the
	 * INIT path, which also calls formClickCall(true) again.
	 */
	public void startTask(){
		HttpRequestParams httpRequestParams = app.getHttpRequestParams();
		httpRequestParams.addMap("taskId", String.valueOf(taskInfo.getId()));
		indexActivity.mpDialog.show();
		TaskService.startTask(httpRequestParams, new HttpResponseListener<Object>(indexActivity) {
			@Override
			public void handleResult() {
				taskInfo.setStatus(TaskStatus.START.getCode());
				bmStatusSet(INIT_TASK_SUCCESS_MSG);
			}

			@Override
			public void onFailure(Result res) {
				app.ShowToast(indexActivity.getString(R.string.opt_error)+(StringUtils.isNotBlank(res.getMessage())?":"+res.getMessage():""));
				indexActivity.mpDialog.dismiss();
			}
		});
	}
	/**
	 * The confirmation dialog is built once and cached in the dialog field. Its confirm handler
	 * reads taskInfo when it is clicked, not when the dialog is built, so it always cancels
	 * whatever task is current. A successful cancel clears taskInfo and shows the cancelled
	 * layout.
	 */
	public void cancelTask(){
		if(dialog==null){
			AlertDialog.Builder builder = new AlertDialog.Builder(indexActivity);
			builder.setTitle("提  示");
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HttpRequestParams httpRequestParams = app.getHttpRequestParams();
					httpRequestParams.addMap("taskId", String.valueOf(taskInfo.getId()));
					indexActivity.mpDialog.show();
					TaskService.cancel(httpRequestParams, new HttpResponseListener<Object>(indexActivity) {
						@Override
						public void handleResult() {
							taskInfo = null;
							bmStatusSet(CANCEL_TASK_SUCCESS_MSG);
						}
						@Override
						public void onFailure(Result res) {
							app.ShowToast(indexActivity.getString(R.string.cancelTaskError)+(StringUtils.isNotBlank(res.getMessage())?":"+res.getMessage():""));
							indexActivity.mpDialog.dismiss();
						}
					});
				}
			});
			builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// The message body comes from a custom layout, not from setMessage, so the
			// dialog_content text view carries the prompt.
			RelativeLayout layout = (RelativeLayout) View.inflate(indexActivity, R.layout.dialog_context, null);
			TextView textView = (TextView) layout.findViewById(R.id.dialog_content);
			textView.setText("确认取消行程？");
			builder.setView(layout);
			dialog = builder.create();
		}
		dialog.show();
	}
	/**
	 * Dismisses the loading dialog first for every code, then sets visibility for a freshly saved
	 * task, a cancelled task, or a task loaded or restarted from the server.
	 */
	public void bmStatusSet(int status){
		indexActivity.mpDialog.dismiss();
		switch(status){
			case SAVE_TASK_SUCCESS_MSG:
				bottomForm.setVisibility(View.VISIBLE);
				bmSure.setVisibility(View.GONE);
				bmSaveCancel.setVisibility(View.VISIBLE);
				bmInfoView.setVisibility(View.GONE);
				topForm.setVisibility(View.VISIBLE);
				// After a save, route and time are locked until the task is cancelled.
				fromCity.setEnabled(false);
				toCity.setEnabled(false);
				dateTime.setEnabled(false);
				app.ShowToast(R.string.saveTaskSuccess);
				break;
			case CANCEL_TASK_SUCCESS_MSG:
				topForm.setVisibility(View.VISIBLE);
				bottomForm.setVisibility(View.VISIBLE);
				bmSure.setVisibility(View.VISIBLE);
				bmSaveCancel.setVisibility(View.GONE);
				bmInfoView.setVisibility(View.GONE);
				linkContact.setVisibility(View.GONE);
				fromCity.setEnabled(true);
				toCity.setEnabled(true);
				dateTime.setEnabled(true);
				// Clearing the time means taskSave rejects the next save until a new time is
				// picked.
				dateTime.setText("");
				app.ShowToast(R.string.cancelTaskSuccess);
				break;
			case INIT_TASK_SUCCESS_MSG:
				if(taskInfo != null && taskInfo.getId() != null){
					// getCityIndex returns spinner positions, which are shifted by the
					// placeholder; an unknown id selects the placeholder at position 0.
					fromCity.setSelection(getCityIndex(taskInfo.getOriginId()));
					toCity.setSelection(getCityIndex(taskInfo.getDestinationId()));
					dateTime.setEnabled(false);
					dateTime.setText(DateTimeUtil.formatDate(taskInfo.getBudgetDepartureTimeDate()));
					// Mileage text is the stored mileage, or "0" when it is null, followed by the
					// unit string. For example, a mileage of 12 shows "12" plus the unit.
					String mileage = (taskInfo.getBudetMileage()!=null ? String.valueOf(taskInfo.getBudetMileage()):"0")+indexActivity.getResources().getString(R.string.taskUnit);
					bmMileageShow.setText(mileage);
					bmInfoMileage.setText(mileage);
					bottomPriceShow.setText(BigDecimalUtil.formatBigDecimal(taskInfo.getBudgetPrice()));
					bmInfoPrice.setText(BigDecimalUtil.formatBigDecimal(taskInfo.getBudgetPrice())+indexActivity.getResources().getString(R.string.priceUnit));
					// Redraws the route for the saved task. The route listener leaves the stored
					// price and mileage alone because taskInfo has an id.
					formClickCall(true);
					// A new task keeps the editable forms visible with cancel offered. Any other
					// status hides the forms and shows the info panel.
					if(TaskStatus.isNew(taskInfo.getStatus())){
						topForm.setVisibility(View.VISIBLE);
						bottomForm.setVisibility(View.VISIBLE);
						bmSaveCancel.setVisibility(View.VISIBLE);
						bmSure.setVisibility(View.GONE);
						bmInfoView.setVisibility(View.GONE);
						fromCity.setEnabled(false);
						toCity.setEnabled(false);
					}else{//进入行程状态
						topForm.setVisibility(View.GONE);
						bottomForm.setVisibility(View.GONE);
						bmInfoView.setVisibility(View.VISIBLE);
					}
					
					//已接单
					if(TaskStatus.isAccept(taskInfo.getStatus())){
						bmInfoButtons.setVisibility(View.VISIBLE);
						cancelTask.setVisibility(View.VISIBLE);
						if(app.checkThisUser(taskInfo.getCarOwnerId())){//车主可以开始任务
							linkContactBut.setVisibility(View.VISIBLE);
							startTask.setVisibility(View.VISIBLE);
							linkContact.setVisibility(View.GONE);
							closureTask.setVisibility(View.GONE);
						}else{//货主等待开始
							startTask.setVisibility(View.GONE);
							linkContact.setVisibility(View.VISIBLE);
							closureTask.setVisibility(View.GONE);
						}
					}
					if(TaskStatus.isStart(taskInfo.getStatus())){//行程开始
						// The car owner gets the contact image button and no bottom buttons; the
						// other party gets only the closure button.
						if(app.checkThisUser(taskInfo.getCarOwnerId())){//车主，显示更多
							linkContactBut.setVisibility(View.VISIBLE);
							bmInfoButtons.setVisibility(View.GONE);
						}else{//货主，可以结算
							bmInfoButtons.setVisibility(View.VISIBLE);
							closureTask.setVisibility(View.VISIBLE);
							cancelTask.setVisibility(View.GONE);
							startTask.setVisibility(View.GONE);
							linkContact.setVisibility(View.GONE);
						}
					}
					if(TaskStatus.isWaitPay(taskInfo.getStatus())){//等待支付
						if(app.checkThisUser(taskInfo.getCarOwnerId())){//车主，显示更多
							// In the wait-pay state only the non-owner sees the closure button,
							// which leads to the confirm screen.
							bmInfoButtons.setVisibility(View.GONE);
						}else{//货主，可以支付
							bmInfoButtons.setVisibility(View.VISIBLE);
							closureTask.setVisibility(View.VISIBLE);
							cancelTask.setVisibility(View.GONE);
							startTask.setVisibility(View.GONE);
							linkContact.setVisibility(View.GONE);
						}
					}
					if(TaskStatus.isConfirmCollect(taskInfo.getStatus())){
					}
					if(TaskStatus.isCancel(taskInfo.getStatus())){
					}
					
				}else{
					// No saved task: only the route form is shown, until two valid cities trigger
					// a route search.
					topForm.setVisibility(View.VISIBLE);
					bottomForm.setVisibility(View.GONE);
					bmInfoView.setVisibility(View.GONE);
				}
				break;
		}
	}
	
	/**
	 * Fills both spinners with a placeholder of id 0 followed by the cities, so position 0 means
	 * nothing is chosen. When the server list is empty it falls back to CommonService.getCitys. A
	 * selection in either spinner calls formClickCall(false), which re-checks both choices
	 * together.
	 */
	private void initDestination(){
		List<City> startCitys = new ArrayList<City>();
		List<City> endCitys = new ArrayList<City>();
		City defaultCity = new City();
		defaultCity.setId(0l);
		defaultCity.setName(indexActivity.getString(R.string.selectOrigin));
		
		City defaultEndCity = new City();
		defaultEndCity.setId(0l);
		defaultEndCity.setName(indexActivity.getString(R.string.selectDestination));
		
		startCitys.add(defaultCity);
		endCitys.add(defaultEndCity);
		if(CollectionUtils.isNotEmpty(citys)){
			startCitys.addAll(citys);
			endCitys.addAll(citys);
		}else{
			startCitys.addAll(CommonService.getCitys());
			endCitys.addAll(CommonService.getCitys());
		}
		ArrayAdapter<City> adapterFrom = new ArrayAdapter<City>(
				indexActivity.getApplicationContext(), R.layout.my_spinner,startCitys);
			adapterFrom
				.setDropDownViewResource(R.layout.my_spinner_checked);
		
		fromCity.setPrompt(indexActivity.getString(R.string.selectOrigin));
		fromCity.setAdapter(adapterFrom);
		fromCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				formClickCall(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ArrayAdapter<City> adapterTo = new ArrayAdapter<City>(
				indexActivity.getApplicationContext(), R.layout.my_spinner,endCitys);
		adapterTo
				.setDropDownViewResource(R.layout.my_spinner_checked);
		toCity.setPrompt(indexActivity.getString(R.string.selectDestination));
		toCity.setAdapter(adapterTo);
		toCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				formClickCall(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Returns the spinner position for a city id. Counting starts at 1 to skip the placeholder.
	 * For example, with citys [A id 5, B id 9], id 9 returns 2. It searches only citys, and
	 * returns 0 (the placeholder) when the id is absent or the list is empty.
	 */
	private int getCityIndex(Long id){
		int index = 1;
		if(CollectionUtils.isNotEmpty(citys)){
			for(City city:citys){
				if(city.getId().equals(id))
					return index;
				else
					index = index + 1;
			}
			return 0;
		}else{
			return 0;
		}
	}
	
	/**
	 * Linear search of citys by id; returns null when the list is empty or no city matches.
	 */
	private City getCity(Long id){
		if(CollectionUtils.isNotEmpty(citys)){
			for(City city:citys){
				if(city.getId().equals(id))
					return city;
			}
			return null;
		}else{
			return null;
		}
	}
	
	/**
	 * Needs taskInfo and its car owner id to be non-null, since equals is called on that id. When
	 * the current user id equals the car owner id, the driver phone is dialled; otherwise the
	 * owner phone is.
	 */
	private void linkContact(){
		if(taskInfo.getCarOwnerId().equals(app.getUserid())){
			indexActivity.call(taskInfo.getDriverPhone());
		}else{
			indexActivity.call(taskInfo.getOwnerPhone());
		}
	}
}
