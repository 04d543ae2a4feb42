/*
 * Asks the server for update information and compares its version with the installed version name.
 * When the server's version is higher, it offers an update dialog that cannot be cancelled.
 * checkUpdate starts the request, its listener passes the result to checkVersion, and checkVersion
 * calls showUpdataDialog. Confirming shows the host activity's progress dialog and starts
 * UpdateService with the download address. The confirm path casts act to IndexActivity, so it
 * needs that activity.
 */
package com.alvetix.design.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.alvetix.design.R;
import com.alvetix.design.activity.IndexActivity;
import com.alvetix.design.entity.UpdataInfo;
import com.alvetix.design.http.HttpRequestParams;
import com.alvetix.design.http.Result;
import com.alvetix.design.http.listener.HttpResponseListener;
import com.alvetix.design.service.CommonService;
import com.alvetix.design.service.UpdateService;

public class UpdateCustomer {

    private Activity act;
    private final int UPDATA_CLIENT = 5;
    private final int GET_UPDATAINFO_ERROR = 6;
    /**
     * When true, a toast says no update is needed. When false, the check stays silent unless an
     * update exists.
     */
    private boolean isShow = false;


    public UpdateCustomer(Activity activity, boolean isHint) {
        act = activity;
        isShow = isHint;
    }

    public void checkUpdate() {
        CommonService.getServerUpdate(new HttpRequestParams(), new HttpResponseListener<UpdataInfo>(act.getApplicationContext()) {
            @Override
            public void handleResult() {
                UpdataInfo info = getResult(UpdataInfo.class);
                checkVersion(info);
            }

            @Override
            public void onFailure(Result result) {
                // Request failures show a toast whether or not isShow is set.
                Toast.makeText(act, R.string.getVersionError, Toast.LENGTH_LONG).show();

            }
        });
    }




    /**
     * 检查更新
     */
    private void checkVersion(UpdataInfo info) {
        // The version name must parse as a double, such as 1.2. A name like 1.2.3 throws
        // NumberFormatException.
        double versionName = Double.parseDouble(getSystemInfo.getVersionName(act));
        // Example: server 1.3 against installed 1.2 opens the dialog. Equal or lower versions, or
        // null info, only show a toast when isShow is true.
        if (info != null && info.getVersion() > versionName) {
            showUpdataDialog(info);
        } else if(isShow){
            Toast.makeText(act, R.string.NotNeedUpt, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 提示更新
     */
    private void showUpdataDialog(final UpdataInfo info) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(R.string.versionUpdate);
            builder.setMessage(info.getDescription());
            builder.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((IndexActivity) act).initMyDialog();
                            ((IndexActivity) act).mpDialog.setCancelable(false);
                            ((IndexActivity) act).mpDialog.setMessage(act.getString(R.string.loadingUpload));
                            ((IndexActivity) act).mpDialog.show();
                            act.startService(new Intent(act,
                                    UpdateService.class).putExtra("url",
                                    info.getUpdateurl()));
                        }
                    });
            // The dialog has only a confirm button and cannot be dismissed with back or by tapping
            // outside.
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {
        }
    }
}
