/*
 * Side menu that shows the user's phone number and turns each menu row into a navigation action.
 * onAttach caches the host IndexActivity. onCreateView then inflates layout_menu, and findViews
 * binds the rows and registers this fragment as their click listener. onClick highlights the
 * pressed row, builds a new content fragment chosen by view id, and passes it to the host through
 * switchFragment. The logout row calls the App's logout instead and switches nothing.
 */
package com.alvetix.design.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvetix.design.R;
import com.alvetix.design.activity.IndexActivity;

/**
 * 左侧菜单页面
 */
public class LeftFragment extends Fragment implements View.OnClickListener {

    /**
     * This field is package-private. It is filled in onAttach before onCreateView runs, and both
     * findViews and the logout branch read it.
     */
    IndexActivity indexActivity;

    private TextView profileTitle;

    private View myOrder;

    private View travelList;

    private View newTravel;

    private View logout;

    private View useAgreementView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast happens at attach time, so findViews can use indexActivity; a host that is not an
        // IndexActivity fails here.
        indexActivity = (IndexActivity) getActivity();// 获得了使用该Fragment的Activity的对象
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_menu, null);
        findViews(view);
        return view;
    }

    /**
     * 查找视图
     */
    public void findViews(View view) {
        profileTitle = (TextView) view.findViewById(R.id.profile_title);
        // The header text is the phone number held by the App.
        profileTitle.setText(indexActivity.getApp().getUserPhone());
        myOrder = view.findViewById(R.id.myOrder);
        travelList = view.findViewById(R.id.travelList);
        newTravel = view.findViewById(R.id.newTravel);
        logout = view.findViewById(R.id.logout);
        useAgreementView = view.findViewById(R.id.useAgreement);
        // All five rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        myOrder.setOnClickListener(this);
        travelList.setOnClickListener(this);
        newTravel.setOnClickListener(this);
        logout.setOnClickListener(this);
        useAgreementView.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Fragment newContent = null;
        // Every destination gets the same app_name title.
        String title = getString(R.string.app_name);
        // Highlighting happens before the switch, so it applies to every pressed row, including
        // logout.
        setActiveBg(v);
        switch (v.getId()) {
            case R.id.newTravel:
                newContent = new NewTravelFragment();
                break;
            case R.id.myOrder:
                newContent = new MyOrderFragment();
                break;
            case R.id.travelList:
                newContent = new TravelListFragment();
                break;
            case R.id.useAgreement:
                newContent = new UseAgrementFragment();
                break;
            case R.id.logout:
                // newContent stays null on this branch, so the null check below skips the fragment
                // switch.
                indexActivity.getApp().logout(indexActivity);
                break;
        }
        if (newContent != null) {
            switchFragment(newContent, title);
        }
    }

    /**
     * Resets the four navigation rows to white and then paints the pressed view with the bg color,
     * so at most one of those four appears active.
     */
    private void setActiveBg(View v) {
        myOrder.setBackgroundColor(getResources().getColor(R.color.white));
        travelList.setBackgroundColor(getResources().getColor(R.color.white));
        newTravel.setBackgroundColor(getResources().getColor(R.color.white));
        useAgreementView.setBackgroundColor(getResources().getColor(R.color.white));
        v.setBackgroundColor(getResources().getColor(R.color.bg));
    }

    /**
     * 切换fragment
     */
    private void switchFragment(Fragment fragment, String title) {
        // Returns without switching when the fragment is no longer attached, since getActivity is
        // null then.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof IndexActivity) {
            // A null fragment falls back to TravelListFragment. onClick only calls this method
            // with a non-null fragment.
            if (fragment == null) {
                fragment = new TravelListFragment();
            }
            indexActivity.switchConent(fragment, title);
        }
    }

}
