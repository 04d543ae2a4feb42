/*
 * Shared Robolectric base for the app's job tests. One MockWebServer, started once per JVM by the
 * nested Server class, answers every HTTP call from the static answers and late maps. It also
 * records each request so param and calls can inspect them afterwards. resetServer clears that
 * state before each test; a test then sets its answers with answer and drives screens through
 * start, follow or click, each of which runs settle so background calls and posted UI work finish
 * before assertions. login writes a session straight into App, and the other helpers build JSON
 * envelopes and trips and search views, toasts and the push log.
 */
package com.alvetix.design;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alvetix.design.base.App;
import com.alvetix.design.entity.User;
import com.alvetix.design.http.HttpUtil;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Answers the app's HTTP calls from a MockWebServer, by path below /zkv1/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Canned bodies keyed by the path without /zkv1/ and the query, e.g. "task/pub", or by
     * "path?page=N" to answer one page differently; a path with no entry gets a bare success
     * envelope.
     */
    static final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Paths whose answer comes this many milliseconds late. */
    static final Map<String, Long> late = new ConcurrentHashMap<>();
    /** An answer that drops the connection instead, as a network failure: before the answer, or amid its body. */
    static final String DROP = "drop", CUT = "cut";
    /** An answer with this HTTP status and no body. */
    static final String BROKEN = "500";
    /**
     * Every request the server received, in arrival order; copy-on-write because the server thread
     * appends while test code iterates.
     */
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /** Started on first use, and the app pointed at it before the app's first call. */
    static class Server {
        /**
         * Created when Server is first touched, which runs the static block below once per JVM, so
         * every test shares one port.
         */
        static final MockWebServer server = new MockWebServer();

        static {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Recorded before any matching, so param and calls also see dropped and
                    // refused requests.
                    requests.add(request);
                    // Strips the query and the /zkv1/ prefix: "/zkv1/task/list?page=2" becomes
                    // "task/list".
                    String path = request.getPath().replaceAll("\\?.*", "").replace("/zkv1/", "");
                    // The dummy host only makes the path parseable as a URL; a request without
                    // page yields null and the key "task/list?page=null", which normally has no
                    // entry.
                    String page = HttpUrl.parse("http://h" + request.getPath()).queryParameter("page");
                    String body = answers.get(path + "?page=" + page);
                    body = body != null ? body : answers.getOrDefault(path, "{\"response\":{\"status\":1}}");
                    // The three markers are tested before the delay is applied, so late only
                    // postpones ordinary bodies.
                    if (DROP.equals(body)) {
                        return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                    }
                    if (CUT.equals(body)) {
                        // Sends a success envelope and breaks the connection during its body, so
                        // the client sees a truncated stream rather than a refused connection.
                        return new MockResponse().setBody(ok("true")).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                    }
                    if (BROKEN.equals(body)) {
                        return new MockResponse().setResponseCode(500);
                    }
                    // The delay is looked up by the bare path, so it applies to every page of that
                    // path.
                    return new MockResponse().setBody(body).setBodyDelay(late.getOrDefault(path, 0L), TimeUnit.MILLISECONDS);
                }
            });
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Publishes the base URL under design.host once the port is known; a failed start
            // makes the class fail to load.
            System.setProperty("design.host", "http://127.0.0.1:" + server.getPort());
        }
    }

    protected App app;

    @Before
    public void resetServer() {
        answers.clear();
        late.clear();
        requests.clear();
        // Touching the server forces Server's static block to run on the first test; the returned
        // port itself is unused.
        Server.server.getPort();
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // Fixes the zone so times in seconds render and parse the same on every machine; the trip
        // tests' expected texts and seconds depend on it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        app = (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Success envelope with status 1; content is spliced in raw, so callers pass JSON text, e.g.
     * ok("true"), or ok("\"\"") for an empty string.
     */
    static String ok(String content) {
        return "{\"response\":{\"status\":1,\"content\":" + content + "}}";
    }

    /**
     * Refusal envelope with status 0; message and code are quoted as given, with no escaping.
     */
    static String fail(String message, String code) {
        return "{\"response\":{\"status\":0,\"message\":\"" + message + "\",\"code\":\"" + code + "\"}}";
    }

    /**
     * Trip status values passed to trip and expected by the trip panel tests.
     */
    static final int NEW = 100001, ACCEPT = 100002, START = 100003, WAIT_PAY = 100004, CONFIRM_COLLECT = 100005, CANCEL = 100006;

    /**
     * Ids 1 to 3 in order, so with a spinner placeholder at index 0, index n selects city id n.
     */
    static final String CITIES = "[{\"id\":1,\"name\":\"成都\",\"lat\":\"30.82117919\",\"log\":\"104.15966034\"},"
            + "{\"id\":2,\"name\":\"洋县\",\"lat\":\"33.20025439\",\"log\":\"107.56452084\"},"
            + "{\"id\":3,\"name\":\"西安\",\"lat\":\"34.34157\",\"log\":\"108.93977\"}]";

    /** A trip from 成都 to 洋县 of the car owner 1 (13800000001) and the driver 13800000002. */
    static String trip(long id, int status) {
        return "{\"id\":" + id + ",\"originId\":1,\"destinationId\":2,\"origin\":\"成都\",\"destination\":\"洋县\","
                + "\"budgetDepartureTime\":1893456000,\"budgetPrice\":1039.75,\"budetMileage\":415.9,\"status\":" + status
                + ",\"carOwnerId\":1,\"ownerPhone\":\"13800000001\",\"driverPhone\":\"13800000002\"}";
    }

    static Fragment content(Activity index) {
        return ((FragmentActivity) index).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void answer(String path, String body) {
        answers.put(path, body);
    }

    /** Runs the main looper, a frame at a time, until no call is under way and nothing is due. */
    static void settle() {
        // At most 1000 rounds, after which it returns silently even if work is still pending. Each
        // round advances the looper by 16 ms of fake time and waits 5 ms of real time so OkHttp's
        // threads can deliver; idling comes before the check, so at least one frame always passes.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Both conditions must hold; a callback posted after this check is run in the next
            // round.
            if (HttpUtil.client.getDispatcher().getRunningCallCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The value of a parameter of the last call to the path, from its query or its form body. */
    static String param(String path, String name) {
        RecordedRequest last = null;
        for (RecordedRequest r : requests) {
            // Prefix match, so "task/pub" also matches any longer path starting with it; later
            // requests overwrite earlier ones, leaving the most recent.
            if (r.getPath().startsWith("/zkv1/" + path)) {
                last = r;
            }
        }
        if (last == null) {
            return null;
        }
        // POST and PUT carry form bodies, read from a cloned buffer so the recorded request stays
        // readable; both forms are then parsed as a query string so percent-encoding is decoded.
        String query = "POST".equals(last.getMethod()) || "PUT".equals(last.getMethod()) ? last.getBody().clone().readUtf8()
                : HttpUrl.parse("http://h" + last.getPath()).encodedQuery();
        // Null when the call lacks the parameter.
        return HttpUrl.parse("http://h/?" + query).queryParameter(name);
    }

    static List<String> calls() {
        List<String> paths = new ArrayList<>();
        for (RecordedRequest r : requests) {
            // Entries look like "POST task/pub", in arrival order.
            paths.add(r.getMethod() + " " + r.getPath().replaceAll("\\?.*", "").replace("/zkv1/", ""));
        }
        return paths;
    }

    void login(long userId, String phone, Integer... types) {
        User user = new User();
        user.setUserId(userId);
        user.setUserPhone(phone);
        // The token is "tk" plus the id, e.g. login(7, …) gives "tk7", which the logout test finds
        // in the push log.
        user.setToken("tk" + userId);
        user.setUserType(Arrays.asList(types));
        app.loginSet(user);
    }

    static <T extends Activity> T start(Class<T> type) {
        // setupActivity runs create, start and resume; settle then lets the calls made at startup
        // answer.
        T activity = Robolectric.setupActivity(type);
        settle();
        return activity;
    }

    /** Starts the activity that the given one asked for, as the system would. */
    static Activity follow(Activity from) {
        // Null when the activity started nothing, which then fails with a NullPointerException;
        // the class is loaded by name so the recorded intent and its extras reach the new
        // activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Activity activity, int id) {
        // performClick runs the listener synchronously; settle then lets any resulting call and UI
        // update land.
        activity.findViewById(id).performClick();
        settle();
    }

    /** The shown TextView under root whose text is the given one, or null. */
    static TextView text(View root, String text) {
        // A hidden root hides its whole subtree, so text inside gone or invisible parents is never
        // matched.
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Depth-first in child order; the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the push stand-in did. */
    static List<String> pushLog() {
        List<String> log = new ArrayList<>();
        // Lines such as "bindAccount t7" or "unbindAccount tk7" logged under the push service tag,
        // in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CloudPushService.TAG)) {
            log.add(item.msg);
        }
        return log;
    }

    static boolean shown(View view) {
        return view.isShown();
    }
}
