/*
 * Shows the price and mileage of a trip task and, on button press, sends a confirm-collect request
 * for that task's id. The task comes from the constructor or is read back from the arguments in
 * onCreate, and onCreateView fills the views and wires the button. A successful request replaces
 * the content with a fresh order list through the host IndexActivity, and a failed one shows a
 * toast. The host must be an IndexActivity, since onCreateView casts getActivity and takes the App
 * from it.
 */
package com.alvetix.design.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.apache.commons.lang3.StringUtils;

/**
 * 确认完成页面
 */
public class ConfirmFragment extends Fragment {

    private TextView orderPrice;

    private TextView orderMileage;

    private Button confirmCollectBut;

    /**
     * Restored from the "taskInfo" argument in onCreate. It stays null when the fragment was built
     * without arguments, and then the price and mileage views are left unset.
     */
    private TaskInfo taskInfo;

    private IndexActivity indexActivity;

    private App app;

    public ConfirmFragment() {
        super();
    }

    /**
     * This constructor also keeps taskInfo in the arguments, so a fragment that the system rebuilds
     * with the no-argument constructor reads it back in onCreate.
     */
    public ConfirmFragment(TaskInfo taskInfo) {
        super();
        this.taskInfo = taskInfo;
        Bundle arguments = new Bundle();
        arguments.putSerializable("taskInfo", taskInfo);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            taskInfo = (TaskInfo) getArguments().getSerializable("taskInfo");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View matchView = inflater.inflate(R.layout.collect_confirm, null);
        // The cast gives access to getApp and switchConent, which the click handler and
        // confirmSuccess both rely on.
        indexActivity = (IndexActivity) getActivity();
        orderPrice = (TextView) matchView.findViewById(R.id.order_price);
        orderMileage = (TextView) matchView.findViewById(R.id.order_mileage);
        confirmCollectBut = (Button) matchView.findViewById(R.id.confirm_collect_but);
        // 显示确认信息
        if (taskInfo != null) {
            orderPrice.setText(BigDecimalUtil.formatBigDecimal(taskInfo.getBudgetPrice()));
            // A null budget mileage is shown as "0", substituted into the confirm_mileage_str
            // format string.
            orderMileage.setText(String.format(getString(R.string.confirm_mileage_str), taskInfo.getBudetMileage() != null ? String.valueOf(taskInfo.getBudetMileage()) : "0"));
        }

        app = indexActivity.getApp();
        confirmCollectBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request parameters are taken from the App, and the task id is added to them
                // as a string under "taskId".
                HttpRequestParams httpRequestParams = app.getHttpRequestParams();
                httpRequestParams.addMap("taskId", String.valueOf(taskInfo.getId()));
                // The listener is typed Boolean. handleResult hands control to confirmSuccess, and
                // onFailure reports the error.
                TaskService.confirmCollect(httpRequestParams, new HttpResponseListener<Boolean>(app) {

                    @Override
                    public void handleResult() {
                        confirmSuccess();
                    }

                    @Override
                    public void onFailure(Result res) {
                        // The toast is the sysError text, followed by ":" and the server message
                        // only when that message is not blank. For example, an empty message
                        // yields the sysError text alone.
                        app.ShowToast(indexActivity.getString(R.string.sysError) + (StringUtils.isNotBlank(res.getMessage()) ? ":" + res.getMessage() : ""));
                    }
                });
            }
        });
        return matchView;
    }

    public void confirmSuccess() {
        // A new MyOrderFragment loads its first page in onCreateView, so the confirmed order shows
        // up in a freshly fetched list titled with app_name.
        indexActivity.switchConent(new MyOrderFragment(), indexActivity.getString(R.string.app_name));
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
