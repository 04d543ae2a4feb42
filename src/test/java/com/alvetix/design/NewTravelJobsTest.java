/*
 * Tests the new-trip screen inside IndexActivity and the trip panel shown once a trip exists.
 * newTravel logs in a car owner (id 1) or a driver (id 2), answers the destinations, unit price
 * and current trip before start, and opens the screen. Tests then pick cities and click buttons,
 * and read the spinners, text fields, map markers and camera, toasts and the parameters the app
 * sent. The flows covered are locating the map, filling the city spinners, the route with its
 * mileage and price, and choosing the departure time. Also covered are publishing and cancelling a
 * trip, the per-status buttons for each role, starting, contacting, and the driver's confirmation
 * leading to the order list.
 */
package com.alvetix.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.alvetix.design.activity.IndexActivity;
import com.alvetix.design.view.fragment.ConfirmFragment;
import com.alvetix.design.view.fragment.MyOrderFragment;
import com.alvetix.design.view.fragment.NewTravelFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewTravelJobsTest extends AppTestBase {

    /** The new-trip screen of the car owner 1 or the driver 2, whose open trip is the given one. */
    private IndexActivity newTravel(long userId, String current) {
        // Id 1 gets phone 13800000001 and type 2 (car owner); any other id gets type 1 (driver),
        // so id 2 matches the driverPhone in trip.
        login(userId, "1380000000" + userId, userId == 1 ? 2 : 1);
        // Answered before start because the screen loads these on creation; "\"\"" as current
        // means no open trip.
        answer("task/destination", ok(CITIES));
        answer("task/unit_price", ok("{\"unitPrice\":2.5}"));
        answer("task/current", ok(current));
        IndexActivity index = start(IndexActivity.class);
        // Only the owner lands on the new-trip screen; the driver opens it from the menu.
        if (userId != 1) {
            click(index, R.id.title_menu);
            click(index, R.id.newTravel);
        }
        return index;
    }

    private static Spinner spinner(IndexActivity index, int id) {
        return index.findViewById(id);
    }

    private static String text(IndexActivity index, int id) {
        return ((TextView) index.findViewById(id)).getText().toString();
    }

    /**
     * Settles after each pick because a selection can start a route search.
     */
    private static void choose(IndexActivity index, int from, int to) {
        spinner(index, R.id.from_city).setSelection(from);
        settle();
        spinner(index, R.id.to_city).setSelection(to);
        settle();
    }

    private static AMap map(IndexActivity index) {
        return ((MapView) index.findViewById(R.id.mapView)).getMap();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void mapCentresOnTheDeviceLocationOrStaysAtTheDefault() {
        IndexActivity index = newTravel(1, "\"\"");
        // With no known location a toast reports the failure, and the camera keeps its starting
        // point, equal to 成都's coordinates in CITIES.
        assertEquals("定位失败", toast());
        assertEquals(30.82117919, map(index).getCameraPosition().target.latitude, 1e-9);
        assertEquals(104.15966034, map(index).getCameraPosition().target.longitude, 1e-9);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // A last known GPS location lets the location button move the camera there at zoom 12 and
        // set the map's own location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(index, R.id.locationSrouce);
        assertEquals(31.23, map(index).getCameraPosition().target.latitude, 1e-9);
        assertEquals(121.47, map(index).getCameraPosition().target.longitude, 1e-9);
        assertEquals(12f, map(index).getCameraPosition().zoom, 0);
        assertEquals(31.23, map(index).getMyLocation().getLatitude(), 1e-9);

        // A new latitude, a button press and switching my-location off and on must move the camera
        // to the new place.
        here.setLatitude(39.9);
        index.findViewById(R.id.locationSrouce).performClick();
        map(index).setMyLocationEnabled(false);
        map(index).setMyLocationEnabled(true);
        settle();
        assertEquals(39.9, map(index).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void citiesFillBothSpinnersBehindAPlaceholder() {
        IndexActivity index = newTravel(1, "\"\"");
        // Three cities plus the placeholder at index 0.
        assertEquals(4, spinner(index, R.id.from_city).getCount());
        assertEquals("请选择出发地", spinner(index, R.id.from_city).getSelectedItem().toString());
        assertEquals("请选择目的地", spinner(index, R.id.to_city).getSelectedItem().toString());
        choose(index, 1, 3);
        assertEquals("成都", ((TextView) spinner(index, R.id.from_city).getSelectedView()).getText().toString());
        assertEquals("西安", ((TextView) spinner(index, R.id.to_city).getSelectedView()).getText().toString());

        answer("task/destination", BROKEN);
        // Detaching and attaching rebuilds the view, which reloads the destinations and toasts the
        // 500 failure.
        index.getSupportFragmentManager().beginTransaction().detach(content(index)).attach(content(index)).commit();
        settle();
        assertTrue(toast().startsWith("Unexpected code"));
    }

    @Test
    public void twoCitiesShowTheRouteWithItsMileageAndPrice() {
        IndexActivity index = newTravel(1, "\"\"");
        choose(index, 1, 2);
        assertTrue(shown(index.findViewById(R.id.bottom_form)));
        assertEquals("415.9", text(index, R.id.bm_mileage_show));
        // The price is the mileage times the answered unit price: 415.9 × 2.5 = 1039.75.
        assertEquals("1039.75", text(index, R.id.bm_price_show_text));
        List<String> markers = new ArrayList<>();
        for (Marker marker : map(index).getMapScreenMarkers()) {
            markers.add(marker.getTitle());
        }
        // Origin then destination, with the camera on the origin.
        assertEquals(List.of("起点", "终点"), markers);
        assertEquals(30.82117919, map(index).getCameraPosition().target.latitude, 1e-9);
        // The progress dialog opened for the route search closes once the route arrives.
        assertFalse(index.mpDialog.isShowing());

        // The same city twice, or the placeholder, hides the form.
        choose(index, 2, 2);
        assertFalse(shown(index.findViewById(R.id.bottom_form)));
        choose(index, 0, 2);
        assertFalse(shown(index.findViewById(R.id.bottom_form)));

        index.mpDialog.show();
        ((NewTravelFragment) content(index)).onDriveRouteSearched(null, 1802);
        assertEquals("1802", toast());
        assertFalse(index.mpDialog.isShowing());
    }

    @Test
    public void aViewMadeAgainGetsItsOwnMapAndForm() {
        IndexActivity index = newTravel(1, "\"\"");
        Fragment travel = content(index);
        // Detach destroys the view and attach makes a new one; picking cities must then fill the
        // new view's form and map, with exactly two markers.
        index.getSupportFragmentManager().beginTransaction().detach(travel).commit();
        settle();
        index.getSupportFragmentManager().beginTransaction().attach(travel).commit();
        settle();
        choose(index, 1, 2);
        assertEquals("415.9", text(index, R.id.bm_mileage_show));
        assertEquals(2, map(index).getMapScreenMarkers().size());
    }

    @Test
    public void departureTimeDialogWritesTheChosenTime() {
        IndexActivity index = newTravel(1, "\"\"");
        click(index, R.id.datetime);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker date = dialog.findViewById(R.id.date_picker);
        TimePicker time = dialog.findViewById(R.id.time_picker);
        Calendar now = Calendar.getInstance();
        // The pickers start at the current day and hour, in 24-hour form.
        assertEquals(now.get(Calendar.DAY_OF_MONTH), date.getDayOfMonth());
        assertEquals(now.get(Calendar.HOUR_OF_DAY), (int) time.getCurrentHour());
        assertTrue(time.is24HourView());
        date.updateDate(2030, 0, 2);
        time.setCurrentHour(21);
        confirm(dialog);
        // The chosen time is written as date, two spaces, then hour and minute.
        assertEquals("2030-01-02  21:12", text(index, R.id.datetime));
    }

    @Test
    public void savePublishesTheTripAndLocksTheForm() {
        IndexActivity index = newTravel(1, "\"\"");
        choose(index, 1, 2);
        ((TextView) index.findViewById(R.id.datetime)).setText("2030-01-02  08:30");
        // A dropped connection shows the 发布行程失败: prefix with the error's message; CUT gives a
        // truncated body instead.
        answer("task/pub", DROP);
        click(index, R.id.bm_new_task);
        assertTrue(toast().startsWith("发布行程失败:"));
        // Each failure must close the progress dialog.
        assertFalse(index.mpDialog.isShowing());
        answer("task/pub", CUT);
        click(index, R.id.bm_new_task);
        assertEquals("发布行程失败:unexpected end of stream", toast());
        assertFalse(index.mpDialog.isShowing());
        // A refusal appends the server message to the same prefix.
        answer("task/pub", fail("您还有未完成的行程", "300003"));
        click(index, R.id.bm_new_task);
        assertEquals("发布行程失败:您还有未完成的行程", toast());

        answer("task/pub", ok(trip(5, NEW)));
        click(index, R.id.bm_new_task);
        assertEquals("1", param("task/pub", "originId"));
        assertEquals("2", param("task/pub", "destinationId"));
        // Epoch seconds of the typed time in the zone set by AppTestBase: 88200 s, i.e. 24 h 30
        // min, after the canned trip's budgetDepartureTime.
        assertEquals("1893544200", param("task/pub", "budgetDepartureTime"));
        assertEquals("行程发布成功", toast());
        // Once published, the save button gives way to the cancel button and the cities and time
        // are locked.
        assertFalse(shown(index.findViewById(R.id.bm_new_task)));
        assertTrue(shown(index.findViewById(R.id.bm_new_task_cancel)));
        assertFalse(spinner(index, R.id.from_city).isEnabled() || spinner(index, R.id.to_city).isEnabled());
        assertFalse(index.findViewById(R.id.datetime).isEnabled());
    }

    @Test
    public void saveRefusesEqualCitiesAPlaceholderAndAnUnreadableTime() {
        IndexActivity index = newTravel(1, "\"\"");
        TextView time = index.findViewById(R.id.datetime);
        time.setText("2030-01-02  08:30");
        // Equal cities are checked before the placeholder, and both before the time text.
        choose(index, 2, 2);
        click(index, R.id.bm_new_task);
        assertEquals("出发地和目的地不能相同", toast());
        choose(index, 0, 2);
        click(index, R.id.bm_new_task);
        assertEquals("请选择出发地和目的地", toast());
        choose(index, 1, 2);
        time.setText("明天早上");
        click(index, R.id.bm_new_task);
        assertEquals("请选择正确的出发时间", toast());
        // None of the refusals reaches the server.
        assertFalse(calls().contains("POST task/pub"));
    }

    @Test
    public void openTripIsRestoredAndCancelledAfterAsking() {
        // Destinations arrive 300 ms late, after the open trip, so the spinners must still settle
        // on the trip's cities once they are filled.
        late.put("task/destination", 300L);
        IndexActivity index = newTravel(1, trip(5, NEW));
        assertTrue(shown(index.findViewById(R.id.bottom_form)));
        assertEquals("成都", spinner(index, R.id.from_city).getSelectedItem().toString());
        assertEquals("洋县", spinner(index, R.id.to_city).getSelectedItem().toString());
        // The trip's time is shown in a Chinese-style format, unlike the one the time dialog
        // writes.
        assertEquals("2030年01月01日 08:00", text(index, R.id.datetime));
        assertFalse(spinner(index, R.id.from_city).isEnabled());
        assertTrue(shown(index.findViewById(R.id.bm_new_task_cancel)));
        // A NEW trip shows the form with a cancel button, not the info panel.
        assertFalse(shown(index.findViewById(R.id.bm_info_show)));

        click(index, R.id.bm_new_task_cancel);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认取消行程？", ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        // A refused cancel keeps the trip and toasts with the 取消行程失败: prefix.
        answer("task/cancel", fail("行程已开始，不能取消", "300004"));
        confirm(ask);
        assertEquals("取消行程失败:行程已开始，不能取消", toast());
        answer("task/cancel", ok("\"\""));
        click(index, R.id.bm_new_task_cancel);
        confirm(ask);
        // The trip's id is sent as taskId.
        assertEquals("5", param("task/cancel", "taskId"));
        assertEquals("行程已取消", toast());
        // After cancelling, the form is unlocked and the time cleared for a new trip.
        assertTrue(shown(index.findViewById(R.id.bm_new_task)));
        assertTrue(spinner(index, R.id.from_city).isEnabled());
        assertEquals("", text(index, R.id.datetime));
    }

    @Test
    public void tripPanelShowsTheButtonsOfEachStatusAndRole() {
        // Each row holds a status, a user id (1 owner, 2 driver) and the visible buttons in the
        // order of ids; e.g. an accepted trip shows the owner start, cancel and phone.
        Object[][] cases = {{ACCEPT, 1L, "[start, cancel, phone]"}, {ACCEPT, 2L, "[link, cancel]"}, {START, 1L, "[phone]"},
                {START, 2L, "[closure]"}, {WAIT_PAY, 1L, "[]"}, {WAIT_PAY, 2L, "[closure]"}};
        int[] ids = {R.id.bm_start_task, R.id.bm_link_driver, R.id.bm_task_cancel, R.id.bm_closuew_task, R.id.linkContact};
        String[] names = {"start", "link", "cancel", "closure", "phone"};
        for (Object[] c : cases) {
            // A fresh login and activity per row, so the state of one row cannot leak into the
            // next.
            IndexActivity index = newTravel((Long) c[1], trip(5, (Integer) c[0]));
            // Past NEW the city form is hidden, and the info panel shows mileage and price with
            // units.
            assertFalse(shown(index.findViewById(R.id.top_form)));
            assertEquals("415.9公里", text(index, R.id.bm_info_mileage));
            assertEquals("1039.75元", text(index, R.id.bm_info_price));
            List<String> buttons = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                if (shown(index.findViewById(ids[i]))) {
                    buttons.add(names[i]);
                }
            }
            assertEquals(c[2], buttons.toString());
        }
    }

    @Test
    public void ownerStartsAnAcceptedTrip() {
        IndexActivity index = newTravel(1, trip(5, ACCEPT));
        // A refused start toasts with the 操作失败: prefix.
        answer("task/start", fail("行程还未被接单", "300004"));
        click(index, R.id.bm_start_task);
        assertEquals("操作失败:行程还未被接单", toast());
        answer("task/start", ok(trip(5, START)));
        click(index, R.id.bm_start_task);
        assertEquals("5", param("task/start", "taskId"));
        // A started trip hides the action buttons and leaves only contact, matching the START row
        // for the owner.
        assertFalse(shown(index.findViewById(R.id.bm_info_buttons)));
        assertTrue(shown(index.findViewById(R.id.linkContact)));
    }

    @Test
    public void contactDialsTheOtherParty() {
        IndexActivity owner = newTravel(1, trip(5, ACCEPT));
        click(owner, R.id.linkContact);
        // Each side dials the other's number from the trip: the owner gets driverPhone, the driver
        // ownerPhone.
        assertEquals("tel:13800000002", shadowOf(owner).getNextStartedActivity().getDataString());
        IndexActivity driver = newTravel(2, trip(5, ACCEPT));
        click(driver, R.id.bm_link_driver);
        assertEquals("tel:13800000001", shadowOf(driver).getNextStartedActivity().getDataString());
    }

    @Test
    public void driverConfirmsAStartedTrip() {
        IndexActivity index = newTravel(2, trip(5, START));
        click(index, R.id.bm_closuew_task);
        assertTrue(content(index) instanceof ConfirmFragment);
        // A fresh instance built from the same arguments replaces it, so the price and mileage
        // shown must come from those arguments.
        index.switchConent(Fragment.instantiate(index, ConfirmFragment.class.getName(), content(index).getArguments()), "代驾");
        settle();
        assertEquals("1039.75", text(index, R.id.order_price));
        assertEquals("行驶里程：415.9公里", text(index, R.id.order_mileage));
        answer("task/finish", fail("行程还未开始", "300004"));
        click(index, R.id.confirm_collect_but);
        // A refused finish uses the 系统错误: prefix; a 500 gives a message starting "Unexpected
        // code".
        assertEquals("系统错误:行程还未开始", toast());
        answer("task/finish", BROKEN);
        click(index, R.id.confirm_collect_but);
        assertTrue(toast().startsWith("Unexpected code"));
        answer("task/finish", ok("true"));
        click(index, R.id.confirm_collect_but);
        // Success sends taskId 5 and moves to the order list.
        assertEquals("5", param("task/finish", "taskId"));
        assertTrue(content(index) instanceof MyOrderFragment);
    }
}
