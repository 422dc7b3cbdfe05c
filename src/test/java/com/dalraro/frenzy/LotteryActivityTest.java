/*
 * Checks the daily number lottery. The screen shows yesterday's winner and the user's tickets, and
 * a picked number is bought for 10 of balance. A buy with no number picked is refused, and so is
 * any pick once five tickets are held. Closing the screen must also stop the Volley dispatcher
 * threads its request queue started.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.GridView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

public class LotteryActivityTest extends HostCase {

    static LotteryActivity loaded(LotteryActivity screen) throws Exception {
        // The ticket text starts with My Tickets only after the backend's answer has been shown.
        await(() -> text(screen, R.id.textSelected).startsWith("My Tickets"));
        return screen;
    }

    /** Volley's running dispatcher threads, which each request queue starts. */
    static long volleyThreads() {
        // Counted across the whole JVM, so the test compares with the count taken before the
        // screen opened, not with zero.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    @Test
    public void aBoughtNumberShowsAsTheUsers() throws Exception {
        signIn("01711111111", "rahim1001");
        long threads = volleyThreads();
        ActivityController<LotteryActivity> controller = Robolectric.buildActivity(LotteryActivity.class).setup();
        LotteryActivity screen = loaded(controller.get());
        assertEquals("Yesterday Winner: Salma (ID: 1003, #42)", text(screen, R.id.textWinner));
        GridView grid = screen.findViewById(R.id.gridNumbers);
        // Position 6 is number 7, because the grid counts from 0 and the numbers start at 1.
        grid.performItemClick(null, 6, 6);
        assertEquals("My Tickets: None\nSelected: 7", text(screen, R.id.textSelected));
        screen.findViewById(R.id.btnBuy).performClick();
        await(() -> text(screen, R.id.textSelected).equals("My Tickets: [7]\nSelected: None"));
        // One ticket costs 10: the balance goes from 5000 to 4990.
        assertEquals(4990.0, balance("1001"), 0.001);
        controller.pause().stop().destroy();
        // Destroying the screen must stop its queue; otherwise its dispatcher threads keep running
        // after the test.
        await(() -> volleyThreads() <= threads);
    }

    @Test
    public void noNumberOrASixthTicketIsRefused() throws Exception {
        signIn("01711111111", "rahim1001");
        LotteryActivity screen = loaded(open(LotteryActivity.class));
        screen.findViewById(R.id.btnBuy).performClick();
        assertEquals("Please select a number", toast());

        for (int number = 1; number <= 5; number++) {
            // Five tickets for today's date, in ISO form, fill the daily limit. At 10 each, the
            // balance goes from 5000 to 4950.
            post("https://app.example/userapps/lottery/buy_ticket.php",
                    "user_id=1001&user_name=Rahim&number=" + number + "&date=" + LocalDate.now());
        }
        LotteryActivity full = open(LotteryActivity.class);
        Button buy = full.findViewById(R.id.btnBuy);
        await(() -> buy.getText().toString().equals("Limit Reached"));
        assertFalse(buy.isEnabled());
        ((GridView) full.findViewById(R.id.gridNumbers)).performItemClick(null, 9, 9);
        assertEquals("You can buy max 5 tickets", toast());
        assertEquals(4950.0, balance("1001"), 0.001);
    }
}
