/*
 * Checks the daily check-in. A paid-level user gains 10 points at most once per calendar day, and
 * sees today's date and a tick in the weekday grid. A free user gets an upgrade dialog that leads
 * to the level screen, with nothing credited.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DailyCheckInActivityTest extends HostCase {

    @Test
    public void checksInOnceADayAndMarksToday() throws Exception {
        signIn("01711111111", "rahim1001");
        DailyCheckInActivity screen = open(DailyCheckInActivity.class);
        screen.findViewById(R.id.btnCheckin).performClick();
        // Today is formatted with the same pattern and default locale the screen is expected to
        // show, so the test holds on any run date.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
        await(() -> text(screen, R.id.tvLastCheckin).equals("Last Checked in: " + today));
        assertEquals(25010, points("1001"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lottieSuccess).getVisibility());
        GridView grid = screen.findViewById(R.id.gridCheckin);
        // DAY_OF_WEEK is 1 for Sunday, so subtracting one gives the grid cell; for example, a
        // Wednesday (4) is cell 3.
        assertEquals("✅", grid.getAdapter().getItem(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));

        // A fresh screen must still mark today, so the check-in is read back rather than kept in
        // the first screen.
        DailyCheckInActivity again = open(DailyCheckInActivity.class);
        GridView marked = again.findViewById(R.id.gridCheckin);
        assertEquals("✅", marked.getAdapter().getItem(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));
        again.findViewById(R.id.btnCheckin).performClick();
        // A second press on the same day leaves the points at 25010 (25000 plus 10).
        assertEquals(25010, points("1001"));
    }

    @Test
    public void aFreeUserGetsTheUpgradeDialogToLevels() throws Exception {
        signIn("01722222222", "karim1002");
        DailyCheckInActivity screen = open(DailyCheckInActivity.class);
        screen.findViewById(R.id.btnCheckin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpgrade).performClick();
        next(screen, LevelActivity.class);
        // User 1002's points stay at 500, so the dialog path credits nothing.
        assertEquals(500, points("1002"));
    }
}
