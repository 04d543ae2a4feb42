/*
 * Single static call that fetches the tasks the account has accepted: it fills in empty parameters
 * when given null, points the URL at MY_ACCEPT_ORDER on HOST, and sends a GET.
 */
package com.alvetix.design.service;

import com.alvetix.design.http.HttpRequestParams;
import com.alvetix.design.http.HttpUtil;
import com.alvetix.design.http.listener.HttpResponseListener;

import static com.alvetix.design.util.Constants.*;

public class OrderService {
    public static<T> void getOrderList(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(MY_ACCEPT_ORDER));
        HttpUtil.doGet(httpRequestParams, httpCallBack);
    }
}
