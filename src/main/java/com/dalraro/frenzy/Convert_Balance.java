/*
 * Lets the signed-in user convert points into balance or balance into points through a backend,
 * after checking the input on the device first. onCreate binds the views, loads the user id from
 * SharedPreferences and asks the server for the current point count, which is cached in
 * currentPoints. The radio group sets isPointsToBalance, and that flag decides which branch the
 * convert button takes. Each branch shows a local preview, then posts to its endpoint through the
 * shared Volley queue, and the reply overwrites the cached points and the preview text.
 */
package com.dalraro.frenzy;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Convert_Balance extends AppCompatActivity {

    TextView  pointsTextView, convertedAmountTextView;
    EditText inputPoints;
    Button convertButton;
    ImageView backButton;
    RadioGroup radioGroupConversion;
    RadioButton radioPointsToBalance, radioBalanceToPoints;
    String userId;
    /**
     * Chooses between the two conversion branches in the convert button listener; only the radio
     * group listener changes it after onCreate.
     */
    boolean isPointsToBalance = true;

    SharedPreferences sharedPreferences;
    /**
     * Stays 0 until the get_points reply arrives, so every points-to-balance attempt made before
     * then fails the "enough points" check. Later it is set only from values the server reports.
     */
    int currentPoints = 0;
    String convertUrl = "https://backend.example/userapps/points/convert_points.php";

    String balanceToPointsUrl = "https://backend.example/userapps/points/balance_to_points.php";
    /**
     * One queue carries all three requests. It is created first in onCreate because
     * getCurrentPoints adds to it, and it is stopped in onDestroy.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_balance);
        queue = Volley.newRequestQueue(this);

        // 🔹 Set status bar color
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#1E4D22"));

        // 🔹 Bind views
        pointsTextView = findViewById(R.id.pointsTextView);
        convertedAmountTextView = findViewById(R.id.convertedAmountTextView);
        inputPoints = findViewById(R.id.inputPoints);
        convertButton = findViewById(R.id.convertButton);
        backButton = findViewById(R.id.backButton);
        radioGroupConversion = findViewById(R.id.radioGroupConversion);
        radioPointsToBalance = findViewById(R.id.radioPointsToBalance);
        radioBalanceToPoints = findViewById(R.id.radioBalanceToPoints);

        // 🔹 SharedPreferences
        sharedPreferences = getSharedPreferences("SLife", MODE_PRIVATE);
        // Falls back to an empty string when no id is stored, and this value is sent as user_id in
        // every request.
        userId = sharedPreferences.getString("id", "");

        // 🔹 Load points
        getCurrentPoints();

        // 🔙 Back button
        backButton.setOnClickListener(v -> onBackPressed());

        // 🔄 Default selection + UI switching
        isPointsToBalance = true;
        inputPoints.setHint("Enter points (min 10000)");
        convertButton.setText("Convert to Balance");

        radioGroupConversion.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radioPointsToBalance) {
                isPointsToBalance = true;
                inputPoints.setHint("Enter points (min 10000)");
                convertButton.setText("Convert to Balance");
                // Clears the preview so it never shows a figure worked out in the other mode.
                convertedAmountTextView.setText("");
            } else if (checkedId == R.id.radioBalanceToPoints) {
                isPointsToBalance = false;
                inputPoints.setHint("Enter amount in ৳");
                convertButton.setText("Convert to Points");
                convertedAmountTextView.setText("");
            }
        });

        // 🔘 Convert button
        convertButton.setOnClickListener(v -> {
            String input = inputPoints.getText().toString().trim();
            if (input.isEmpty()) {
                Toast.makeText(this, "Enter value to convert", Toast.LENGTH_SHORT).show();
                return;
            }

            int inputValue;
            try {
                // parseInt accepts only whole numbers in int range, so "12.5" or "99999999999"
                // gets the "Invalid number" toast. A leading minus sign is accepted and caught by
                // the range checks below.
                inputValue = Integer.parseInt(input);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Invalid number", Toast.LENGTH_SHORT).show();
                return;
            }

            if (isPointsToBalance) {
                // === Convert Points to Balance ===
                if (inputValue < 10000) {
                    Toast.makeText(this, "Minimum 10000 points required", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Compared against the cached count, not a fresh server value.
                if (inputValue > currentPoints) {
                    Toast.makeText(this, "You don't have enough points", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Integer division keeps only whole blocks of 10000: 25000 points gives 2 * 100 =
                // 200, and 19999 gives 100. The request below still sends the full entered number,
                // and a successful reply replaces this preview with the server's amount_added.
                int amount = (inputValue / 10000) * 100;
                convertedAmountTextView.setText("You will get: ৳" + amount);

                convertPoints(userId, inputValue);

            } else {
                // === Convert Balance to Points ===
                if (inputValue <= 0) {
                    Toast.makeText(this, "Amount must be greater than 0", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Gives 100 points per unit of balance, so 5 becomes 500. The server's
                // points_added replaces this preview on success.
                int points = inputValue * 100;
                convertedAmountTextView.setText("You will get: " + points + " points");

                convertToPoints(userId, inputValue);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so queued requests are not processed once the
        // activity is destroyed.
        queue.stop();
    }

    // 🔹 Fetch current user points
    private void getCurrentPoints() {
        String url = "https://backend.example/userapps/points/get_points.php";

        // Volley delivers responses on the main thread, which lets the callback touch views
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONObject json = new JSONObject(response);
                // Any status other than success leaves the cached points and label unchanged with
                // no message. Non-JSON text or a missing key throws into the catch instead.
                if (json.getString("status").equals("success")) {
                    currentPoints = json.getInt("points");
                    pointsTextView.setText("Points: " + currentPoints);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to parse points", Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, "Failed to load points", Toast.LENGTH_SHORT).show()) {
            // Volley calls getParams to build the form-encoded body of this POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };

        queue.add(request);
    }

    // 🔹 Convert Points -> Balance
    private void convertPoints(String userId, int pointsToConvert) {
        StringRequest request = new StringRequest(Request.Method.POST, convertUrl, response -> {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getString("status").equals("success")) {
                    // All three keys must be present as numbers; if any is missing, getInt throws
                    // and the user sees the generic error toast.
                    int updatedPoints = json.getInt("remaining_points");
                    int newBalance = json.getInt("new_balance");
                    int amountAdded = json.getInt("amount_added");

                    // Keeps the cached count in step, so the next balance check uses the server's
                    // remaining points.
                    currentPoints = updatedPoints;
                    pointsTextView.setText("Points: " + updatedPoints);
                    convertedAmountTextView.setText("You will get: ৳" + amountAdded);

                    Toast.makeText(this, "৳" + amountAdded + " added to your balance.\nNew Balance: ৳" + newBalance, Toast.LENGTH_LONG).show();
                } else {
                    // Shows the server's own message. If "message" is absent, getString throws and
                    // the catch shows the generic toast.
                    Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, "Conversion failed", Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("points", String.valueOf(pointsToConvert));
                return map;
            }
        };

        queue.add(request);
    }

    // 🔹 Convert Balance -> Points
    private void convertToPoints(String userId, int amount) {
        StringRequest request = new StringRequest(Request.Method.POST, balanceToPointsUrl, response -> {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getString("status").equals("success")) {
                    int updatedPoints = json.getInt("new_points");
                    int remainingBalance = json.getInt("remaining_balance");
                    int pointsAdded = json.getInt("points_added");

                    // The server's new point total becomes the cached value, just as in
                    // convertPoints.
                    currentPoints = updatedPoints;
                    pointsTextView.setText("Points: " + updatedPoints);
                    convertedAmountTextView.setText("You will get: " + pointsAdded + " points");

                    // amount here is the number the user typed, captured by the lambda, while the
                    // other figures come from the reply.
                    Toast.makeText(this, pointsAdded + " points added from ৳" + amount + "\nRemaining Balance: ৳" + remainingBalance, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, "Conversion failed", Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("amount", String.valueOf(amount));
                return map;
            }
        };

        queue.add(request);
    }
}
