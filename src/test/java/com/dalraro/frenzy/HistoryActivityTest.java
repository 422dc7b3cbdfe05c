/*
 * Checks the history list. Rows created through the check-in and level-purchase endpoints appear
 * newest first, each with its reason, amount and type. A user with no rows sees only the empty
 * text.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class HistoryActivityTest extends HostCase {

    @Test
    public void listsTheUsersRowsNewestFirst() throws Exception {
        signIn("01711111111", "rahim1001");
        // The check-in is posted first and the purchase second, so the purchase is the newer row
        // and must be at position 0.
        post("https://backend.example/userapps/checkin.php", "user_id=1001");
        post("https://backend.example/userapps/level/buy_level.php", "user_id=1001&level=3&price=5000");
        HistoryActivity screen = open(HistoryActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Level3 purchased", text(newest, R.id.tvReason));
        // The debit amount reads in taka, while the check-in row below reads in coins, so the unit
        // follows the row.
        assertEquals("5000.0 taka", text(newest, R.id.tvAmount));
        assertEquals("debit", text(newest, R.id.tvType));
        assertEquals("10.0 coins", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tvAmount));
        assertEquals(View.GONE, screen.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void aUserWithNoRowsSeesTheEmptyText() throws Exception {
        // User 1002 has no history rows in the backend, so the list is hidden and the empty text
        // shown.
        signIn("01722222222", "karim1002");
        HistoryActivity screen = open(HistoryActivity.class);
        await(() -> screen.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
    }
}
