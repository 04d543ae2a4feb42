/*
 * Checks the launcher entry: the package's launch intent targets the home activity, which with no
 * one logged in finishes itself and opens login.
 */
package com.alvetix.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvetix.design.activity.IndexActivity;
import com.alvetix.design.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherWithNoOneLoggedInOpensLogin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IndexActivity.class.getName(), launch.getComponent().getClassName());
        // Built from the real launch intent; settle() lets queued startup work run before the
        // checks.
        Activity index = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
        settle();
        assertTrue(index.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }
}
