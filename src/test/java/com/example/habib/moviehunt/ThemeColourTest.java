/*
 * Drives Home's drawer and its colour dialog. setColour opens the dialog from the drawer, types a
 * value and presses the positive button. The tests then check the field's error, the
 * "globalColorString" preference, the restart intent, and the app bar colour of the Discover and
 * Genre screens.
 */
package com.example.habib.moviehunt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.example.habib.moviehunt.activities.DiscoverActivity;
import com.example.habib.moviehunt.activities.GenreActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The theme colour dialog in Home's drawer. */
public class ThemeColourTest extends AppTestBase {

    @Test
    public void chosenColourRestartsHomeAndColoursDiscoverAndGenreBars() throws Exception {
        HomeActivity home = startApp();
        setColour(home, "1E88E5");
        // A saved colour restarts Home, so later drawer actions must go to the new instance that
        // follow returns.
        HomeActivity restarted = follow(home, HomeActivity.class);

        drawerItem(restarted, R.id.discover);
        // "1E88E5" is saved as "#1E88E5", and the bar's ColorDrawable reports it as ARGB with full
        // alpha, giving 0xFF1E88E5.
        assertEquals(0xFF1E88E5, barColour(follow(restarted, DiscoverActivity.class)));
        drawerItem(restarted, R.id.genre);
        assertEquals(0xFF1E88E5, barColour(follow(restarted, GenreActivity.class)));
    }

    /** Empty or other than six characters sets an error; six are saved as "#" + text and Home restarts anew. */
    @Test
    public void colourMustHaveSixCharacters() throws Exception {
        HomeActivity home = startApp();
        String before = AppUtils.getDefaultPreferences(home).getString("globalColorString", "");

        // String.valueOf turns the CharSequence error into a String, and turns a missing error
        // into "null", so the comparison is by text.
        assertEquals("no color selected", String.valueOf(setColour(home, "").getError()));
        assertEquals("invalid color", String.valueOf(setColour(home, "a1b2c").getError()));
        // Rejected input must neither start an activity nor change the stored colour.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(before, AppUtils.getDefaultPreferences(home).getString("globalColorString", ""));

        assertNull(setColour(home, "a1b2c3").getError());
        assertEquals("#a1b2c3", AppUtils.getDefaultPreferences(home).getString("globalColorString", ""));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each one is set while ignoring any other flags on
        // the intent.
        assertEquals(newTask, restart.getFlags() & newTask);
    }

    /** Opens the colour dialog from the drawer, types text and presses "Set Color"; returns the field. */
    private EditText setColour(HomeActivity home, String text) throws Exception {
        drawerItem(home, R.id.change_color);
        // The latest dialog is the one the drawer item has just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etColor);
        field.setText(text);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return field;
    }

    private void drawerItem(HomeActivity home, int id) throws Exception {
        ((NavigationView) home.findViewById(R.id.navMenu)).getMenu().performIdentifierAction(id, 0);
        waitFor("the drawer item", () -> true);
    }

    private static int barColour(Activity activity) {
        // The cast expects the app bar's background to be a ColorDrawable; any other drawable
        // throws ClassCastException here.
        return ((ColorDrawable) activity.findViewById(R.id.appBar).getBackground()).getColor();
    }
}
