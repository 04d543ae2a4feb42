/*
 * Supplies a fixed two-city list and one static wrapper per server endpoint. Each wrapper follows
 * the same steps. It substitutes a fresh HttpRequestParams when given null, overwrites its URL
 * with HOST joined to a path constant from Constants, then hands params and listener to HttpUtil.
 * Login, logout and account info are sent as POST. Verification code, destination, agreement,
 * service phone, update and unit price are sent as GET. Type T is only passed through to the
 * listener.
 */
package com.alvetix.design.service;

import com.alvetix.design.entity.City;
import com.alvetix.design.http.HttpRequestParams;
import com.alvetix.design.http.HttpUtil;
import com.alvetix.design.http.listener.HttpResponseListener;

import java.util.ArrayList;
import java.util.List;

import static com.alvetix.design.util.Constants.*;

public class CommonService {
    /**
     * Builds a new list on each call, so callers may change it freely. The entries carry ids 1 and
     * 2, with latitude and log kept as decimal strings.
     */
    public static List<City> getCitys() {
        List<City> citys = new ArrayList<City>();

        City city = new City();
        city.setId(1L);
        city.setName("成都");
        city.setLat("30.82117919");
        city.setLog("104.15966034");
        citys.add(city);

        City city1 = new City();
        city1.setId(2L);
        city1.setName("洋县");
        city1.setLat("33.20025439");
        city1.setLog("107.56452084");
        citys.add(city1);

        return citys;
    }

    public static<T> void login(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        // A null argument is allowed, and the wrapper then sends a request with only the URL set.
        // A non-null argument is changed in place, so any URL the caller set is replaced.
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        // For example, LOGIN_URI is VERSION plus /login, giving HOST followed by /zkv1/login.
        httpRequestParams.setUrl(HOST.concat(LOGIN_URI));
        HttpUtil.doPost(httpRequestParams, httpCallBack);
    }

    public static<T>  void getVerify(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(GET_VERIFY_URI));
        HttpUtil.doGet(httpRequestParams, httpCallBack);
    }

    public static<T>  void logout(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(LOGOUT_URI));
        HttpUtil.doPost(httpRequestParams, httpCallBack);
    }
    /**
     * Despite the get prefix, this endpoint is sent with doPost, not doGet.
     */
    public static<T>  void getUserInfo(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(GET_ACCOUNT));
        HttpUtil.doPost(httpRequestParams, httpCallBack);
    }

    public static<T>  void getDestination(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(DESTINATION));
        HttpUtil.doGet(httpRequestParams, httpCallBack);
    }
    public static<T>  void getAgrement(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(USE_AGREMENT));
        HttpUtil.doGet(httpRequestParams, httpCallBack);
    }

    public static<T>  void getServerPhone(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(SERVER_PHONE));
        HttpUtil.doGet(httpRequestParams, httpCallBack);
    }
    /**
     * Called by UpdateCustomer.checkUpdate, whose listener reads the reply as update information.
     */
    public static<T>  void getServerUpdate(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(UPDATE));
        HttpUtil.doGet(httpRequestParams, httpCallBack);
    }

    /**
     * The path is PRICE_BASE, that is VERSION followed by /task/unit_price.
     */
    public static<T> void getPriceBase(HttpRequestParams httpRequestParams, HttpResponseListener<T> httpCallBack) {
        if(httpRequestParams == null){
            httpRequestParams = new HttpRequestParams();
        }
        httpRequestParams.setUrl(HOST.concat(PRICE_BASE));
        HttpUtil.doGet(httpRequestParams, httpCallBack);
    }

}
