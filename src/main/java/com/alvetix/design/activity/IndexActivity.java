/*
 * Main screen, reached after login. On creation it runs an update check. For a logged-in user it
 * then loads unit prices and shows NewTravelFragment to car owners or TravelListFragment to
 * everyone else. A user who is not logged in is sent on through toLogin. It also builds, on
 * request, a progress dialog that finish dismisses.
 */
package com.alvetix.design.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.alvetix.design.R;
import com.alvetix.design.base.BaseActivity;
import com.alvetix.design.util.ExitApplication;
import com.alvetix.design.util.UpdateCustomer;
import com.alvetix.design.view.fragment.NewTravelFragment;
import com.alvetix.design.view.fragment.TravelListFragment;

public class IndexActivity extends BaseActivity {
    public ProgressDialog mpDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        new UpdateCustomer(IndexActivity.this,false).checkUpdate();
        if (getApp().getLogin()) {
            getApp().initUnitPrice();
            if (getApp().isCarOwner()) {
                switchConent(new NewTravelFragment(), getString(R.string.app_name));
            } else {
                switchConent(new TravelListFragment(), getString(R.string.app_name));
            }
        } else {
            toLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the spinner dialog only once, so repeat calls keep the same instance. It is
     * configured here but not shown.
     */
    public void initMyDialog(){
        if(mpDialog== null){
            mpDialog = new ProgressDialog(this);
            mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mpDialog.setTitle(R.string.loadingData);
            mpDialog.setIcon(android.R.drawable.ic_dialog_info);
            mpDialog.setMessage(getString(R.string.loadingAdd));
            mpDialog.setIndeterminate(false);
            mpDialog.setCancelable(true);
        }

    }

    @Override
    public void finish() {
        // mpDialog stays null unless initMyDialog ran. Dismissing it before finishing keeps a
        // visible dialog from outliving the activity's window.
        if(mpDialog!=null){
            mpDialog.dismiss();
        }
        super.finish();
    }
}
