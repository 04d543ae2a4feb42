/*
 * Sends GET, POST and PUT requests asynchronously through one shared OkHttp client. Each public
 * method builds a request from HttpRequestParams and enqueues it with an HttpResponseCallBack that
 * wraps the caller's listener. The call returns at once, and the outcome later reaches the
 * listener's handler. GET puts the params in the query string; POST and PUT send them as a
 * form-encoded body. All three append a token and a sole value after the caller's params.
 */
package com.alvetix.design.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.alvetix.design.http.callback.HttpResponseCallBack;
import com.alvetix.design.http.listener.HttpResponseListener;

import java.util.Map;

/**
 * Description: http请求工具类
 */
public class HttpUtil
{

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by every request, so all calls use the same client.
     */
    public static final OkHttpClient client = new OkHttpClient();


    /**
     * get请求
     */
    public static <T> void doGet(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        // The request runs in the background, so doGet returns before any response exists.
        client.newCall(HttpUtil.getGetRequest(httpRequestParams)).enqueue(new HttpResponseCallBack<>(httpCallBack));
    }

    /**
     * post请求
     */
    public static <T> void doPost(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        client.newCall(HttpUtil.getPostRequest(httpRequestParams)).enqueue(new HttpResponseCallBack<>(httpCallBack));
    }

    /**
     * put请求
     */
    public static <T> void doPut(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        client.newCall(HttpUtil.getPutRequest(httpRequestParams)).enqueue(new HttpResponseCallBack<>(httpCallBack));
    }

    /**
     * @Description： 获取get请求
     */
    private static Request getGetRequest(HttpRequestParams httpRequestParams) {
                // OkHttp's HttpUrl.parse returns null for a URL it cannot parse, so the URL must
                // be a well-formed http or https address or newBuilder throws
                // NullPointerException.
                HttpUrl.Builder urlBuilder = HttpUrl.parse(httpRequestParams.getUrl()).newBuilder();
        if (httpRequestParams.getParams() != null && !httpRequestParams.getParams().isEmpty()) {
            for (Map.Entry<String, String> entry : httpRequestParams.getParams().entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // A null token is sent as an empty value, so the parameter is always present. For example,
        // params {a=1}, no token and sole "x" give ?a=1&token=&sole=x. These are appended after
        // the caller's params, so a params entry with the same name is not replaced; both values
        // are sent.
        urlBuilder.addQueryParameter("token", httpRequestParams.getToken() != null ? httpRequestParams.getToken() : "");
        urlBuilder.addQueryParameter("sole", httpRequestParams.getSole());

        return new Request.Builder()
                .url(urlBuilder.build())
                .get()
                .build();
    }

    /**
     * @Description： 获取post请求
     */
    private static Request getPostRequest(HttpRequestParams httpRequestParams) {
        // Unlike GET, the params go in the request body, not the URL.
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        if (httpRequestParams.getParams() != null && !httpRequestParams.getParams().isEmpty()) {
            for (Map.Entry<String, String> entry : httpRequestParams.getParams().entrySet()) {
                formEncodingBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        // Runs after the loop, so token and sole follow the caller's params in the body.
        addTokenAndSole(httpRequestParams, formEncodingBuilder);


        RequestBody formBody = formEncodingBuilder.build();
        return new Request.Builder()
                .url(httpRequestParams.getUrl())
                .post(formBody)
                .build();
    }

    /**
     * @Description： 获取put请求
     */
    private static Request getPutRequest(HttpRequestParams httpRequestParams) {
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        if (httpRequestParams.getParams() != null && !httpRequestParams.getParams().isEmpty()) {
            for (Map.Entry<String, String> entry : httpRequestParams.getParams().entrySet()) {
                formEncodingBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        addTokenAndSole(httpRequestParams, formEncodingBuilder);


        RequestBody formBody = formEncodingBuilder.build();
        return new Request.Builder()
                .url(httpRequestParams.getUrl())
                .put(formBody)
                .build();
    }

    /**
     * @Description:  设置token sole
     */
    private static void addTokenAndSole(HttpRequestParams httpRequestParams, FormEncodingBuilder formEncodingBuilder)
    {
        // Uses the same null-token rule as the GET query string.
        formEncodingBuilder.add("token", httpRequestParams.getToken() != null ? httpRequestParams.getToken() : "");
        formEncodingBuilder.add("sole", httpRequestParams.getSole());
    }

}
