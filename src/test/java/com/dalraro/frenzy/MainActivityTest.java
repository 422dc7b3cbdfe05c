/*
 * Checks the start screen. With no signed-in user, it starts sign-in and finishes itself. A
 * signed-in user gets one button per screen, and the referral button opens the referral screen.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;

public class MainActivityTest extends HostCase {

    @Test
    public void withNoUserTheStartOpensSignIn() throws Exception {
        MainActivity main = open(MainActivity.class);
        next(main, Login_Activity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSignedInUserGetsAButtonForEachScreen() throws Exception {
        signIn("01711111111", "rahim1001");
        MainActivity main = open(MainActivity.class);
        LinearLayout buttons = main.findViewById(R.id.main);
        // There are 13 buttons and the referral one is at index 9, so the order of the buttons
        // matters here.
        assertEquals(13, buttons.getChildCount());
        Button refer = (Button) buttons.getChildAt(9);
        assertEquals("Refer & Earn", refer.getText().toString());
        refer.performClick();
        next(main, Reffer_Earn.class);
    }
}
