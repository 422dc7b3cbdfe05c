/*
 * Checks sign-in. Correct credentials store the user's profile in the SLife shared preferences and
 * lead to MainActivity. A wrong password shows a toast, keeps the screen open and stores nothing.
 * A blank field is refused before any request is sent.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

public class Login_ActivityTest extends HostCase {

    static SharedPreferences slife() {
        // Mode 0 is MODE_PRIVATE; the login screen writes this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SLife", 0);
    }

    @Test
    public void theRightPasswordStoresTheUser() throws Exception {
        Login_Activity login = signIn("01711111111", "rahim1001");
        next(login, MainActivity.class);
        SharedPreferences user = slife();
        assertEquals("1001", user.getString("id", ""));
        assertEquals("Rahim", user.getString("name", ""));
        assertEquals("Level2", user.getString("level", ""));
        // The balance is stored as a float, while the referral count and referral balance are
        // stored as strings.
        assertEquals(5000f, user.getFloat("balance", 0f), 0.001);
        assertEquals("RAHIM1001", user.getString("Your_refer", ""));
        assertEquals("3", user.getString("my_refer", ""));
        assertEquals("150.0", user.getString("refer_balance", ""));
    }

    @Test
    public void aWrongPasswordIsToldAndNothingIsStored() throws Exception {
        Login_Activity login = open(Login_Activity.class);
        type(login, R.id.etMobile, "01711111111");
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        await(toastIs("Wrong mobile number or password"));
        assertFalse(login.isFinishing());
        // No id key means that no user is signed in.
        assertFalse(slife().contains("id"));

        type(login, R.id.etPassword, "");
        login.findViewById(R.id.btnLogin).performClick();
        // This refusal needs no server answer, so the toast is read at once.
        assertEquals("Please fill all fields", toast());
    }
}
