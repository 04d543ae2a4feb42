/*
 * Base holder for an App, an Activity and the request parameters that service code sends; the
 * two-argument constructor fills all three at once, while the no-argument one leaves every field
 * null.
 */
package com.alvetix.design.service;

import android.app.Activity;

import com.alvetix.design.base.App;
import com.alvetix.design.http.HttpRequestParams;

public class BaseService {
    public BaseService(){

    }

    /**
     * The application must be non-null, because its request parameters are read here.
     */
    public BaseService(Activity activity, App application){
        this.app = application;
        this.activity=activity;
        this.httpRequestParams = application.getHttpRequestParams();
    }

    private App app;

    private Activity activity;

    public HttpRequestParams httpRequestParams;

    public HttpRequestParams getHttpRequestParams() {
        return httpRequestParams;
    }

    public void setHttpRequestParams(HttpRequestParams httpRequestParams) {
        this.httpRequestParams = httpRequestParams;
    }

}
