/*
 * List adapter for the user's orders, tied to an IndexActivity that supplies the App and hosts
 * fragment switching. Rows are inflated once and recycled through an ItemHolder stored as the view
 * tag. Each row shows status, start time, cities, price and mileage. The action buttons are hidden
 * for confirmed-collected or cancelled orders. loadData fetches one page through OrderService and
 * hands the raw list to the registered LoadDataListener, which can then call addData or
 * setLoadEnd. clearData empties the rows and resets the page to 1.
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
import com.alvetix.design.entity.OrderInfo;
import com.alvetix.design.http.HttpRequestParams;
import com.alvetix.design.http.Result;
import com.alvetix.design.http.listener.HttpResponseListener;
import com.alvetix.design.service.OrderService;
import com.alvetix.design.util.BigDecimalUtil;
import com.alvetix.design.util.DateTimeUtil;
import com.alvetix.design.util.enums.TaskStatus;
import com.alvetix.design.view.fragment.NewTravelFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 *  订单列表适配器
 */
public class OrderAdapter extends BaseAdapter {
    /**
     * This stays null until the two-argument constructor or addData supplies a list. getCount
     * treats null as zero rows.
     */
    private List<OrderInfo> orderInfos;
    private Context context;
    private App app;
    private int pageSize = 5;
    private int page = 1;
    private LoadDataListener loadDataListener;

    /**
     * The no-argument constructor leaves context and app null, so getView and loadData work only
     * after the other constructor.
     */
    public OrderAdapter(){
    }

    public  OrderAdapter(Context context,List<OrderInfo> orderInfos){
        this.context = context;
        this.orderInfos = orderInfos;
        // The cast requires the context to be an IndexActivity. Any other Context throws
        // ClassCastException here.
        app = ((IndexActivity)context).getApp();
    }

    /**
     * The list is cleared in place, so a list passed to the constructor is emptied too. page
     * returns to 1.
     */
    public void clearData(){
        if(orderInfos!=null){
            orderInfos.clear();
        }
        page = 1;
    }

    public void addData(List<OrderInfo> orderInfoList){
        if(orderInfos==null){
            orderInfos = new ArrayList<>();
        }
        // A null or empty page is ignored and the current rows stay unchanged.
        if(CollectionUtils.isNotEmpty(orderInfoList)){
            orderInfos.addAll(orderInfoList);
        }
    }

    @Override
    public int getCount() {
        return  orderInfos!=null?orderInfos.size():0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId assume orderInfos is non-null. Because getCount returns 0 for
        // null, the list view does not ask for any position then.
        return orderInfos.get(position);//返回的对象
    }

    @Override
    public long getItemId(int position) {
        return orderInfos.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.frag_order_item, null);
            itemHolder = new ItemHolder();
            itemHolder.orderStatus = (TextView)convertView.findViewById(R.id.order_status);
            itemHolder.orderTime = (TextView)convertView.findViewById(R.id.order_time);
            itemHolder.orderFromCity = (TextView)convertView.findViewById(R.id.order_from_city);
            itemHolder.orderToCity = (TextView)convertView.findViewById(R.id.order_to_city);
            itemHolder.orderPrice = (TextView)convertView.findViewById(R.id.order_price);
            itemHolder.orderMileage = (TextView)convertView.findViewById(R.id.order_mileage);
            itemHolder.continueBut = (Button)convertView.findViewById(R.id.continue_but);
            itemHolder.itemButs = convertView.findViewById(R.id.item_buts);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        OrderInfo orderInfo = (OrderInfo) getItem(position);
        if(orderInfo!=null){
            // An unknown status code makes getByCode return null, and the status text is then
            // empty.
            TaskStatus taskStatus = TaskStatus.getByCode(orderInfo.getOrderStatus());
            itemHolder.orderStatus.setText(taskStatus!=null?taskStatus.getStatusStr():"");
            itemHolder.orderTime.setText(DateTimeUtil.formatDate(orderInfo.getStartTime()));
            itemHolder.orderFromCity.setText(orderInfo.getFromCity()!=null ? orderInfo.getFromCity().getName() : "");
            itemHolder.orderToCity.setText(orderInfo.getToCity()!=null ? orderInfo.getToCity().getName() : "");
            itemHolder.orderPrice.setText(BigDecimalUtil.formatBigDecimal(orderInfo.getPrice())+context.getResources().getString(R.string.priceUnit));
            // A null mileage is shown as "0" followed by the taskUnit text. A mileage of 12 shows
            // "12" followed by that unit.
            itemHolder.orderMileage.setText((orderInfo.getMileage()!=null?String.valueOf(orderInfo.getMileage()):"0")+context.getResources().getString(R.string.taskUnit));
            // Rows are recycled, so both branches set visibility explicitly. Otherwise a GONE set
            // for a finished order would carry over to an active order drawn in the same view.
            if(TaskStatus.isConfirmCollect(orderInfo.getOrderStatus()) || TaskStatus.isCancel(orderInfo.getOrderStatus())){
                itemHolder.itemButs.setVisibility(View.GONE);
            }else{
                itemHolder.itemButs.setVisibility(View.VISIBLE);
                // Every active row's continue button switches IndexActivity to a new
                // NewTravelFragment. The row's order is not passed along.
                itemHolder.continueBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((IndexActivity) context).switchConent(new NewTravelFragment(), context.getString(R.string.app_name));

                    }
                });
            }
        }
        return convertView;
    }


    /**
     * 加载数据
     */
    public void loadData(int pageNumber) {
        HttpRequestParams httpRequestParams = app.getHttpRequestParams();
        // Only the page number given here is sent. The adapter's page field and pageSize are
        // neither read nor changed by this call.
        httpRequestParams.addMap("page",String.valueOf(pageNumber));
        OrderService.getOrderList(httpRequestParams, new HttpResponseListener<OrderInfo>(context) {

            @Override
            public void handleResult() {
                List<OrderInfo> result = getResultList(OrderInfo.class);
                // setLoadDataListener must have been called before a response arrives. The list,
                // empty or not, is passed on unchanged.
                loadDataListener.resultDataCheck(result);
            }

            @Override
            public void onFailure(Result res) {
                app.ShowToast(context.getString(R.string.get_error) + (StringUtils.isNotBlank(res.getMessage())?":"+res.getMessage():"") );
            }
        });

    }

    /**
     * This fetches whatever page currently holds and never advances it. setPage decides which page
     * the next call fetches.
     */
    public void nextLoad(){
        loadData(getPage());
    }

    public void setLoadEnd(){
        // This only shows the end-of-list toast. The rows and the page number are left untouched.
        app.ShowToast(R.string.list_laod_end);
    }

    class ItemHolder {
        TextView orderStatus;
        TextView orderTime;
        TextView orderFromCity;
        TextView orderToCity;
        TextView orderPrice;
        TextView orderMileage;
        Button continueBut;
        View itemButs;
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

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public interface LoadDataListener{
        public void resultDataCheck(List<OrderInfo> orderList);
    }
}
