/*
 * Checks that the referral screen shows the code, count and earnings stored at sign-in, with the
 * earnings prefixed by the taka sign, and that the copy button puts the code on the clipboard.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Reffer_EarnTest extends HostCase {

    @Test
    public void showsTheSignedInUsersReferralsAndCopiesTheCode() throws Exception {
        signIn("01711111111", "rahim1001");
        Reffer_Earn refer = open(Reffer_Earn.class);
        assertEquals("RAHIM1001", text(refer, R.id.tvReferCode));
        assertEquals("3", text(refer, R.id.totalRefer));
        assertEquals("৳ 150.0", text(refer, R.id.totalEarn));

        refer.findViewById(R.id.btnCopyReferCode).performClick();
        assertEquals("RAHIM1001", clipboardText(refer));
    }
}
