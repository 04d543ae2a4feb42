/*
 * Names request outcomes; the callbacks store FAIL's name as a Result status.
 */
package com.alvetix.design.http;

/**
 * 描述：请求响应状态
 */
public enum RequsetStatus
{
	OK,
	FAIL,
	ERROR;
}
