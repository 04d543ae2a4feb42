/*
 * Maps the two user roles, driver and car owner, to the integer codes 1 and 2, with a lookup and
 * one check per role.
 */
package com.alvetix.design.util.enums;

/**
 * 用户角色
 */
public enum UserType {

    DRIVER(1), CAR_OWNER(2);

    private int code;

    UserType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Any code other than 1 or 2 yields null. A null code throws when it is unboxed.
     */
    public static UserType getByCode(Integer code) {
        for (UserType status : UserType.values()) {
            if (status.getCode() == code.intValue()) {
                return status;
            }
        }
        return null;
    }

    /**
     * 是否是司机角色
     */
    public static boolean isDriver(Integer code) {
        return DRIVER.getCode() == code.intValue();
    }

    /**
     * 是否是车辆拥有者角色
     */
    public static boolean isCarOwner(Integer code) {
        return CAR_OWNER.getCode() == code.intValue();
    }
}
