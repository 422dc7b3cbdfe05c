package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;

public class Reffer_EarnTest extends HostCase {

    @Test
    public void showsTheSignedInUsersReferralsAndCopiesTheCode() throws Exception {
        signIn("01711111111", "rahim1001");
        Reffer_Earn refer = open(Reffer_Earn.class);
        assertEquals("RAHIM1001", text(refer.getWindow().getDecorView(), R.id.tvReferCode));
        assertEquals("3", text(refer.getWindow().getDecorView(), R.id.totalRefer));
        assertEquals("৳ 150.0", text(refer.getWindow().getDecorView(), R.id.totalEarn));

        refer.findViewById(R.id.btnCopyReferCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("RAHIM1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
