/*
 * A countdown for a verification-code button. Each tick disables the given TextView and shows the
 * whole seconds left, and onFinish restores the prompt and enables the view again. Callers give
 * the total and the interval in milliseconds and call start.
 */
package com.alvetix.design.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中按钮不可点击并显示剩余秒数，结束后恢复
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Integer division rounds down, so 59800 ms left shows 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新发送");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setEnabled(true);
    }
}
