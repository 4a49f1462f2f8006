package com.example.habib.moviehunt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.habib.moviehunt.activities.DetailsActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.activities.SplashActivity;
import com.example.habib.moviehunt.adapters.FragmentTabAdapter;
import com.moviehunt.v2.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standins.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stand-in services, the way a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startStandIns() {
        StandIns.start();
    }

    /** Starts the launcher and returns the Home screen it opens. */
    protected HomeActivity startApp() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the launcher to finish", () -> splash.isFinishing());
        return follow(splash, HomeActivity.class);
    }

    /** Starts the activity that from started last, as the device would, and checks its class. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getLocalClassName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        Device.waitFor(what, condition);
    }

    protected List<String> texts(Activity activity) {
        return Device.visibleTexts(activity.getWindow().getDecorView());
    }

    /** Waits until a shown view of the activity has exactly this text. */
    protected void waitForText(final Activity activity, final String text) throws Exception {
        waitFor("'" + text + "' in " + texts(activity), () -> texts(activity).contains(text));
    }

    /** Waits until a shown text of the activity contains part, and returns that text. */
    protected String waitForTextContaining(final Activity activity, final String part) throws Exception {
        final List<String> found = new ArrayList<>();
        waitFor("a text with '" + part + "' in " + texts(activity), () -> {
            for (String text : texts(activity)) {
                if (text.contains(part)) {
                    found.add(text);
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** Clicks the view and lets the looper run the click's work. */
    protected void click(View view) throws Exception {
        view.performClick();
        waitFor("the click", () -> true);
    }

    /**
     * Ends the window's shared-element enter transition as the device does once it has played:
     * Robolectric runs none, so its listeners are called here.
     */
    @SuppressWarnings("unchecked")
    protected void endEnterTransition(Activity activity) throws Exception {
        Transition transition = activity.getWindow().getSharedElementEnterTransition();
        Field listeners = Transition.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        for (Transition.TransitionListener listener
                : new ArrayList<>((List<Transition.TransitionListener>) listeners.get(transition))) {
            listener.onTransitionEnd(transition);
        }
    }

    /** Waits for a shown text and clicks the nearest view around it that takes clicks (a row, a cell). */
    protected void clickText(Activity activity, String text) throws Exception {
        waitForText(activity, text);
        View view = shownText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static View shownText(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The titles of the laid-out cells of a grid, in order. */
    protected List<String> cellTitles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.castName)).getText().toString());
        }
        return titles;
    }

    /** Waits until the laid-out cells of a grid show exactly these titles, in order. */
    protected void waitForTitles(final RecyclerView grid, String... titles) throws Exception {
        final List<String> wanted = Arrays.asList(titles);
        waitFor("the cells " + wanted, () -> cellTitles(grid).equals(wanted));
    }

    /** Runs two seconds of the main looper's clock, for work that should not happen. */
    protected void settle() throws Exception {
        final int[] steps = {0};
        waitFor("two seconds", () -> ++steps[0] == 20);
    }

    /** Shows the Home tab (0 movies, 1 TV) and returns its list once it holds items. */
    protected RecyclerView homeList(final HomeActivity home, int tab) throws Exception {
        final ViewPager pager = home.findViewById(R.id.vPHome);
        waitFor("the Home tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > tab);
        pager.setCurrentItem(tab);
        final Fragment page = ((FragmentTabAdapter) pager.getAdapter()).getItem(tab);
        waitFor("items in Home tab " + tab, () -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.rVMedia)).getChildCount() > 0);
        return page.getView().findViewById(R.id.rVMedia);
    }

    /** Taps the card, follows the details screen it opens and ends its enter transition. */
    protected DetailsActivity openDetails(final Activity from, View card) throws Exception {
        click(card);
        waitFor("a started screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        DetailsActivity details = follow(from, DetailsActivity.class);
        endEnterTransition(details);
        return details;
    }

    /** Steps a test takes with the services unreachable or slow. */
    protected interface Steps {
        void run() throws Exception;
    }

    /** Takes the steps with the services out of reach, as with no connection, then brings them back. */
    protected void offline(Steps steps) throws Exception {
        String port = System.getProperty("standins.port");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("standins.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            steps.run();
        } finally {
            System.setProperty("standins.port", port);
        }
    }

    /** A request that a socket of the test's own holds unanswered, as a slow network would. */
    protected static final class Held {
        private final Socket socket;
        private final String port;
        final String path;

        Held(Socket socket, String port) throws IOException {
            this.socket = socket;
            this.port = port;
            path = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))
                    .readLine().split(" ")[1];
        }

        /** Answers with body, or with the stand-ins' own answer when body is null. */
        void answer(String body) throws IOException {
            byte[] bytes;
            if (body != null) {
                bytes = body.getBytes(StandardCharsets.UTF_8);
            } else {
                try (InputStream standIn = new URL("http://127.0.0.1:" + port + path).openStream()) {
                    bytes = standIn.readAllBytes();
                }
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            socket.close();
        }
    }

    /**
     * Takes the steps with the services sent to a socket of the test's own, and holds the first
     * request whose path contains part; requests before it get the stand-ins' answers.
     */
    protected Held hold(String part, Steps steps) throws Exception {
        String port = System.getProperty("standins.port");
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            System.setProperty("standins.port", String.valueOf(server.getLocalPort()));
            steps.run();
            while (true) {
                Held request = new Held(server.accept(), port);
                if (request.path.contains(part)) {
                    return request;
                }
                request.answer(null);
            }
        } finally {
            System.setProperty("standins.port", port);
        }
    }

    /**
     * Drags a finger down the list as a user pulls to refresh. Robolectric ends the spinner's
     * settle animation without the view's onAnimationEnd, which is what reports the refresh, so
     * that call is made here as the device would make it.
     */
    protected void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, 50 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x, 650, 0));
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner.get(layout));
    }

    /** The texts of the shown TextViews under view, on screen or scrolled off it. */
    protected static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
