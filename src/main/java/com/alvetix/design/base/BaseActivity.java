/*
 * Hosts every page in one layout made of a title bar, a side menu frame and a content frame.
 * onCreate fills the menu with a LeftFragment and wires the title-bar menu button to show or hide
 * it. switchConent swaps the content fragment, sets the title and closes the menu. getApp, toLogin
 * and call pass work on to the App or to the system dialer.
 */
package com.alvetix.design.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alvetix.design.R;
import com.alvetix.design.view.fragment.LeftFragment;

/**
 * 带标题栏和左侧菜单的页面
 */
public class BaseActivity extends FragmentActivity {

	private TextView titleText;

	private View menuFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_layout);
		// Both views are kept in fields because switchConent changes them later, so they must be
		// looked up after setContentView.
		titleText = (TextView) findViewById(R.id.title_text);
		menuFrame = findViewById(R.id.menu_frame);
		findViewById(R.id.title_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between VISIBLE and GONE, so the menu takes no layout space while it is
				// closed.
				menuFrame.setVisibility(menuFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// Each create adds a fresh LeftFragment, and replace removes any fragment already in the
		// menu frame.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new LeftFragment()).commit();
	}

	public App getApp() {
		return (App) getApplication();
	}

	/**
	 * 切换内容页面并关闭菜单
	 */
	public void switchConent(Fragment fragment, String title) {
		// commit runs later on the main thread, so the new fragment appears on a later frame while
		// the title and menu change at once.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		titleText.setText(title);
		menuFrame.setVisibility(View.GONE);
	}

	public void toLogin() {
		getApp().toLogin(this);
	}

	/**
	 * 拨打电话
	 */
	public void call(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in and places no call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
