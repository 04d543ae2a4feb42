/*
 * Static calls for the task life cycle on the server, each setting HOST plus a task path on the
 * given or a fresh HttpRequestParams and passing the result to the listener. Reads use GET,
 * creating and accepting a task use POST, and cancelling, starting and finishing use PUT, so a
 * change of method on the server must be mirrored in the matching HttpUtil call here.
 */
package com.alvetix.design.service;

import com.alvetix.design.http.HttpRequestParams;
import com.alvetix.design.http.HttpUtil;
import com.alvetix.design.http.listener.HttpResponseListener;

import static com.alvetix.design.util.Constants.*;

public class TaskService {
    public static<T> void getTaskInfos(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(GET_TASK_LIST_URI));
        HttpUtil.doGet(httpRequestParams, httpCallBack);
    }

    /**
     * Sends to the same GET_TASK_LIST_URI path as getTaskInfos, so any difference between the two
     * lists comes only from the parameters the caller supplies.
     */
    public static<T> void getResultTaskInfos(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(GET_TASK_LIST_URI));
        HttpUtil.doGet(httpRequestParams, httpCallBack);
    }

    /**
     * Fetches the task currently in progress, from the task/current path.
     */
    public static<T> void getHavingTask(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(GET_HAVING_TASK));
        HttpUtil.doGet(httpRequestParams, httpCallBack);
    }

    public static<T> void save(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(SAVE_TASK));
        HttpUtil.doPost(httpRequestParams, httpCallBack);
    }

    /**
     * Cancel changes an existing task, so it uses PUT like startTask and confirmCollect rather
     * than the POST of save and accept.
     */
    public static<T> void  cancel(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(TASK_CANCEL));
        HttpUtil.doPut(httpRequestParams, httpCallBack);
    }

    public static<T> void  accept(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(ACCEPT_TASK));
        HttpUtil.doPost(httpRequestParams, httpCallBack);
    }

    public static<T> void  startTask(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(START_TASK));
        HttpUtil.doPut(httpRequestParams, httpCallBack);
    }

    /**
     * Despite its name, this marks a task finished: it sends a PUT to CONFIRM_COLLECT_TASK, whose
     * path ends in task/finish.
     */
    public static<T> void  confirmCollect(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(CONFIRM_COLLECT_TASK));
        HttpUtil.doPut(httpRequestParams, httpCallBack);
    }


}
