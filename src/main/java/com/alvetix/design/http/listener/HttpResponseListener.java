/*
 * Base listener that turns a server reply into either handleResult or onFailure.
 * HttpResponseCallBack sends a Message to this listener's handler. On SUCCESS, formatResponse
 * pulls the inner "response" string from the reply and parses it into jsonObject. It then checks
 * for the logout code and the status field. Subclasses implement handleResult and read the payload
 * from jsonObject with getResult or getResultList. That jsonObject is set only just before
 * handleResult runs. FAIL and ERROR messages become a toast, so the context must be set for those
 * cases.
 */
package com.alvetix.design.http.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.alvetix.design.R;
import com.alvetix.design.activity.LoginActivity;
import com.alvetix.design.base.BaseActivity;
import com.alvetix.design.http.CipherType;
import com.alvetix.design.http.HttpResponseStatus;
import com.alvetix.design.http.RequsetStatus;
import com.alvetix.design.http.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Description: 默认http请求响应
 */
public abstract class HttpResponseListener<T> implements HttpListener<T> {

    private String responseInfo;

    private CipherType cipherType = CipherType.AES;

    private JSONObject jsonObject;

    private Context context;

    /**
     * Android binds a Handler made with no arguments to the Looper of the thread that creates it.
     * So this listener must be built on a Looper thread, usually the main thread, where the toasts
     * and callbacks then run.
     */
    private Handler httpHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (SUCCESS == msg.arg1) {
                responseInfo = msg.obj.toString();
                formatResponse();
            } else if (FAIL == msg.arg1) {
                responseInfo = msg.obj.toString();
                Toast.makeText(context, responseInfo, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.sysError), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public HttpResponseListener()
    {
    }

    public HttpResponseListener(Context context)
    {
        this.context = context;
    }

    @Override
    public Handler getHttpHandle()
    {
        return httpHandle;
    }
    //从请求的返回值中去除状态，可能的错误信息，及请求的特殊代码如：200007 登陆失效
    private void formatResponse()
    {
            // The reply is expected to wrap the real payload as a string under "response"; a
            // missing or blank value stops processing silently.
            responseInfo = getContent(responseInfo, cipherType);
            if(StringUtils.isNoneBlank(responseInfo))
            {
                jsonObject = JSONObject.parseObject(responseInfo);
                if(checkLogin())
                {
                    // The status must be present and numeric, or Integer.parseInt throws
                    // NumberFormatException. For example, {"status":"1","content":{...}} calls
                    // handleResult. {"status":"0","message":"m","code":"c"} calls onFailure with
                    // FAIL, "m" and "c".
                    if(jsonObject != null && HttpResponseStatus.isSuccess(Integer.parseInt(jsonObject.getString(STATUS_FIELD))))
                    {
                        handleResult();
                    }
                    else
                    {
                        Result<T> result = new Result<>();
                        result.setStatus(RequsetStatus.FAIL.name());
                        result.setMessage(jsonObject.getString(MESSAGE_FIELD));
                        result.setCode(jsonObject.getString(CODE_FIELD));
                        onFailure(result);
                    }
                }
            }
    }

    private boolean checkLogin()
    {
        if(jsonObject != null)
        {
            String resCode = jsonObject.getString(CODE_FIELD);
            if(LOGOUT_CODE.equals(resCode))
            {
                // The logout code redirects only when the context is a BaseActivity. The activity
                // is then finished and neither handleResult nor onFailure runs. With any other
                // context, checkLogin returns true and the status field decides.
                if(context instanceof BaseActivity)
                {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity)context).finish();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Valid only after formatResponse has set jsonObject, such as inside handleResult; it returns
     * null when "content" is missing or blank.
     */
    public T getResult(Class<T> t)
    {
        T result = null;
        if(StringUtils.isNoneBlank(jsonObject.getString(RESPONSE_FIELD)))
        {
            result = jsonObject.getObject(RESPONSE_FIELD, t);
        }
        return result;
    }
    public List<T> getResultList(Class<T> t)
    {
        List<T> result = null;
        if(StringUtils.isNoneBlank(jsonObject.getString(RESPONSE_FIELD)))
        {
            JSONArray jsonArray = jsonObject.getJSONArray(RESPONSE_FIELD);
            result = castList(jsonArray, t);
        }
        return result;
    }
    /**
     * Flattens nested arrays into one list and skips null elements. For example, [[{x},{y}], null,
     * {z}] yields three objects. JSONObject elements are mapped to t, and other values go through
     * TypeUtils.castToJavaBean. An empty array gives an empty list, whereas a blank "content"
     * makes getResultList return null.
     */
    private <T> List<T> castList(JSONArray jsonArray, Class<T> t) {
        List<T> array = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(jsonArray))
        {
            for(Object item :  jsonArray)
            {
                if(item != null)
                {
                    if(item instanceof JSONObject)
                    {
                        array.add(JSON.toJavaObject((JSONObject) item, t));
                    }
                    else if(item instanceof JSONArray)
                    {
                        List<T> result = castList((JSONArray) item, t);
                        if(result != null && !result.isEmpty())
                        {
                            array.addAll(result);
                        }
                    }
                    else
                    {
                        array.add(TypeUtils.castToJavaBean(item, t));
                    }
                }
            }
        }
        return array;
    }
    /**
     * @Description：获取响应具体值
     */
    private String getContent(String responseInfo, CipherType cipherType)
    {
       // If parsing yields null, the empty content is rejected by the blank check in
       // formatResponse. The cipherType argument does not affect the result.
       JSONObject json = JSONObject.parseObject(responseInfo);
       String content = "";
       if(json != null)
       {
           content = json.getString(RESPONSE_AES_FIELD);
       }
        return content;
    }



}
