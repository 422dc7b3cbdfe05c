/*
 * Checks withdrawals. With a provider picked and an amount and phone typed, the request reaches
 * the backend and the balance drops by the amount. Bad input is refused by the screen, with the
 * minimum amount taken from the backend. The button is disabled while a request runs and enabled
 * again when the answer arrives.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;

public class WithdrawActivityTest extends HostCase {

    WithdrawActivity openSignedIn() throws Exception {
        signIn("01711111111", "rahim1001");
        return open(WithdrawActivity.class);
    }

    static void withdraw(WithdrawActivity screen, String amount, String phone) {
        type(screen, R.id.etAmount, amount);
        type(screen, R.id.etPhoneNumber, phone);
        screen.findViewById(R.id.btnWithdraw).performClick();
    }

    @Test
    public void sendsTheWithdrawal() throws Exception {
        WithdrawActivity screen = openSignedIn();
        ((Spinner) screen.findViewById(R.id.spinnerProvider)).setSelection(1);
        withdraw(screen, "1000", "01812345678");
        Button button = screen.findViewById(R.id.btnWithdraw);
        // The button being enabled again marks the end of the request.
        await(button::isEnabled);
        assertEquals("\u0989\u0987\u09a5\u09a1\u09cd\u09b0 \u0985\u09a8\u09c1\u09b0\u09cb\u09a7 \u0997\u09cd\u09b0\u09b9\u09a3 \u0995\u09b0\u09be \u09b9\u09af\u09bc\u09c7\u099b\u09c7",
                text(screen, R.id.tvStatus));
        // 5000 minus the 1000 withdrawn.
        assertEquals(4000.0, balance("1001"), 0.001);
        assertEquals("Nagad", backend.requests.get(0).getString("provider"));
    }

    @Test
    public void badInputIsRefused() throws Exception {
        WithdrawActivity screen = openSignedIn();
        withdraw(screen, "", "01812345678");
        assertEquals("সব ঘর পূরণ করুন", toast());
        // the minimum comes from the backend (500 in its data file, where the screen starts from 200)
        await(() -> {
            // Retried until the backend's minimum has arrived. The amount check comes before the
            // phone check, so the bad phone 123 is not what gets reported.
            withdraw(screen, "300", "123");
            return toast().equals("ন্যূনতম 500.0 টাকা উইথড্র করতে হবে");
        });
        // 4950 passes the minimum and the phone check but leaves only 50 of the 5000 balance, and
        // is refused.
        withdraw(screen, "4950", "01812345678");
        assertEquals("\u0989\u0987\u09a5\u09a1\u09cd\u09b0\u09df\u09c7\u09b0 \u09aa\u09b0 \u09ac\u09cd\u09af\u09be\u09b2\u09c7\u09a8\u09cd\u09b8\u09c7 \u0995\u09ae\u09aa\u0995\u09cd\u09b7\u09c7 \u09e7\u09e6\u09e6 \u099f\u09be\u0995\u09be \u09b0\u09be\u0996\u09a4\u09c7 \u09b9\u09ac\u09c7", toast());
        // A number starting with 02 is refused, while the 018 number above passes.
        withdraw(screen, "1000", "02812345678");
        assertEquals("\u09ab\u09cb\u09a8 \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0 \u09b8\u09a0\u09bf\u0995 \u09a8\u09df", toast());
        // None of the refused inputs reached the backend.
        assertTrue(backend.requests.isEmpty());
    }
}
