/*
 * Starts the app and checks what launching left behind: JSON genre text for movies and TV in the
 * default preferences, a theme colour written as "#" plus six hex digits, and Home showing its
 * four tab titles.
 */
package com.example.habib.moviehunt;

import android.content.SharedPreferences;

import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.utilities.AppUtils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** The launcher stores the genre lists and a default colour, then opens Home. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherStoresGenresAndColourThenOpensHomeTabs() throws Exception {
        HomeActivity home = startApp();

        SharedPreferences preferences = AppUtils.getDefaultPreferences(home);
        assertTrue(preferences.getString("movieGenre", "").contains("\"name\":\"Science Fiction\""));
        assertTrue(preferences.getString("tvGenre", "").contains("\"name\":\"Action & Adventure\""));
        // The pattern allows only upper-case hex digits, so a saved colour such as "#a1b2c3" would
        // not match.
        assertTrue(preferences.getString("globalColorString", "").matches("#[0-9A-F]{6}"));

        // Waiting for "POP" first means the containsAll check runs only once that title is on
        // screen.
        waitForText(home, "POP");
        assertTrue(texts(home).containsAll(Arrays.asList("MOVIES", "TV", "NEWS", "POP")));
    }
}
