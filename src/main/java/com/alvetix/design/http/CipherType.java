package com.alvetix.design.http;

/**
 * Description: 加密方式枚举类型
 */
public enum CipherType
{
    /**
     * AES加密
     */
    AES,
    /**
     * RSA加密
     */
    REA,
    /**
     * MD5加密 解密
     */
    MD5
}
