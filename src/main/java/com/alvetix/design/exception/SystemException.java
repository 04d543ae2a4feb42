package com.alvetix.design.exception;

/**
 * Title:SystemException
 * Description:  系统异常类
 */
public class SystemException extends Exception
{

}
