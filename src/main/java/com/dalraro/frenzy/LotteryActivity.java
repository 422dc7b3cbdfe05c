/*
 * Runs a daily number lottery screen where the user picks one of the numbers 1 to 100 and buys up
 * to five tickets for the current draw. loadLotteryInfo fetches the price, draw date and previous
 * winner, sets canBuy from the draw date, and then starts two more requests: every number already
 * sold for that date, and this user's own tickets. Each of those responses rebuilds the grid,
 * which colors cells from the shared boughtNumbers, myTickets and selectedNumber. Tapping a free
 * number selects it. buyTicket posts that number and, on success, reloads the whole state through
 * loadLotteryInfo.
 */
package com.dalraro.frenzy;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryActivity extends AppCompatActivity {

    TextView textDrawDate, textTicketPrice, textPrize, textWinner, textSelected;
    GridView gridView;
    Button btnBuy;

    /**
     * drawDate stays empty until the info request succeeds; it is then used both for the follow-up
     * queries and as the purchase date.
     */
    String userId, userName, drawDate = "", drawTime = "";
    int ticketPrice;

    /**
     * The value -1 means no number is chosen. The buy button and updateSelectedText both test for
     * it.
     */
    int selectedNumber = -1;

    /**
     * boughtNumbers holds every number sold for the draw date, and myTickets holds only this
     * user's. Each is cleared and refilled by its own loader.
     */
    List<Integer> boughtNumbers = new ArrayList<>(), myTickets = new ArrayList<>();

    /**
     * Stays false until checkDrawDate succeeds, so if the date cannot be parsed, buying stays
     * blocked.
     */
    boolean canBuy = false;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        queue = Volley.newRequestQueue(this);
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#1E4D22"));

        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> {
            onBackPressed();
        });
        textDrawDate = findViewById(R.id.textDrawDate);
        textTicketPrice = findViewById(R.id.textTicketPrice);
        textPrize = findViewById(R.id.textPrize);
        textWinner = findViewById(R.id.textWinner);
        textSelected = findViewById(R.id.textSelected);
        btnBuy = findViewById(R.id.btnBuy);
        gridView = findViewById(R.id.gridNumbers);

        SharedPreferences sp = getSharedPreferences("SLife", MODE_PRIVATE);
        userId = sp.getString("id", "");
        userName = sp.getString("name", "");

        loadLotteryInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    private void loadLotteryInfo() {
        String url = "https://app.example/userapps/lottery/get_lottery_info.php";
        // This indeterminate dialog is dismissed on every path: after a successful parse, after a
        // parse failure, and on a network error.
        ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        StringRequest req = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                ticketPrice = obj.getInt("ticket_price");
                drawDate = obj.getString("draw_date");
                // draw_time is optional and only displayed; whether tickets can be bought depends
                // on the date alone.
                drawTime = obj.optString("draw_time", "00:00:00");
                int prize = obj.getInt("prize_amount");

                textDrawDate.setText("Draw: " + drawDate + " " + drawTime);
                textTicketPrice.setText("Ticket Price: " + ticketPrice + " Tk");
                textPrize.setText("Prize: " + prize + " Tk");

                // isNull is true both for a missing key and for a JSON null, so either case shows
                // No Winner.
                if (!obj.isNull("winner")) {
                    JSONObject w = obj.getJSONObject("winner");
                    textWinner.setText("Yesterday Winner: " + w.getString("user_name") +
                            " (ID: " + w.getString("user_id") +
                            ", #" + w.getInt("number") + ")");
                } else {
                    textWinner.setText("Yesterday Winner: No Winner");
                }

                // canBuy is set here before the two loaders start, so their responses already see
                // the right value. The two responses can arrive in either order, which is why both
                // rebuild the grid.
                checkDrawDate(drawDate);
                loadBoughtNumbers(drawDate);
                loadMyTickets(drawDate);

                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                Toast.makeText(this, "Parse error", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            dialog.dismiss();
            Toast.makeText(this, "Failed to load info", Toast.LENGTH_SHORT).show();
        });

        queue.add(req);
    }

    private void checkDrawDate(String drawDateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Formatting and then re-parsing the current date drops the time of day, so the
            // comparison is by calendar day only.
            Date today = sdf.parse(sdf.format(new Date()));
            Date drawDate = sdf.parse(drawDateStr);

            if (today != null && drawDate != null) {
                // Buying is allowed on the draw day itself and on any earlier day; a draw date one
                // day before today gives false.
                canBuy = today.before(drawDate) || today.equals(drawDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void loadBoughtNumbers(String date) {
        String url = "https://app.example/userapps/lottery/get_bought_numbers.php?date=" + date;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        boughtNumbers.clear();
                        JSONArray arr = response.getJSONArray("numbers");
                        for (int i = 0; i < arr.length(); i++)
                            boughtNumbers.add(arr.getInt(i));
                        buildNumberGrid();
                    } catch (Exception e) {
                        Toast.makeText(this, "Error parsing bought numbers", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Error loading bought numbers", Toast.LENGTH_SHORT).show());
        queue.add(req);
    }

    private void loadMyTickets(String date) {
        String url = "https://app.example/userapps/lottery/get_my_ticket.php?user_id=" + userId + "&date=" + date;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // When success is false, myTickets, the button and the grid are left as
                        // they were.
                        if (response.getBoolean("success")) {
                            myTickets.clear();
                            JSONArray arr = response.getJSONArray("tickets");
                            for (int i = 0; i < arr.length(); i++)
                                myTickets.add(arr.getInt(i));
                            // Five or more own tickets disable the button even while the draw is
                            // open; below that, the button follows canBuy.
                            if (myTickets.size() >= 5) {
                                btnBuy.setEnabled(false);
                                btnBuy.setText("Limit Reached");
                            } else {
                                btnBuy.setEnabled(canBuy);
                                btnBuy.setText(canBuy ? "Buy Ticket" : "Draw Over");
                            }
                            updateSelectedText();
                            buildNumberGrid();
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, "Error loading my tickets", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show());
        queue.add(req);
    }

    private void updateSelectedText() {
        String my = myTickets.isEmpty() ? "None" : myTickets.toString();
        String sel = selectedNumber == -1 ? "None" : String.valueOf(selectedNumber);
        textSelected.setText("My Tickets: " + my + "\nSelected: " + sel);
    }

    private void buildNumberGrid() {
        List<Integer> numbers = new ArrayList<>();
        // The grid is always the numbers 1 to 100, so position p shows the number p + 1.
        for (int i = 1; i <= 100; i++)
            numbers.add(i);

        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, numbers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView may reuse convertView, so the text color and background are reset
                // first to keep a reused cell from carrying over old colors.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                int num = getItem(position);
                tv.setText(String.valueOf(num));
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(0xFFE0E0E0);

                // Later checks override earlier ones: own tickets are green, the selected number
                // is blue, and a number sold to someone else is red last of all. A number the user
                // owns stays green because that last check skips own tickets.
                if (myTickets.contains(num))
                    tv.setBackgroundColor(0xFF81C784);
                if (num == selectedNumber) {
                    tv.setBackgroundColor(0xFF64B5F6);
                    tv.setTextColor(Color.BLACK);
                }
                if (boughtNumbers.contains(num) && !myTickets.contains(num)) {
                    tv.setTextColor(0xFFAAAAAA);
                    tv.setBackgroundColor(0xFFFFCDD2);
                }
                tv.setPadding(16, 16, 16, 16);
                return tv;
            }
        };
        gridView.setAdapter(adapter);

        // Checks run in this order: already owned, draw closed, five-ticket cap. Numbers sold to
        // others are then ignored without a message.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            int num = numbers.get(position);
            if (myTickets.contains(num)) {
                Toast.makeText(this, "You already own ticket #" + num, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!canBuy) {
                Toast.makeText(this, "Draw is over. Wait for next round.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (myTickets.size() >= 5) {
                Toast.makeText(this, "You can buy max 5 tickets", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!boughtNumbers.contains(num)) {
                selectedNumber = num;
                updateSelectedText();
                // The whole adapter is rebuilt just to move the blue highlight to the new
                // selection.
                buildNumberGrid();
            }
        });

        // The button state is worked out again from the current lists on every rebuild, with the
        // same rules as loadMyTickets, so it ends up right whichever response arrives last.
        btnBuy.setEnabled(canBuy && myTickets.size() < 5);
        btnBuy.setText(myTickets.size() >= 5 ? "Limit Reached" : (canBuy ? "Buy Ticket" : "Draw Over"));

        // The listener is attached again on each rebuild, and setOnClickListener keeps only the
        // latest one.
        btnBuy.setOnClickListener(v -> {
            if (selectedNumber == -1) {
                Toast.makeText(this, "Please select a number", Toast.LENGTH_SHORT).show();
                return;
            }
            buyTicket(selectedNumber);
        });
    }

    private void buyTicket(int number) {
        ProgressDialog dialog = ProgressDialog.show(this, "", "Buying ticket...", true);
        String url = "https://app.example/userapps/lottery/buy_ticket.php";

        StringRequest req = new StringRequest(Request.Method.POST, url, response -> {
            // The dialog is dismissed before parsing, so it closes even if the response cannot be
            // read.
            dialog.dismiss();
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getBoolean("success")) {
                    Toast.makeText(this, "Ticket bought successfully!", Toast.LENGTH_SHORT).show();
                    // The selection is cleared before the reload so the rebuilt grid has no
                    // highlight. loadLotteryInfo then fetches the sold numbers, own tickets and
                    // canBuy again.
                    selectedNumber = -1;
                    loadLotteryInfo(); // Full state reload
                } else {
                    // A missing message key throws here and ends in the generic Parse error toast.
                    String msg = obj.getString("message");
                    Toast.makeText(this, "Error: " + msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, "Parse error", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            dialog.dismiss();
            Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("user_name", userName);
                map.put("number", String.valueOf(number));
                map.put("date", drawDate);
                return map;
            }
        };

        queue.add(req);
    }
}
