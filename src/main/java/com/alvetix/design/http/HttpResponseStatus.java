/*
 * Maps a reply's integer status code to FAIL (0) or SUCCESS (1), so callers can test a parsed
 * status against these values.
 */
package com.alvetix.design.http;

/**
 * Description: Http响应状态
 */
public enum HttpResponseStatus
{
    // 失败
    FAIL(0),
    // 成功
    SUCCESS(1);

    private int code;

    HttpResponseStatus(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    /**
     * Returns null when no constant has the code; a null code throws NullPointerException because
     * it is unboxed to compare.
     */
    public static HttpResponseStatus getByCode(Integer code)
    {
        for (HttpResponseStatus item : HttpResponseStatus.values())
        {
            if (item.getCode() == code)
            {
                return item;
            }
        }
        return null;
    }

    public static boolean isSuccess(Integer code)
    {
        return SUCCESS.getCode() == code;
    }

}
