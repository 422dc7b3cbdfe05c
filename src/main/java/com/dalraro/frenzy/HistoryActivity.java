/*
 * Lists the user's transaction history in a vertical list, or shows an empty-state text when there
 * is none. onCreate stops early with a toast if no user id is stored, so the list, adapter and
 * fetch are set up only for a known user. The queue is created before that check, which lets
 * onDestroy stop it in both cases. fetchHistory rebuilds the shared list from the server reply and
 * then tells the adapter to redraw.
 */
package com.dalraro.frenzy;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    TransactionAdapter adapter;
    /**
     * Shared with the adapter; fetchHistory clears and refills this same instance before notifying
     * it.
     */
    ArrayList<TransactionItem> list = new ArrayList<>();
    SharedPreferences sharedPreferences;
    String user;
    TextView tvEmpty;
    ImageView backButton;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        queue = Volley.newRequestQueue(this);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#1E4D22"));


        sharedPreferences = getSharedPreferences("SLife", MODE_PRIVATE);
        user = sharedPreferences.getString("id", "");
        tvEmpty = findViewById(R.id.tvEmpty);

        // Returns before any view other than tvEmpty is looked up and before fetchHistory runs, so
        // the screen stays as the layout draws it.
        if (user == null || user.isEmpty()) {
            Toast.makeText(this, "User ID missing", Toast.LENGTH_SHORT).show();
            return;
        }

        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.backButton);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransactionAdapter(list);
        recyclerView.setAdapter(adapter);

        fetchHistory();

        backButton.setOnClickListener(v ->{
            onBackPressed();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    /**
     * Requests the history with the user id in the query string and accepts two reply shapes. Each
     * entry needs reason, amount, type and datetime. status defaults to an empty string and
     * amount_type to coins when absent. A parse failure or a network error hides the list and
     * shows the empty text.
     */
    private void fetchHistory() {
        String url = "https://backend.example/userapps/history/get_history.php?user=" + user;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    Log.d("HISTORY_RESPONSE", response);
                    try {
                        // Clearing first means a repeated call replaces the shown entries rather
                        // than appending to them.
                        list.clear();

                        // The server may send either {"history": [...]} or a bare array
                        JSONArray arr;
                        // Trimming lets a reply with leading whitespace before the brace still be
                        // read as the object form.
                        if (response.trim().startsWith("{")) {
                            arr = new JSONObject(response).getJSONArray("history");
                        } else {
                            arr = new JSONArray(response);
                        }
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            String reason = obj.getString("reason");
                            // getDouble also accepts a number sent as a string, such as "50";
                            // other text throws and ends parsing.
                            double amount = obj.getDouble("amount");
                            String type = obj.getString("type");
                            String date = obj.getString("datetime");
                            String status = obj.has("status") ? obj.getString("status") : "";

                            String amountType = obj.has("amount_type") ? obj.getString("amount_type") : "coins";


                            list.add(new TransactionItem(reason, amount, type, date, status,amountType));
                        }

                        // Volley already delivers on the main thread, so this runs at once. The
                        // emptiness check then decides whether the list or tvEmpty is visible.
                        runOnUiThread(() -> {
                            adapter.notifyDataSetChanged();
                            if (list.isEmpty()) {
                                recyclerView.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                tvEmpty.setVisibility(View.GONE);
                            }
                        });

                    } catch (Exception e) {
                        // Also reached when the object form has no history array.
                        Log.e("HISTORY_PARSE_ERROR", e.toString());
                        Toast.makeText(this, "Parse error", Toast.LENGTH_SHORT).show();
                        recyclerView.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                },
                error -> {
                    Log.e("HISTORY_NETWORK_ERROR", error.toString());
                    Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();
                    recyclerView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                });

        queue.add(request);
    }

}
