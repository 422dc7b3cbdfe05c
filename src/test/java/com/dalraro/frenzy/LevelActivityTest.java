/*
 * Checks the level screen. User 1001 holds Level2, which is shown as Active and disabled, and buys
 * Level3 with the whole balance. User 1002, with too little balance, is shown a deposit dialog
 * whose button leads to the add-money screen without any charge.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LevelActivityTest extends HostCase {

    @Test
    public void buysALevelWithTheBalance() throws Exception {
        signIn("01711111111", "rahim1001");
        LevelActivity screen = open(LevelActivity.class);
        Button level2 = screen.findViewById(R.id.btnLevel2), level3 = screen.findViewById(R.id.btnLevel3);
        await(() -> text(screen, R.id.tvBalance).equals("Balance: 5000.0 TK")
                && level2.getText().toString().equals("Active"));
        assertFalse(level2.isEnabled());

        // Level3 costs the full 5000, so the balance drops to 0 and Level2 goes back to Buy Now.
        level3.performClick();
        await(() -> level3.getText().toString().equals("Active"));
        assertEquals("Buy Now", level2.getText().toString());
        await(() -> text(screen, R.id.tvBalance).equals("Balance: 0.0 TK"));
    }

    @Test
    public void tooLittleBalanceOpensTheDepositDialogAndItsButtonOpensAddMoney() throws Exception {
        signIn("01722222222", "karim1002");
        LevelActivity screen = open(LevelActivity.class);
        await(() -> text(screen, R.id.tvBalance).equals("Balance: 300.0 TK"));
        // User 1002 owns no level, which the screen reports in a toast after loading.
        await(toastIs("No level purchased yet"));

        screen.findViewById(R.id.btnLevel1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_deposit).performClick();
        next(screen, AddMoney.class);
        // The balance is still 300, so the refused purchase charged nothing.
        assertEquals(300.0, balance("1002"), 0.001);
    }
}
