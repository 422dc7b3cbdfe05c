/*
 * Shows one user's chat thread and keeps it current by polling the server every three seconds.
 * onCreate reads the stored user id, binds the list to a ChatAdapter backed by chatList, and
 * starts the poll loop through refreshMessages. sendMessage posts the typed text and, on success,
 * clears the input and restarts the loop so the new message shows at once. Each poll replaces all
 * of chatList with the server's list, and onDestroy cancels the loop and stops the request queue
 * so no callbacks run after the screen is gone.
 */
package com.dalraro.frenzy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChat extends AppCompatActivity {
    RecyclerView recyclerView;
    EditText messageEditText;
    ImageButton sendButton;
    ImageView backButton;

    SharedPreferences sharedPreferences;

    /**
     * Read once in onCreate and sent with every send and fetch; it falls back to an empty string
     * when no id is stored.
     */
    String userId;

    /**
     * Shared by the adapter and the poll response, which clears and refills it in server order on
     * each successful fetch.
     */
    List<ChatMessage> chatList = new ArrayList<>();
    ChatAdapter adapter;
    RequestQueue queue;
    /**
     * Created when the activity is constructed, so posted runnables, and with them each poll, run
     * on the main thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#1E4D22"));
        sharedPreferences = getSharedPreferences("SLife", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");

        Log.d("ChatDebug", "User ID: " + userId);

        backButton = findViewById(R.id.backButton);
        messageEditText = findViewById(R.id.messageEditText);
        sendButton = findViewById(R.id.sendButton);
        recyclerView = findViewById(R.id.chatRecyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The "user" value given to the adapter is the same sender string that sendMessage posts,
        // so the two must stay in step.
        adapter = new ChatAdapter(chatList, "user"); // 'user' = sender
        recyclerView.setAdapter(adapter);

        queue = Volley.newRequestQueue(this);

        sendButton.setOnClickListener(v -> sendMessage());

        backButton.setOnClickListener(v -> {
            onBackPressed();
        });

        refreshMessages(); // Start auto refresh
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback ends the self-reposting poll runnable, and stopping the
        // queue keeps requests still waiting from being dispatched.
        handler.removeCallbacksAndMessages(null);
        queue.stop();
    }

    void sendMessage() {
        String message = messageEditText.getText().toString().trim();
        // Trimming first means input made only of whitespace sends nothing.
        if (message.isEmpty()) return;

        Log.d("ChatDebug", "Sending message: " + message);

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://app.example/userapps/messege/send_message.php",
                response -> {
                    Log.d("ChatDebug", "Message sent response: " + response);
                    // The input is cleared only on success, so the text stays in the box after a
                    // failed send.
                    messageEditText.setText("");
                    // Restarting the loop fetches at once with zero delay instead of waiting up to
                    // three seconds for the next poll.
                    refreshMessages();
                },
                error -> {
                    Log.e("ChatDebug", "Message send failed: " + error.getMessage());
                    Toast.makeText(LiveChat.this, "Failed to send message", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("sender", "user");
                params.put("message", message);
                return params;
            }
        };
        queue.add(request);
    }

    void refreshMessages() {
        // Drop any pending poll so only one refresh loop runs
        handler.removeCallbacksAndMessages(null);
        // The runnable posts itself again at the end of run, so this single post starts an endless
        // poll that only removeCallbacksAndMessages stops.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = "https://app.example/userapps/messege/get_messages.php?user_id=" + userId;
                Log.d("ChatDebug", "Fetching messages from: " + url);

                StringRequest request = new StringRequest(Request.Method.GET, url,
                        response -> {
                            try {
                                Log.d("ChatDebug", "Response: " + response);
                                JSONObject obj = new JSONObject(response);
                                boolean success = obj.getBoolean("success");
                                if (success) {
                                    JSONArray messages = obj.getJSONArray("messages");
                                    chatList.clear();
                                    for (int i = 0; i < messages.length(); i++) {
                                        JSONObject msgObj = messages.getJSONObject(i);
                                        // Each entry must have sender, message and timestamp; a
                                        // missing key throws JSONException, which is only logged.
                                        String sender = msgObj.getString("sender");
                                        String message = msgObj.getString("message");
                                        String timestamp = msgObj.getString("timestamp");

                                        chatList.add(new ChatMessage(sender, message, timestamp));
                                    }
                                    Log.d("ChatDebug", "Total messages: " + chatList.size());
                                    // A full data-set refresh is used because the whole list is
                                    // rebuilt, not appended, on every poll.
                                    adapter.notifyDataSetChanged();
                                    recyclerView.scrollToPosition(chatList.size() - 1);
                                } else {
                                    Log.e("ChatDebug", "Success false from server");
                                }
                            } catch (JSONException e) {
                                Log.e("ChatDebug", "JSON Error: " + e.getMessage());
                            }
                        },
                        error -> {
                            Log.e("ChatDebug", "Fetch error: " + error.getMessage());
                        });

                queue.add(request);
                // The repost happens right after enqueuing, not after the response, so polls keep
                // a fixed 3000 ms rhythm whether or not the previous fetch has returned.
                handler.postDelayed(this, 3000);
            }
        }, 0);
    }
}
