package com.alvetix.design.http.listener;

import android.os.Handler;
import android.os.Message;

import com.alvetix.design.http.Result;

/**
 * Description: Http请求响应接口
 */
public interface HttpListener<T>
{

    /**
     * An interface field, so it is shared and static; implementations supply their own handler
     * through getHttpHandle.
     */
    Handler httpHandle = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        }
    };

    /**
     * arg1 codes of the Message that HttpResponseCallBack sends: an answer it could not handle, a
     * 2xx answer, any other status.
     */
    int ERROR = 0;

    public int SUCCESS = 1;

    int FAIL = 2;

    String CODE_FIELD = "code";

    /**
     * A code field equal to this value triggers the redirect to the login screen.
     */
    String LOGOUT_CODE = "200007";

    /**
     * 响应状态代码
     */
    public static final String	STATUS_FIELD				= "status";

    /**
     * 响应文本消息
     */
    public static final String	MESSAGE_FIELD               = "message";

    /**
     * 响应参数
     */
    public static final String	RESPONSE_FIELD				= "content";

    /**
     * 响应参数 aes解密
     */
    public static final String	RESPONSE_AES_FIELD				= "response";

    /**
     * 请求成功返回后的处理
     */
    void handleResult();

    /**
     * 请求过程异常的处理
     */
    void onFailure(Result result);

    /**
     * The handler that HttpResponseCallBack posts its Message to.
     */
    Handler getHttpHandle();

}
