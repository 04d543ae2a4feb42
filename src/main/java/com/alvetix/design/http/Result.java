/*
 * Carries the status, message and code of a server reply. isSuccess compares status with the name
 * of RequsetStatus.OK, so the match is exact and case-sensitive, and a null status gives false
 * instead of throwing.
 */
package com.alvetix.design.http;

/**
 * Description: 请求结果
 */
public class Result<T>
{
    private String status;

    private String message;

    private String code;

    public boolean isSuccess()
    {
        return RequsetStatus.OK.name().equals(status);
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }
}
