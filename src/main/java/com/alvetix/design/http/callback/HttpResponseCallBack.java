/*
 * Receives OkHttp's result for one call and hands it to an HttpListener through that listener's
 * Handler, so all handling happens on the handler's thread. A response is read in full here. Its
 * outcome is packed into a Message whose arg1 is one of the listener's ERROR, SUCCESS or FAIL
 * codes. A network failure is instead posted as a Runnable that builds a failed Result.
 */
package com.alvetix.design.http.callback;

import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.alvetix.design.http.RequsetStatus;
import com.alvetix.design.http.Result;
import com.alvetix.design.http.listener.HttpListener;

import java.io.IOException;

/**
 * Description: http
 */
public class HttpResponseCallBack<T> implements Callback{

    /**
     * Supplies the Handler that every outcome is sent to.
     */
    private HttpListener<T> httpListener;

    private String responseInfo;

    public HttpResponseCallBack() {
    }

    public HttpResponseCallBack(HttpListener<T> httpListener) {
        this.httpListener = httpListener;
    }

    /**
     * A network failure reaches the listener's onFailure, with the error's message, on the
     * listener's handler.
     */
    @Override
    public void onFailure(Request request, final IOException e) {
        httpListener.getHttpHandle().post(new Runnable() {
            @Override
            public void run() {
                Result<T> result = new Result<>();
                result.setStatus(RequsetStatus.FAIL.name());
                result.setMessage(e.getMessage());
                httpListener.onFailure(result);
            }
        });
    }

    @Override
    public void onResponse(final Response response){
        // arg1 picks the branch in the listener's handleMessage, and obj carries the text shown or
        // parsed there.
        Message message = new Message();
        try {
            // Reads the whole body into memory on OkHttp's thread before handing anything over. It
            // is read even for non-2xx answers, but then only the status line text is passed on.
            responseInfo = response.body().string();
            if (response.isSuccessful()) {
                message.arg1 = HttpListener.SUCCESS;
                message.obj = responseInfo;
            } else {
                message.arg1 = HttpListener.FAIL;
                message.obj = "Unexpected code : " + response;
            }
        } catch (IOException e) {
            // A body cut off or timed out is a network failure like any other.
            onFailure(response.request(), e);
            return;
        } catch (Exception e) {
            // Any other exception sends ERROR with no obj, so the listener shows its generic error
            // message.
            message.arg1 = HttpListener.ERROR;
        }
        httpListener.getHttpHandle().sendMessage(message);
    }
}
