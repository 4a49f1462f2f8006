package com.example.habib.moviehunt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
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

import java.lang.reflect.Field;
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
