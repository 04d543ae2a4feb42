package com.alvetix.design.http.callback;

/**
 * Currently holds no members.
 */
public class Constants
{
}
