/*
 * Shows the registration user agreement. On creation it registers with ExitApplication, wires the
 * back icon to close the screen, then asks CommonService for the agreement text asynchronously.
 * The response listener either fills the text view with the returned content or shows a toast
 * describing the failure.
 */
package com.alvetix.design.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvetix.design.R;
import com.alvetix.design.base.App;
import com.alvetix.design.entity.UseAgrement;
import com.alvetix.design.http.Result;
import com.alvetix.design.http.listener.HttpResponseListener;
import com.alvetix.design.service.CommonService;
import com.alvetix.design.util.ExitApplication;

import org.apache.commons.lang3.StringUtils;

/**
 * 注册用户协议
 */
public class AgrementActivity extends Activity {
    App app = null;
    private ImageView returnView;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agrement);
        ExitApplication.getInstance().addActivity(this);
        // The application object is cast to App because the request parameters and the toast
        // helper both come from it.
        app = (App) getApplication();
        returnView = (ImageView) findViewById(R.id.agrement_return);
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgrementActivity.this.finish();
            }
        });
        textView = (TextView) findViewById(R.id.agrement_text);
        //获取数据
        CommonService.getAgrement(app.getHttpRequestParams(), new HttpResponseListener<UseAgrement>(app) {
            @Override
            public void handleResult() {
                UseAgrement useAgrement = getResult(UseAgrement.class);
                if (useAgrement != null) {
                    // The content is parsed as HTML, so markup in the server text becomes styling
                    // rather than literal tags; a null result leaves the view empty.
                    textView.setText(Html.fromHtml(useAgrement.getContent()));
                }
            }

            @Override
            public void onFailure(Result res) {
                // A blank server message shows only the get_error string with no trailing colon; a
                // message such as "timeout" is appended after a colon.
                app.ShowToast(getString(R.string.get_error) + (StringUtils.isNotBlank(res.getMessage()) ? ":" + res.getMessage() : ""));
            }
        });
    }
}
