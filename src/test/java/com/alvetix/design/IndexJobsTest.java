/*
 * Tests IndexActivity and the app-wide jobs around it: the title menu and content switching,
 * left-menu highlighting, and the agreement screen. They also follow the update offer through
 * UpdateService to the install intent, and cover the pushed message dialog, the crash handler and
 * the service phone and unit price kept by App. Each test logs a session in directly, answers the
 * calls it cares about and drives the screen with click and settle. It then reads the result from
 * the current fragment, the latest toast or dialog, or the next intent the shadows recorded.
 */
package com.alvetix.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alvetix.design.activity.BaseDialogActivity;
import com.alvetix.design.activity.IndexActivity;
import com.alvetix.design.activity.LoginActivity;
import com.alvetix.design.service.UpdateService;
import com.alvetix.design.view.fragment.MyOrderFragment;
import com.alvetix.design.view.fragment.NewTravelFragment;
import com.alvetix.design.view.fragment.TravelListFragment;
import com.alvetix.design.view.fragment.UseAgrementFragment;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class IndexJobsTest extends AppTestBase {

    /**
     * Throws NullPointerException for an intent without a component.
     */
    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void indexShellSwitchesContentTogglesTheMenuDialsAndReturnsToLogin() {
        // User type 1 is a driver, whose index opens on the trip list.
        login(2, "13800000002", 1);
        IndexActivity index = start(IndexActivity.class);
        assertTrue(content(index) instanceof TravelListFragment);
        View menu = index.findViewById(R.id.menu_frame);
        assertFalse(shown(menu));
        click(index, R.id.title_menu);
        assertTrue(shown(menu));
        click(index, R.id.title_menu);
        assertFalse(shown(menu));

        // The menu is opened first, so the check below proves that switching content closes it.
        click(index, R.id.title_menu);
        // Replaces content_frame and sets the title text in one step.
        index.switchConent(new UseAgrementFragment(), "用户协议");
        settle();
        assertTrue(content(index) instanceof UseAgrementFragment);
        assertEquals("用户协议", ((TextView) index.findViewById(R.id.title_text)).getText().toString());
        assertFalse(shown(menu));

        // Only opens the dialer with a tel: URI; nothing is dialled directly.
        index.call("13800000001");
        Intent dial = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        // Finishes the index and starts the login screen.
        index.toLogin();
        assertTrue(index.isFinishing());
        assertEquals(LoginActivity.class.getName(), className(shadowOf(index).getNextStartedActivity()));
    }

    @Test
    public void leftMenuShowsThePhoneAndOpensEachScreenHighlighted() {
        login(1, "13800000001", 2);
        IndexActivity index = start(IndexActivity.class);
        assertEquals("13800000001", ((TextView) index.findViewById(R.id.profile_title)).getText().toString());
        // Items and screens are paired by index; each round opens the menu again because a pick
        // closes it.
        int[] items = {R.id.myOrder, R.id.travelList, R.id.useAgreement, R.id.newTravel};
        Class<?>[] screens = {MyOrderFragment.class, TravelListFragment.class, UseAgrementFragment.class, NewTravelFragment.class};
        for (int i = 0; i < items.length; i++) {
            click(index, R.id.title_menu);
            click(index, items[i]);
            assertTrue(screens[i].isInstance(content(index)));
            // After each pick only the chosen item has the bg colour and every other item white;
            // the cast needs ColorDrawable backgrounds.
            for (int item : items) {
                int colour = index.getResources().getColor(item == items[i] ? R.color.bg : R.color.white);
                assertEquals(colour, ((ColorDrawable) index.findViewById(item).getBackground()).getColor());
            }
        }
    }

    @Test
    public void agreementInTheIndexShowsTheAgreementOrTheFailure() {
        login(1, "13800000001", 2);
        IndexActivity index = start(IndexActivity.class);
        // Answered after start, so only the menu pick below fetches it; the paragraph tags must
        // not reach the shown text.
        answer("agrement/generation_driver", ok("{\"content\":\"<p>代驾条款</p>\"}"));
        click(index, R.id.title_menu);
        click(index, R.id.useAgreement);
        assertEquals("代驾条款", ((TextView) index.findViewById(R.id.agrement_text)).getText().toString().trim());
        // A second pick fetches again, and a refusal shows the server message after the 获取数据失败:
        // prefix.
        answer("agrement/generation_driver", fail("暂无协议", "1"));
        click(index, R.id.title_menu);
        click(index, R.id.useAgreement);
        assertEquals("获取数据失败:暂无协议", toast());
    }

    @Test
    public void updateAboveTheAppVersionIsDownloadedAndInstalled() throws Exception {
        login(2, "13800000002", 1);
        // The download URL points back at the mock server, so the APK request is answered under
        // the path "app.apk".
        String url = Server.server.url("/zkv1/app.apk").toString();
        // Version 1.1 is offered, while 1.0 in the next test is not.
        answer("download/android/update", ok("{\"version\":1.1,\"description\":\"新功能\",\"updateurl\":\"" + url + "\"}"));
        answer("app.apk", "APK-1.1");
        IndexActivity index = start(IndexActivity.class);
        // The offer appears during start, from the update check made at startup.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        assertEquals("新功能", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // After accepting, a non-cancellable progress dialog stays up while the download runs.
        assertTrue(index.mpDialog.isShowing());
        assertFalse(shadowOf(index.mpDialog).isCancelable());
        assertEquals("正在下载新版本…", shadowOf(index.mpDialog).getMessage().toString());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), className(download));
        assertEquals(url, download.getStringExtra("url"));

        // Robolectric only records started services, so the test creates the service and delivers
        // the intent itself.
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        settle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file named by the install intent holds exactly the bytes the server sent.
        assertEquals("APK-1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void updateCheckIsQuietForTheSameVersionAndToastsAFailure() {
        login(2, "13800000002", 1);
        // Three startups in one test, each reading the answer set just before it; toast returns
        // only the latest toast.
        answer("download/android/update", ok("{\"version\":1.0,\"description\":\"无\",\"updateurl\":\"x\"}"));
        start(IndexActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        answer("download/android/update", fail("无版本信息", "1"));
        start(IndexActivity.class);
        assertEquals("获取版本信息失败", toast());
        // A 500 reaches the failure toast as a message starting "Unexpected code".
        answer("download/android/update", BROKEN);
        start(IndexActivity.class);
        assertTrue(toast().startsWith("Unexpected code"));
    }

    @Test
    public void pushedNotificationOpensTheMessageDialog() {
        login(2, "13800000002", 1);
        // setPackage limits the broadcast to the app's own receivers; title and summary are the
        // extras the dialog shows.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION).setPackage(app.getPackageName())
                .putExtra("title", "新行程").putExtra("summary", "成都到洋县有新的行程"));
        settle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        // The intent that the receiver started is replayed into the dialog activity.
        BaseDialogActivity dialog = Robolectric.buildActivity(BaseDialogActivity.class, shown).setup().get();
        assertEquals("新行程", ((TextView) dialog.findViewById(R.id.messageTitle)).getText().toString());
        assertEquals("成都到洋县有新的行程", ((TextView) dialog.findViewById(R.id.messageContent)).getText().toString());
        click(dialog, R.id.messageConfirm);
        assertEquals(IndexActivity.class.getName(), className(shadowOf(dialog).getNextStartedActivity()));
        assertTrue(dialog.isFinishing());

        // The same intent again, to take the cancel path, which finishes without starting
        // anything.
        BaseDialogActivity again = Robolectric.buildActivity(BaseDialogActivity.class, shown).setup().get();
        click(again, R.id.messageCancel);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        // With no extras the dialog finishes at once.
        assertTrue(Robolectric.buildActivity(BaseDialogActivity.class).setup().get().isFinishing());
    }

    @Test
    public void crashHandlerLogsFinishesTheActivitiesAndHandsOn() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The previous default handler is replaced by a collector before app.onCreate, so the
        // crash handler installed there hands on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            app.onCreate();
            LoginActivity login = start(LoginActivity.class);
            RuntimeException crash = new RuntimeException("boom");
            // Called directly instead of throwing, so the test thread keeps running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), crash);
            assertEquals(crash, ShadowLog.getLogsForTag("CrashHandler").get(0).throwable);
            assertTrue(login.isFinishing());
            assertEquals(List.of(crash), handedOn);
        } finally {
            // Restores the JVM-wide handler so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void servicePhoneAndUnitPriceAreKeptFromTheServer() {
        answer("service_phone", ok("{\"servicePhone\":\"4008001234\"}"));
        // Both calls are asynchronous; settle waits for their answers.
        app.setServerPhone();
        settle();
        assertEquals("4008001234", app.getServicePhone());
        answer("task/unit_price", ok("{\"unitPrice\":2.5}"));
        app.initUnitPrice();
        settle();
        // BigDecimal.equals also compares scale, so the price must come back as 2.5, not 2.50.
        assertEquals(new BigDecimal("2.5"), app.getUnitPrice());
        answer("task/unit_price", fail("无单价", "1"));
        app.initUnitPrice();
        settle();
        // A refused price falls back to BigDecimal.ONE.
        assertEquals(BigDecimal.ONE, app.getUnitPrice());
    }
}
