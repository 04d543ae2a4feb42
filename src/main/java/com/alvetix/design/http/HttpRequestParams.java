/*
 * Collects what one HTTP request needs: the url, the token, the sole value and a map of named
 * string parameters. addMap creates the map on first use, so getParams returns null when no
 * parameter was added, and adding a key again replaces its earlier value.
 */
package com.alvetix.design.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: http请求参数
 */
public class HttpRequestParams
{
    private String url;

    private String token;

    private String sole;

    private Map<String, String> params;

    public void addMap(String key, String value)
    {
        if (params == null)
        {
            // A HashMap keeps no insertion order, so the parameters come out in no fixed order.
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getSole()
    {
        return sole;
    }

    public void setSole(String sole)
    {
        this.sole = sole;
    }

    public Map<String, String> getParams()
    {
        return params;
    }
}
