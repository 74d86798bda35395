/*
 * Checks the customer support chat. Messages load from the CustomerSupportChat SQL table, and a
 * sent message is inserted with its sender type and customer id. Rows added on the store side
 * appear through the screen's timer, which is cancelled on destroy. An unreachable server gives an
 * error toast. latest binds adapter position 0 to read its text, which the tests expect to be the
 * newest message.
 */
package com.vallafen.all;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.sql.ResultSet;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ChatActivityTest extends AppTest {

    private static String latest(RecyclerView list, int id) {
        // A new holder bound to position 0 reads the newest message without laying out the
        // RecyclerView.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void sentMessageIsStoredAndTheListFollowsTheSqlEveryFiveSeconds() throws Exception {
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatActivity.class).putExtra("nameid", "1").putExtra("name", "أحمد محمود")).setup();
        ChatActivity chat = screen.get();
        // The view the screen keeps in its field must be the very view inflated from the layout.
        assertSame(chat.findViewById(R.id.activity_chat), chat.activity_chat);
        RecyclerView list = chat.findViewById(R.id.list_of_message);
        // The loaded SQL data holds two messages for customer 1. await runs the main looper until
        // the background load has filled the adapter.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        chat.emojiconEditText.setText("أريد بنادول");
        chat.submitButton.performClick();
        await(() -> list.getAdapter().getItemCount() == 3);
        // Reads the table directly to show the row was written with SenderType Customer and
        // CustomerID 1, which comes from the nameid extra.
        ResultSet sent = new ConnectionClass().CONN().createStatement()
                .executeQuery("SELECT * FROM CustomerSupportChat WHERE MessageText = N'أريد بنادول'");
        assertTrue(sent.next());
        assertEquals("Customer", sent.getString("SenderType"));
        assertEquals(1, sent.getInt("CustomerID"));
        // The input box is emptied after sending.
        assertEquals("", chat.emojiconEditText.getText().toString());
        assertEquals("أريد بنادول", latest(list, R.id.message_text));

        // An insert made outside the app, with sender Store, must appear with no user action,
        // through the screen's repeated reload.
        sql("INSERT INTO CustomerSupportChat values('01/06/2025', N'سيصلك خلال ساعة', 'Store', '3', 1, 1, 0)");
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("سيصلك خلال ساعة", latest(list, R.id.message_text_store));

        screen.destroy();
        // java.util.Timer throws IllegalStateException when a task is scheduled on a cancelled
        // timer, so this shows that destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> chat.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void anUnreachableServerIsSaid() throws Exception {
        // Pointing sql.url at jdbc:none: makes the screen's SQL connection fail.
        System.setProperty("sql.url", "jdbc:none:");
        start(ChatActivity.class, new Intent().putExtra("name", "أحمد محمود"));
        // The toast comes from the background load, so await polls for it.
        assertTrue(await(() -> "ERROR Sorry something went wrong,Please check your internet connection".equals(toast())));
    }
}
