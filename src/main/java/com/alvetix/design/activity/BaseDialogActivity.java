/*
 * Shows a pushed message as a title-less dialog-style screen. It reads a serializable PushInfo
 * from the starting intent's "pushInfo" extra, fills the title and summary views, and wires
 * confirm and cancel. Without that extra it finishes at once, so callers must put a PushInfo under
 * that key. Confirm opens IndexActivity and closes this screen only when App reports a logged-in
 * user; otherwise the tap does nothing.
 */
package com.alvetix.design.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alvetix.design.R;
import com.alvetix.design.base.App;
import com.alvetix.design.entity.PushInfo;
import com.alvetix.design.util.ExitApplication;

/**
 * 消息推送BaseDialog
 */
public class BaseDialogActivity extends Activity {
    App app = null;

    BaseDialogActivity _selfActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_show);
        // Kept so the anonymous listeners below can reach the activity, since this inside them
        // refers to the listener.
        _selfActivity = this;
        ExitApplication.getInstance().addActivity(_selfActivity);
        app = (App) getApplication();
        PushInfo pushInfo = (PushInfo) getIntent().getSerializableExtra("pushInfo");
        if (pushInfo != null) {
            TextView messageTitle = (TextView) findViewById(R.id.messageTitle);
            TextView messageContent = (TextView) findViewById(R.id.messageContent);
            TextView messageConfirm = (TextView) findViewById(R.id.messageConfirm);
            TextView messageCancel = (TextView) findViewById(R.id.messageCancel);
            messageTitle.setText(pushInfo.getTitle());
            messageContent.setText(pushInfo.getSummary());
            messageConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no user is logged in, the dialog stays open and only cancel closes it.
                    if (app.getLogin()) {
                        _selfActivity.startActivity(new Intent(_selfActivity, IndexActivity.class));
                        _selfActivity.finish();
                    }
                }
            });
            messageCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _selfActivity.finish();
                }
            });
        } else {
            this.finish();
        }
    }
}
