/*
 * Robolectric tests of the ads screen, run on the HostCase base: a signed-in user opens the
 * screen, waits for its two ad rows and presses the first row's earn button. A user with a level
 * gets a "Claim Reward" dialog that opens the offer page and later credits 25100 points, after
 * which a reopened screen shows that ad as claimed. A user without one gets "Level Required", is
 * sent to LevelActivity and keeps 500 points.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ADS_ActivityTest extends HostCase {

    static AlertDialog watchFirstAd(ADS_Activity screen) throws Exception {
        LinearLayout ads = screen.findViewById(R.id.containerLayout);
        // The rows are added after the screen opens, so the test waits for both before touching
        // them.
        await(() -> ads.getChildCount() == 2);
        ads.getChildAt(0).findViewById(R.id.btnEarn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        // The dialog's title view is found by AppCompat's alertTitle id.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void aPaidUsersClaimViewsTheLinkAndCreditsTheReward() throws Exception {
        signIn("01711111111", "rahim1001");
        ADS_Activity screen = open(ADS_Activity.class);
        AlertDialog dialog = watchFirstAd(screen);
        assertEquals("Claim Reward", title(dialog));
        pressPositive(dialog);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://offers.example/daily", view.getDataString());

        // Moves the main looper's clock five seconds ahead, running anything the screen posted for
        // that time before the reward toast is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(toastIs("Reward received!"));
        assertEquals(25100, points("1001"));

        // A fresh screen instance, so the claimed state shown here comes from stored data and not
        // from the first screen's views.
        LinearLayout ads = open(ADS_Activity.class).findViewById(R.id.containerLayout);
        await(() -> ads.getChildCount() == 2);
        Button first = ads.getChildAt(0).findViewById(R.id.btnEarn);
        assertEquals("Claimed", first.getText().toString());
        assertFalse(first.isEnabled());
        assertEquals("Watch Ad", ((Button) ads.getChildAt(1).findViewById(R.id.btnEarn)).getText().toString());
    }

    @Test
    public void aFreeUserIsSentToBuyALevel() throws Exception {
        signIn("01722222222", "karim1002");
        ADS_Activity screen = open(ADS_Activity.class);
        AlertDialog dialog = watchFirstAd(screen);
        assertEquals("Level Required", title(dialog));
        pressPositive(dialog);
        next(screen, LevelActivity.class);
        assertEquals(500, points("1002"));
    }
}
