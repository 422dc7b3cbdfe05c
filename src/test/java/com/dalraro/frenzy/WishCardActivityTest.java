/*
 * Checks wish cards. Tapping a card opens a dialog with a text field, and its positive button
 * sends the card image, its type and the text to the backend in exchange for points. writeCard
 * performs the whole tap, type and confirm sequence. findEditText finds the dialog's field by
 * walking its views, since the test looks it up by type and not by id.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WishCardActivityTest extends HostCase {

    static void writeCard(WishCardActivity screen, int card, String message) {
        screen.findViewById(card).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(message);
        pressPositive(dialog);
    }

    static EditText findEditText(View view) {
        // Depth-first: the first EditText found is returned, or null if the tree has none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theCardReachesTheServerWithItsImageTypeAndText() throws Exception {
        signIn("01711111111", "rahim1001");
        WishCardActivity screen = open(WishCardActivity.class);
        writeCard(screen, R.id.card_birthday, "শুভ জন্মদিন");
        await(() -> backend.cards.size() == 1);
        JSONObject card = backend.cards.get(0);
        assertEquals("জন্মদিন", card.getString("type"));
        assertEquals("শুভ জন্মদিন", card.getString("text"));
        // A positive image_size shows that the card's image was sent with it.
        assertTrue(card.getInt("image_size") > 0);
        // User 1001 goes from 25000 to 15000 points, so one card costs 10000.
        assertEquals(15000, points("1001"));
    }

    @Test
    public void anEmptyMessageOrTooFewPointsIsRefused() throws Exception {
        signIn("01733333333", "salma1003");
        WishCardActivity screen = open(WishCardActivity.class);
        // A message of only spaces counts as empty and is refused before any request.
        writeCard(screen, R.id.card_marriage, "  ");
        assertEquals("অনুগ্রহ করে কিছু লিখুন!", toast());

        writeCard(screen, R.id.card_achievement, "Well done");
        await(toastIs("\u0995\u09be\u09b0\u09cd\u09a1 \u0995\u09bf\u09a8\u09a4\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0995\u09ae\u09aa\u0995\u09cd\u09b7\u09c7 \u09e7\u09e6,\u09e6\u09e6\u09e6 \u0995\u09df\u09c7\u09a8 \u09a5\u09be\u0995\u09be \u09aa\u09cd\u09b0\u09df\u09cb\u099c\u09a8\u0964"));
        assertTrue(backend.cards.isEmpty());
        // User 1003 holds 9000 points, below the 10000 a card costs, so the backend stores no card
        // and the points stay the same.
        assertEquals(9000, points("1003"));
    }
}
