/*
 * Exercises the paged lists: the driver's trip list, the pull-down list view on its own, accepting
 * a trip, and the driver's orders. answerTrips queues one answer per page of five trips in
 * descending id order, ids reads back what the adapter holds, and pull fakes a vertical drag
 * through touch events. Answers are queued before driverHome starts the home activity, because the
 * first page is requested as the list appears.
 */
package com.alvetix.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvetix.design.activity.IndexActivity;
import com.alvetix.design.entity.OrderInfo;
import com.alvetix.design.entity.TaskInfo;
import com.alvetix.design.view.PullDownView;
import com.alvetix.design.view.fragment.NewTravelFragment;
import com.alvetix.design.view.lisenter.ListPullDownListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListJobsTest extends AppTestBase {

    /**
     * Logs in user 2 as a driver, whose home content is the trip list inside the pull-down view.
     */
    private IndexActivity driverHome() {
        login(2, "13800000002", 1);
        return start(IndexActivity.class);
    }

    /**
     * Pages hold five trips counting down from count; count 12 gives pages 1 to 3 with ids 12-8,
     * 7-3 and 2-1, and count 2 gives one page of 2 and 1. When count is a multiple of five the
     * last page is answered with an empty array.
     */
    private static void answerTrips(int count) {
        for (int page = 1; page <= count / 5 + 1; page++) {
            StringBuilder trips = new StringBuilder("[");
            for (int id = count - (page - 1) * 5; id > Math.max(0, count - page * 5); id--) {
                // A comma is added only once something follows the opening bracket.
                trips.append(trips.length() > 1 ? "," : "").append(trip(id, NEW));
            }
            answer("task/list?page=" + page, ok(trips + "]"));
        }
    }

    /**
     * The footer row is left out by subtracting the footer count; every other item must be a
     * TaskInfo or an OrderInfo, or the cast fails.
     */
    private static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            ids.add(item instanceof TaskInfo ? ((TaskInfo) item).getId() : ((OrderInfo) item).getId());
        }
        return ids;
    }

    /**
     * Down at y=10, move to 10+distance and up, all at x=10, then settle so any refresh request is
     * answered.
     */
    private static void pull(View view, float distance) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
        settle();
    }

    @Test
    public void tripListShowsRowsAndPagesThroughEveryTripOnce() {
        answerTrips(12);
        IndexActivity index = driverHome();
        ListView list = ((PullDownView) index.findViewById(R.id.pull_down_view)).getListView();
        assertEquals("1", param("task/list", "page"));
        View row = list.getChildAt(0);
        assertNotNull(text(row, "2030年01月01日 08:00"));
        assertNotNull(text(row, "成都"));
        assertNotNull(text(row, "洋县"));
        assertNotNull(text(row, "1039.75元"));
        assertNotNull(text(row, "415.9公里"));
        assertNotNull(text(row, "接单"));
        assertEquals(5, ids(list).size());

        // Scrolling to the last row fetches the next page; the loop stops once the no-more footer
        // appears, and the cap of five tries makes a broken pager fail the assertions instead of
        // looping forever.
        for (int i = 0; i < 5 && text(list, "没有更多了") == null; i++) {
            list.setSelection(list.getCount() - 1);
            settle();
        }
        List<Long> expected = new ArrayList<>();
        for (long id = 12; id > 0; id--) {
            expected.add(id);
        }
        // All twelve ids arrive once and in order from exactly three page requests, so no page was
        // fetched twice.
        assertEquals(expected, ids(list));
        assertEquals(3, calls().stream().filter("GET task/list"::equals).count());
        assertNotNull(text(list, "没有更多了"));

        // A refresh with an empty first page replaces the list rather than appending, leaving no
        // rows and the tap-to-reload hint.
        answer("task/list?page=1", ok("[]"));
        list.setSelection(0);
        settle();
        // A 200-pixel drag is long enough to trigger a refresh, which asks for page 1 again.
        pull(index.findViewById(R.id.pull_down_view), 200);
        assertEquals("1", param("task/list", "page"));
        assertTrue(ids(list).isEmpty());
        assertNotNull(text(index.findViewById(R.id.pull_down_view), "暂无记录，点击重新加载"));
    }

    @Test
    public void pullDownViewAsksForRefreshMoreAndReloadAndShowsWhereItIs() {
        // The pull-down view is used on its own in a plain activity, with a listener whose handler
        // records the what code of each message it is sent.
        Activity activity = Robolectric.setupActivity(Activity.class);
        PullDownView pull = new PullDownView(activity, null);
        List<Integer> asked = new ArrayList<>();
        pull.setOnPullDownListener(new ListPullDownListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                asked.add(msg.what);
            }
        }));
        pull.getListView().setAdapter(new ArrayAdapter<>(activity, R.layout.my_spinner, List.of("a", "b")));
        // Auto fetch-more makes the view ask for more as soon as the two-row list is laid out,
        // giving the first 5 and the loading text.
        pull.enableAutoFetchMore(true, 1);
        activity.setContentView(pull);
        settle();
        assertEquals(List.of(5), asked);
        assertNotNull(text(pull, "加载中..."));

        // Order of asks: the auto fetch, a tap on the more footer, nothing for the 20-pixel drag,
        // one for the 200-pixel drag, and one for tapping reload after notifyLoadNull, giving 5,
        // 5, 3, 1.
        pull.notifyDidMore();
        text(pull, "更多").performClick();
        pull(pull, 20);
        pull(pull, 200);
        assertNotNull(text(pull, "正在刷新..."));
        // notifyNotMore replaces the footer text with the no-more text.
        pull.notifyDidRefresh();
        pull.notifyNotMore();
        settle();
        assertNotNull(text(pull, "没有更多了"));
        pull.notifyLoadNull();
        text(pull, "暂无记录，点击重新加载").performClick();
        settle();
        assertEquals(List.of(5, 5, 3, 1), asked);
    }

    @Test
    public void acceptPostsTheTripAndOpensItOrShowsTheRefusal() {
        // Two trips are listed with ids 2 and 1, so row 1 is trip 1.
        answerTrips(2);
        IndexActivity index = driverHome();
        ListView list = ((PullDownView) index.findViewById(R.id.pull_down_view)).getListView();

        // A refused accept shows the server message behind the failure prefix and leaves the list
        // in place.
        answer("task/accept", fail("行程已被接单", "300004"));
        list.getChildAt(1).findViewById(R.id.task_accept).performClick();
        settle();
        assertEquals("获取数据失败:行程已被接单", toast());

        // A successful accept is followed by a request for the current trip, which switches the
        // home content to the new-trip screen with its info panel shown.
        answer("task/accept", ok(trip(1, ACCEPT)));
        answer("task/current", ok(trip(1, ACCEPT)));
        list.getChildAt(1).findViewById(R.id.task_accept).performClick();
        settle();
        assertEquals("1", param("task/accept", "taskId"));
        assertTrue(content(index) instanceof NewTravelFragment);
        assertTrue(shown(index.findViewById(R.id.bm_info_show)));
    }

    @Test
    public void myOrdersShowStatusAndContinueOpenTrips() {
        // startTime 1893456000000 ms is 2030-01-01 00:00 UTC, shown in the rows below as 08:00,
        // the same instant at UTC+8.
        String order = "{\"id\":%d,\"orderStatus\":%d,\"startTime\":1893456000000,\"fromCity\":{\"id\":1,\"name\":\"成都\"},"
                + "\"toCity\":{\"id\":2,\"name\":\"洋县\"},\"price\":1039.75,\"mileage\":415.9}";
        // Orders come back newest first: 3 accepted, 2 collected, 1 cancelled, each mapped to its
        // own status label.
        answer("account/task/accept?page=1", ok("[" + String.format(order, 3, ACCEPT) + "," + String.format(order, 2, CONFIRM_COLLECT)
                + "," + String.format(order, 1, CANCEL) + "]"));
        IndexActivity index = driverHome();
        click(index, R.id.title_menu);
        click(index, R.id.myOrder);
        ListView list = ((PullDownView) index.findViewById(R.id.orders)).getListView();
        assertEquals(List.of(3L, 2L, 1L), ids(list));
        String[] status = {"已接单", "已完成", "已取消"};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertNotNull(text(row, status[i]));
            assertNotNull(text(row, "2030年01月01日 08:00"));
            assertNotNull(text(row, "洋县"));
            assertNotNull(text(row, "1039.75元"));
            assertNotNull(text(row, "415.9公里"));
            // Only the still-accepted order shows its action buttons.
            assertEquals(i == 0, shown(row.findViewById(R.id.item_buts)));
        }
        // Continuing an open order fetches the current trip and opens the new-trip screen on it.
        answer("task/current", ok(trip(3, ACCEPT)));
        list.getChildAt(0).findViewById(R.id.continue_but).performClick();
        settle();
        assertTrue(content(index) instanceof NewTravelFragment);
        assertTrue(shown(index.findViewById(R.id.bm_info_show)));
    }
}
