/*
 * Checks point and balance conversion in both directions against the backend, and the input checks
 * that stop a conversion before it is sent. openWithPoints signs user 1001 in and waits until the
 * 25000 seeded points are shown. convert types a value and presses the button; the direction comes
 * from the radio buttons.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import org.junit.Test;

public class Convert_BalanceTest extends HostCase {

    Convert_Balance openWithPoints() throws Exception {
        signIn("01711111111", "rahim1001");
        Convert_Balance screen = open(Convert_Balance.class);
        await(() -> text(screen, R.id.pointsTextView).equals("Points: 25000"));
        return screen;
    }

    void convert(Convert_Balance screen, String value) {
        type(screen, R.id.inputPoints, value);
        screen.findViewById(R.id.convertButton).performClick();
    }

    @Test
    public void pointsBecomeBalanceAndBalanceBecomesPoints() throws Exception {
        Convert_Balance screen = openWithPoints();
        // Converting 25000 is asserted to leave 5000 points, while the balance rises from 5000 to
        // 5200.
        convert(screen, "25000");
        await(() -> text(screen, R.id.pointsTextView).equals("Points: 5000"));
        assertEquals(5200.0, balance("1001"), 0.001);

        ((RadioButton) screen.findViewById(R.id.radioBalanceToPoints)).setChecked(true);
        // Converting 3 of balance gives 300 points: the points go from 5000 to 5300 and the
        // balance from 5200 to 5197.
        convert(screen, "3");
        await(() -> text(screen, R.id.pointsTextView).equals("Points: 5300"));
        assertEquals(5197.0, balance("1001"), 0.001);
    }

    @Test
    public void badInputIsRefused() throws Exception {
        Convert_Balance screen = openWithPoints();
        convert(screen, "");
        assertEquals("Enter value to convert", toast());
        convert(screen, "ten");
        assertEquals("Invalid number", toast());
        // 9999 is one below the 10000 minimum. 30000 passes the minimum but exceeds the 25000
        // held.
        convert(screen, "9999");
        assertEquals("Minimum 10000 points required", toast());
        convert(screen, "30000");
        assertEquals("You don't have enough points", toast());
        // None of the refused inputs changed the stored points.
        assertEquals(25000, points("1001"));
    }
}
