/*
 * Drives the deposit-request screen against the backend replacement. A filled form reaches the
 * backend as one request and one pending history row, and the amount field is cleared. A form with
 * only the amount filled is refused before any request is sent.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AddMoneyTest extends HostCase {

    @Test
    public void sendsTheDepositRequestAndCopiesThePaymentNumber() throws Exception {
        signIn("01711111111", "rahim1001");
        AddMoney screen = open(AddMoney.class);
        type(screen, R.id.etAmount, "750");
        type(screen, R.id.etTxnId, "TXN750");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The toast appears only after the backend answers, so await keeps idling the main looper
        // instead of checking once.
        await(toastIs("Deposit request submitted"));
        assertEquals("", text(screen, R.id.etAmount));
        assertEquals("TXN750", backend.requests.get(0).getString("transaction_id"));
        assertEquals("pending", backend.history.get(0).getString("status"));

        // The copy button must put exactly the shown payment number on the clipboard.
        screen.findViewById(R.id.bkashCopy).performClick();
        assertEquals(text(screen, R.id.bkashNum), clipboardText(screen));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        signIn("01711111111", "rahim1001");
        AddMoney screen = open(AddMoney.class);
        type(screen, R.id.etAmount, "750");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please fill all fields", toast());
        assertEquals(0, backend.requests.size());
    }
}
