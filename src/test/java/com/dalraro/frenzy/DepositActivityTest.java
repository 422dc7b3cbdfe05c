/*
 * Follows a deposit package from the list, through confirmation, to the daily claim. The list
 * screen starts ConfirmDepositActivity with the amount and percent as extras. After the submit, a
 * freshly opened list screen shows the active deposit card and its claim button. A blank
 * transaction id and a second active deposit are refused.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DepositActivityTest extends HostCase {

    @Test
    public void aPickedPackageIsConfirmedShownAndClaimedOnceADay() throws Exception {
        signIn("01711111111", "rahim1001");
        DepositActivity packages = open(DepositActivity.class);
        RecyclerView list = packages.findViewById(R.id.recyclerView);
        // The adapter is set only after the package list loads, and the row at position 1 must be
        // laid out before its button can be clicked.
        await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(8, list.getAdapter().getItemCount());
        // tvNoPack is visible because user 1001 has no active package yet.
        assertEquals(View.VISIBLE, packages.findViewById(R.id.tvNoPack).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.buyBtn).performClick();

        ConfirmDepositActivity confirm = next(packages, ConfirmDepositActivity.class);
        // Position 1 in the list is the 10000 BDT package at 10 percent.
        assertEquals("Selected Amount: 10000 BDT (10%)", text(confirm, R.id.selectedAmount));
        type(confirm, R.id.txnInput, "TXN10000");
        confirm.findViewById(R.id.submitBtn).performClick();
        await(confirm::isFinishing);

        DepositActivity shown = open(DepositActivity.class);
        Button claim = shown.findViewById(R.id.btnClaim);
        await(() -> shown.findViewById(R.id.cardLayout).getVisibility() == View.VISIBLE);
        assertEquals("Total Balance: ৳11000", text(shown, R.id.tvTotal));
        // These figures fit 11000 as 10000 plus 10 percent, and 30.14 as 11000 / 365 = 30.137
        // rounded to two places.
        assertEquals("Daily Income: ৳30.14", text(shown, R.id.tvDailyIncome));

        claim.performClick();
        // The toast gives the same amount as 3014 points, 100 per taka, and the balance goes from
        // 5000 to 5030.14.
        await(toastIs("Claimed ৳30.14 (3014 points)"));
        assertEquals(5030.14, balance("1001"), 0.001);
        // A second claim on the same day leaves the balance unchanged.
        claim.performClick();
        await(toastIs("Already claimed today."));
        assertEquals(5030.14, balance("1001"), 0.001);

        // A reopened screen learns of today's claim from the backend and disables the button
        // before any press.
        Button again = open(DepositActivity.class).findViewById(R.id.btnClaim);
        await(() -> again.getText().toString().equals("Already Claimed"));
        assertFalse(again.isEnabled());
    }

    @Test
    public void anEmptyTransactionIdAndASecondActiveDepositAreRefused() throws Exception {
        signIn("01711111111", "rahim1001");
        // Built directly with the extras the list screen would send, so the confirm screen is
        // tested without the package list.
        ConfirmDepositActivity confirm = Robolectric.buildActivity(ConfirmDepositActivity.class,
                new Intent().putExtra("amount", "10000").putExtra("percent", "10")).setup().get();
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals("Enter Transaction ID", toast());

        // Creates an active deposit for user 1001 directly on the backend, so the next submit runs
        // into the one-active-deposit rule.
        post("https://rewards-backend.example/userapps/deposit/submit_deposit.php", "user_id=1001&amount=5000&percent=8&txn_id=TXN1");
        type(confirm, R.id.txnInput, "TXN2");
        confirm.findViewById(R.id.submitBtn).performClick();
        await(toastIs("You already have an active deposit"));
        // The refused submit keeps the confirm screen open.
        assertFalse(confirm.isFinishing());
        // Opened without extras, this screen checks for an active deposit on start and locks both
        // the field and the button.
        ConfirmDepositActivity second = open(ConfirmDepositActivity.class);
        await(toastIs("You already have an active deposit. Please wait until expiry."));
        assertFalse(second.findViewById(R.id.submitBtn).isEnabled());
        assertFalse(second.findViewById(R.id.txnInput).isEnabled());
    }
}
