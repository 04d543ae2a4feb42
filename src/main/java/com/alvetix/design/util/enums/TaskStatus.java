/*
 * Lists the states a trip task moves through, each pairing an integer code (100001 to 100006 in
 * declaration order) with a display label, and maps stored codes back to constants. getByCode
 * scans every constant and returns null when no code matches, while each isX helper compares the
 * given code against one fixed constant.
 */
package com.alvetix.design.util.enums;

/**
 * 行程状态
 */
public enum TaskStatus {

    NEW(100001, "已发布"), ACCEPT(100002, "已接单"), START(100003, "行程中"), WAIT_PAY(100004, "待支付"), CONFIRM_COLLECT(100005, "已完成"),CANCEL(100006,"已取消");

    private int code;

    private String statusStr;

    TaskStatus(int code, String statusStr) {
        this.code = code;
        this.statusStr = statusStr;
    }

    public int getCode() {
        return code;
    }

    public String getStatusStr() {
        return statusStr;
    }

    /**
     * For example, getByCode(100004) returns WAIT_PAY and getByCode(100007) returns null. A null
     * code throws NullPointerException on unboxing rather than returning null.
     */
    public static TaskStatus getByCode(Integer code) {
        for (TaskStatus status : TaskStatus.values()) {
            if (status.getCode() == code.intValue()) {
                return status;
            }
        }
        return null;
    }

    public static boolean isNew(Integer code) {
        return NEW.getCode() == code.intValue();
    }

    public static boolean isAccept(Integer code) {
        return ACCEPT.getCode() == code.intValue();
    }

    public static boolean isStart(Integer code) {
        return START.getCode() == code.intValue();
    }

    public static boolean isWaitPay(Integer code) {
        return WAIT_PAY.getCode() == code.intValue();
    }

    public static boolean isConfirmCollect(Integer code) {
        return CONFIRM_COLLECT.getCode() == code.intValue();
    }
    
    public static boolean isCancel(Integer code) {
        return CANCEL.getCode() == code.intValue();
    }
}
