package com.example.habib.moviehunt;

import com.example.habib.moviehunt.activities.HomeActivity;
import com.google.android.gms.ads.AdView;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Home's first ad network fails, the second network's banner is loaded and the error shows. */
public class AdBannerTest extends AppTestBase {

    @Test
    public void failedFirstBannerLoadsTheSecondAndShowsTheError() throws Exception {
        HomeActivity home = startApp();
        final AdView banner = home.findViewById(R.id.adView);
        waitFor("the second banner to load", () -> banner.isLoading());
        assertEquals("Error: No ad server reachable for placement YOUR_PLACEMENT_ID", ShadowToast.getTextOfLatestToast());
    }
}
