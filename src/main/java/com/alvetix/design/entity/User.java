/*
 * Holds the logged-in user: an id, a phone number, a token string and a list of integer type
 * codes. AppTestBase.login builds one and hands it to App.loginSet. Because userType is a List,
 * one user can carry several type codes at once, and the list is null until set.
 */
package com.alvetix.design.entity;

import java.util.List;

/**
 * 登录用户
 */
public class User {
    private Long userId;
    private String userPhone;
    private String token;
    private List<Integer> userType;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<Integer> getUserType() {
        return userType;
    }

    public void setUserType(List<Integer> userType) {
        this.userType = userType;
    }
}
