/*
 * Shows the user agreement inside IndexActivity. It inflates the agreement layout, hides its
 * return button and asks CommonService for the text using the app's request parameters. On success
 * the content is parsed as HTML into the TextView. On failure a toast shows the get_error string,
 * plus the server message when that is not blank.
 */
package com.alvetix.design.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvetix.design.R;
import com.alvetix.design.activity.IndexActivity;
import com.alvetix.design.base.App;
import com.alvetix.design.entity.UseAgrement;
import com.alvetix.design.http.Result;
import com.alvetix.design.http.listener.HttpResponseListener;
import com.alvetix.design.service.CommonService;

import org.apache.commons.lang3.StringUtils;

/**
 * 菜单中的用户协议页面
 */
public class UseAgrementFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent ignores the root's layout_ attributes; the fragment manager
        // attaches the returned view to the container.
        View view = inflater.inflate(R.layout.agrement, null);
        // 标题栏已有菜单按钮，不需要返回
        view.findViewById(R.id.agrement_return).setVisibility(View.GONE);
        final TextView textView = (TextView) view.findViewById(R.id.agrement_text);
        // The cast works only inside IndexActivity and throws ClassCastException in any other
        // host.
        final IndexActivity indexActivity = (IndexActivity) getActivity();
        final App app = indexActivity.getApp();
        CommonService.getAgrement(app.getHttpRequestParams(), new HttpResponseListener<UseAgrement>(indexActivity) {
            @Override
            public void handleResult() {
                // A null result leaves the TextView as it was inflated.
                UseAgrement useAgrement = getResult(UseAgrement.class);
                if (useAgrement != null) {
                    textView.setText(Html.fromHtml(useAgrement.getContent()));
                }
            }

            @Override
            public void onFailure(Result res) {
                // For a message "timeout" the toast reads the get_error text followed by
                // ":timeout"; a blank message adds nothing.
                app.ShowToast(indexActivity.getString(R.string.get_error) + (StringUtils.isNotBlank(res.getMessage()) ? ":" + res.getMessage() : ""));
            }
        });
        return view;
    }
}
