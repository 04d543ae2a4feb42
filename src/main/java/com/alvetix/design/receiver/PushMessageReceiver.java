/*
 * Turns every push notification into a dialog. onNotification wraps the title and summary in a
 * PushInfo under the "pushInfo" extra and starts BaseDialogActivity; extraMap is not read.
 */
package com.alvetix.design.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alvetix.design.activity.BaseDialogActivity;
import com.alvetix.design.entity.PushInfo;

import java.util.Map;

/**
 * 收到推送通知时弹出消息对话框
 */
public class PushMessageReceiver extends MessageReceiver {

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Intent intent = new Intent(context, BaseDialogActivity.class);
        intent.putExtra("pushInfo", new PushInfo(title, summary));
        // The context passed to a receiver is not an Activity, so starting an activity from it
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
