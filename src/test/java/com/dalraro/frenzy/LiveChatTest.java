/*
 * Checks the support chat. The screen polls the backend for messages, and a sent message comes
 * back as a user bubble after the admin greeting. A blank message is dropped. Destroying the
 * screen must stop the polling, which would otherwise keep writing ChatDebug log lines.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class LiveChatTest extends HostCase {

    @Test
    public void aSentMessageComesBackAsTheUsersBubbleBesideTheAdmins() throws Exception {
        signIn("01711111111", "rahim1001");
        LiveChat chat = open(LiveChat.class);
        RecyclerView list = chat.findViewById(R.id.chatRecyclerView);
        // The backend starts with one greeting for this user, so a count of one means the first
        // poll has arrived.
        await(() -> list.getAdapter().getItemCount() == 1);

        type(chat, R.id.messageEditText, "When is my withdrawal paid?");
        chat.findViewById(R.id.sendButton).performClick();
        // The count reaches 2 only after the sent message comes back in a poll, and the holder
        // must be laid out before its text can be read.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("", text(chat, R.id.messageEditText));
        RecyclerView.ViewHolder admin = list.findViewHolderForAdapterPosition(0), user = list.findViewHolderForAdapterPosition(1);
        assertEquals("Welcome! Ask us anything here.", text(admin.itemView, R.id.messageText));
        assertEquals("When is my withdrawal paid?", text(user.itemView, R.id.messageText));
        // Admin and user bubbles are told apart by the drawable resource set as each message
        // view's background.
        assertEquals(R.drawable.bg_admin_bubble, shadowBackground(admin));
        assertEquals(R.drawable.bg_user_bubble, shadowBackground(user));
    }

    static int shadowBackground(RecyclerView.ViewHolder holder) {
        // Returns the resource id the background drawable was loaded from.
        return shadowOf(holder.itemView.findViewById(R.id.messageText).getBackground()).getCreatedFromResId();
    }

    @Test
    public void anEmptyMessageSendsNothing() throws Exception {
        signIn("01711111111", "rahim1001");
        LiveChat chat = open(LiveChat.class);
        // Only spaces, so after trimming the message is empty.
        type(chat, R.id.messageEditText, "   ");
        chat.findViewById(R.id.sendButton).performClick();
        await(() -> ((RecyclerView) chat.findViewById(R.id.chatRecyclerView)).getAdapter().getItemCount() == 1);
        // The backend still holds the 2 messages it had, so nothing was added.
        assertEquals(2, backend.messages.size());
    }

    @Test
    public void aClosedChatStopsPolling() throws Exception {
        signIn("01711111111", "rahim1001");
        ActivityController<LiveChat> controller = Robolectric.buildActivity(LiveChat.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.chatRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        controller.pause().stop().destroy();
        // Logs from before the destroy are cleared, so only lines written afterwards are counted.
        ShadowLog.clear();
        // Advances 10 seconds of looper time, enough for a scheduled poll to run if one were still
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowLog.getLogsForTag("ChatDebug").isEmpty());
    }
}
