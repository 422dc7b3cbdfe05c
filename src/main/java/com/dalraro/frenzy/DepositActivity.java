/*
 * Shows the signed-in user's active deposit package and lets them claim its daily income. It also
 * shows a two-column grid of available packages and a fixed details dialog. onCreate reads the
 * stored user id from the "SLife" preferences, binds the views, then starts loadDepositInfo and
 * loadPackages on one Volley queue. Responses arrive later on the main thread, so every view field
 * is assigned before any callback uses it. loadDepositInfo chains into checkClaimStatus, which
 * sets the claim button's state, and the button posts to the claim endpoint through
 * claimDailyIncome.
 */
package com.dalraro.frenzy;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositActivity extends AppCompatActivity {

    TextView tvDepositAmount, tvBonus, tvTotal, tvPercent, tvDailyIncome, tvStartDate, tvEndDate, tvNoPack;
    ImageButton detailsButton;
    Button btnClaim;
    LinearLayout cardLayout;
    String userId;
    SharedPreferences sharedPreferences;
    RecyclerView recyclerView;
    /**
     * Filled by loadPackages and handed by reference to the DepositAdapter it creates.
     */
    ArrayList<DepositPackage> packageList = new ArrayList<>();
    /**
     * Holds the daily_income value from the last successful loadDepositInfo reply.
     */
    double claimAmount = 0;
    TextView claimButton, statusText;
    /**
     * Endpoint read by loadPackages; the other methods build their own local url strings, which
     * shadow this field.
     */
    String url = "https://backend.example/userapps/deposit/get_packages.php";
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        // One queue per activity: every request in this class goes through it, and it is stopped
        // in onDestroy.
        queue = Volley.newRequestQueue(this);

        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#1E4D22"));
        sharedPreferences = getSharedPreferences("SLife", MODE_PRIVATE);
        // Falls back to an empty string when no id has been stored; the value is sent as is in
        // every request below.
        userId = sharedPreferences.getString("id", "");

        tvDepositAmount = findViewById(R.id.tvDepositAmount);
        tvBonus = findViewById(R.id.tvBonus);
        tvTotal = findViewById(R.id.tvTotal);
        tvPercent = findViewById(R.id.tvPercent);
        tvDailyIncome = findViewById(R.id.tvDailyIncome);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        btnClaim = findViewById(R.id.btnClaim);
        tvNoPack = findViewById(R.id.tvNoPack);
        cardLayout = findViewById(R.id.cardLayout);

        // The claim listener and recycler view are set up after this call. That order is fine
        // because Volley posts the response to the main thread, so it cannot run until onCreate
        // has returned.
        loadDepositInfo();

        btnClaim.setOnClickListener(v -> claimDailyIncome());

        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> onBackPressed());

        detailsButton = findViewById(R.id.dButton);
        recyclerView = findViewById(R.id.recyclerView);
        // Two package cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        detailsButton.setOnClickListener(v -> {
            showPackageDetails();
        });
        loadPackages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further requests from this activity are processed
        // once it is destroyed.
        queue.stop();
    }
    /**
     * Fetches the package list as a bare JSON array and shows it in the grid. Each element must
     * carry amount and percent; org.json's getString also turns numeric values into strings. If
     * any element is malformed, the exception is only printed and no adapter is set. Elements
     * parsed before the bad one stay in packageList.
     */
    private void loadPackages() {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String amount = obj.getString("amount");
                            String percent = obj.getString("percent");
                            packageList.add(new DepositPackage(amount, percent));
                        }

                        // The adapter is built only after the whole array has parsed, so the grid
                        // never shows a half-read list from this reply.
                        DepositAdapter adapter = new DepositAdapter(this, packageList);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show());

        queue.add(request);
    }
    /**
     * Builds a fixed text summary of eight packages; nothing here comes from the server, so the
     * figures have to be edited by hand if the packages change. Each bonus is the stated percent
     * of the deposit. For example, 10% of 10,000 is 1,000, and 11000 / 365.0 = 30.136..., which
     * prints as 30.14. String.format uses the device's default locale, so the decimal separator
     * follows it.
     */
    private void showPackageDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_package_details, null);
        builder.setView(dialogView);
        // A null listener means tapping Close simply dismisses the dialog.
        builder.setPositiveButton("Close", null);

        TextView detailsText = dialogView.findViewById(R.id.packageDetailsText);

        // Daily amount = (deposit + bonus) spread over 365 days
        String message = "📦 Deposit Packages Details:\n\n" +
                "➤ 5,000 BDT (8%)\n" +
                "   • Bonus: 400 BDT\n" +
                "   • Daily: " + String.format("%.2f", (5000 + 400) / 365.0) + " BDT for 365 days\n\n" +

                "➤ 10,000 BDT (10%)\n" +
                "   • Bonus: 1,000 BDT\n" +
                "   • Daily: " + String.format("%.2f", (10000 + 1000) / 365.0) + " BDT for 365 days\n\n" +

                "➤ 20,000 BDT (12%)\n" +
                "   • Bonus: 2,400 BDT\n" +
                "   • Daily: " + String.format("%.2f", (20000 + 2400) / 365.0) + " BDT for 365 days\n\n" +

                "➤ 30,000 BDT (15%)\n" +
                "   • Bonus: 4,500 BDT\n" +
                "   • Daily: " + String.format("%.2f", (30000 + 4500) / 365.0) + " BDT for 365 days\n\n" +

                "➤ 50,000 BDT (18%)\n" +
                "   • Bonus: 9,000 BDT\n" +
                "   • Daily: " + String.format("%.2f", (50000 + 9000) / 365.0) + " BDT for 365 days\n\n" +

                "➤ 70,000 BDT (20%)\n" +
                "   • Bonus: 14,000 BDT\n" +
                "   • Daily: " + String.format("%.2f", (70000 + 14000) / 365.0) + " BDT for 365 days\n\n" +

                "➤ 100,000 BDT (22%)\n" +
                "   • Bonus: 22,000 BDT\n" +
                "   • Daily: " + String.format("%.2f", (100000 + 22000) / 365.0) + " BDT for 365 days\n\n" +

                "➤ 150,000 BDT (25%)\n" +
                "   • Bonus: 37,500 BDT\n" +
                "   • Daily: " + String.format("%.2f", (150000 + 37500) / 365.0) + " BDT for 365 days\n\n" +

                "⏳ Duration: 365 Days\n" +
                "💰 Daily Bonus can be claimed once per day.";

        detailsText.setText(message);

        builder.show();
    }

    /**
     * Loads the user's current deposit and fills the card. When success is true, it shows the
     * card, stores daily_income in claimAmount and only then checks claim eligibility. When
     * success is false, it hides the card and the claim button and shows the no-package text.
     * daily_income is read from the top level of the reply, while the other fields come from its
     * data object. On a network error only a toast appears and the views keep their layout state.
     */
    private void loadDepositInfo() {
        String url = "https://backend.example/userapps/deposit/get_deposit_info.php?user_id=" + userId;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        if (response.getBoolean("success")) {
                            JSONObject data = response.getJSONObject("data");
                            double dailyIncome = response.getDouble("daily_income");
                            claimAmount = dailyIncome;

                            cardLayout.setVisibility(View.VISIBLE);
                            tvNoPack.setVisibility(View.GONE);

                            tvDepositAmount.setText("Deposit Amount: ৳" + data.getString("deposit_amount"));
                            tvBonus.setText("Bonus: ৳" + data.getString("deposit_bonus"));
                            tvTotal.setText("Total Balance: ৳" + data.getString("deposit_total_balance"));
                            tvPercent.setText("Percentage: " + data.getString("deposit_percent") + "%");
                            tvDailyIncome.setText("Daily Income: ৳" + dailyIncome);
                            tvStartDate.setText("Start Date: " + data.getString("deposit_start_date"));
                            tvEndDate.setText("End Date: " + data.getString("deposit_end_date"));

                            // Eligibility is requested only once a deposit exists, so users
                            // without a package never trigger this call.
                            checkClaimStatus(); // Check if already claimed today
                        } else {
                            cardLayout.setVisibility(View.GONE);
                            tvNoPack.setVisibility(View.VISIBLE);
                            btnClaim.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A missing key stops the remaining updates; texts already set keep their
                        // new values, and checkClaimStatus is not reached.
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Error loading data", Toast.LENGTH_SHORT).show());

        queue.add(request);
    }

    /**
     * Sets the claim button from the eligibility endpoint. The button is disabled only when
     * success is false and the message equals the given text, ignoring case. Any other reply,
     * including other failure messages, leaves it enabled. A network error changes nothing, so the
     * button keeps its current state.
     */
    private void checkClaimStatus() {
        String url = "https://backend.example/userapps/deposit/check_eligibility.php?user_id=" + userId;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        boolean success = response.getBoolean("success");
                        String message = response.getString("message");

                        if (!success && message.equalsIgnoreCase("Already claimed today.")) {
                            btnClaim.setEnabled(false);
                            btnClaim.setText("Already Claimed");
                            btnClaim.setBackgroundColor(Color.GRAY);
                        } else {
                            btnClaim.setEnabled(true);
                            btnClaim.setText("Claim Daily Income");
                            btnClaim.setBackgroundColor(getResources().getColor(R.color.blue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // failed
                });

        queue.add(request);
    }
    /**
     * Posts user_id as a form field and reports the outcome in a toast: the claimed taka and
     * points on success, otherwise the server's message. The button's enabled state is not changed
     * here; only checkClaimStatus sets it.
     */
    private void claimDailyIncome() {
        String url = "https://backend.example/userapps/deposit/daily_claim.php";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject res = new JSONObject(response);
                        if (res.getBoolean("success")) {
                            double taka = res.getDouble("taka");
                            int points = res.getInt("points");
                            Toast.makeText(this, "Claimed ৳" + taka + " (" + points + " points)", Toast.LENGTH_LONG).show();
                        } else {
                            String message = res.getString("message");
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Reached both for a body that is not JSON and for a reply missing an
                        // expected key.
                        Toast.makeText(this, "Response error", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Failed to claim", Toast.LENGTH_SHORT).show()) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };

        queue.add(postRequest);
    }

}
