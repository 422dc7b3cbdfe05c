/*
 * Collects a withdrawal amount, a payout provider and a phone number, checks them locally, then
 * posts them as a form from a background thread. The minimum amount starts at 200 and is replaced
 * by a value fetched in the background at startup; a tap before that fetch finishes, or after it
 * fails, is checked against 200. The balance used in the check is read from the "SLife"
 * preferences at tap time. The button stays disabled while a request is in flight and is
 * re-enabled on the UI thread when it ends.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WithdrawActivity extends AppCompatActivity {

    private static final String WITHDRAW_URL = "https://backend.example/userapps/withdraw.php";
    /**
     * GET endpoint expected to return JSON containing "min_withdraw_amount".
     */
    private static final String MIN_WITHDRAW_URL ="https://backend.example/userapps/admin/withdraw/get_min_withdraw.php?key=YOUR_API_KEY";

    private EditText etAmount;
    private Spinner spinnerProvider;
    private EditText etPhoneNumber;
    private TextView tvStatus;
    private Button btnWithdraw;
   private ImageView backButton;
   /**
    * Used until fetchMinimumWithdrawAmount replaces it. The fetch thread writes it and the click
    * handler reads it.
    */
   private float minWithdrawAmount = 200.0f;

    /**
     * Supplies "id" and "balance" at tap time, so values changed elsewhere are picked up without
     * reopening the screen.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);


        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#1E4D22"));


        sharedPreferences = getSharedPreferences("SLife", MODE_PRIVATE);

        etAmount = findViewById(R.id.etAmount);
        spinnerProvider = findViewById(R.id.spinnerProvider);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        tvStatus = findViewById(R.id.tvStatus);
        btnWithdraw = findViewById(R.id.btnWithdraw);
        backButton = findViewById(R.id.backButton);

        String[] providers = {"Bkash", "Nagad", "Roket"};
        int[] providerIcons = {R.drawable.bkash, R.drawable.nagad, R.drawable.roket};

        SpinnerAdapter adapter = new SpinnerAdapter(
                this,
                R.layout.spinner_item,
                providers,
                providerIcons
        );
        spinnerProvider.setAdapter(adapter);

        // Back button logic
        backButton.setOnClickListener(v -> onBackPressed());

        btnWithdraw.setOnClickListener(v -> {
            String amountStr = etAmount.getText().toString().trim();
            // The selected item's toString is what gets sent as the provider field.
            String provider = spinnerProvider.getSelectedItem().toString();
            String phoneNumber = etPhoneNumber.getText().toString().trim();
            String userId = sharedPreferences.getString("id", "");
            // A missing balance reads as 0, so 0 - amount is below 100 for every amount that
            // passes the minimum, and every withdrawal is refused.
            float currentBalance = sharedPreferences.getFloat("balance", 0f); // এখান থেকে ব্যালেন্স নিন

            // Checks run in order: empty fields, number parse, minimum, remaining balance, phone
            // format. The first failure shows a toast and returns without sending.
            if (amountStr.isEmpty() || phoneNumber.isEmpty()) {
                Toast.makeText(this, "সব ঘর পূরণ করুন", Toast.LENGTH_SHORT).show();
                return;
            }

            // মিনিমাম অ্যামাউন্ট চেক করা
            float amount;
            try {
                amount = Float.parseFloat(amountStr);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "\u099f\u09be\u0995\u09be\u09b0 \u09aa\u09b0\u09bf\u09ae\u09be\u09a3 \u09b8\u09a0\u09bf\u0995 \u09a8\u09df", Toast.LENGTH_SHORT).show();
                return;
            }
            if (amount < minWithdrawAmount) {
                Toast.makeText(this, "ন্যূনতম " + minWithdrawAmount + " টাকা উইথড্র করতে হবে", Toast.LENGTH_SHORT).show();
                return;
            }

            // ব্যালেন্স চেক করা
            if ((currentBalance - amount) < 100) {
                // Refused when less than 100 would remain. With a balance of 500, an amount of 450
                // leaves 50 and stops here, while 400 leaves exactly 100 and passes.
                Toast.makeText(this, "\u0989\u0987\u09a5\u09a1\u09cd\u09b0\u09df\u09c7\u09b0 \u09aa\u09b0 \u09ac\u09cd\u09af\u09be\u09b2\u09c7\u09a8\u09cd\u09b8\u09c7 \u0995\u09ae\u09aa\u0995\u09cd\u09b7\u09c7 \u09e7\u09e6\u09e6 \u099f\u09be\u0995\u09be \u09b0\u09be\u0996\u09a4\u09c7 \u09b9\u09ac\u09c7", Toast.LENGTH_SHORT).show();
                return;
            }

            // ফোন নাম্বার চেক করা
            if (phoneNumber.length() != 11 || !phoneNumber.startsWith("01")) {
                // Requires exactly 11 characters starting with 01, for example 01712345678.
                Toast.makeText(this, "\u09ab\u09cb\u09a8 \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0 \u09b8\u09a0\u09bf\u0995 \u09a8\u09df", Toast.LENGTH_SHORT).show();
                return;
            }

            // Disabled before the thread starts so a second tap cannot send a duplicate. Both the
            // response path and the exception path re-enable it.
            btnWithdraw.setEnabled(false);
            tvStatus.setText("অনুরোধ পাঠানো হচ্ছে...");
            // The trimmed text as typed is sent, not the parsed float, so "250.50" arrives
            // unchanged.
            sendWithdrawalRequest(amountStr, provider, phoneNumber, userId);
        });

        // ন্যূনতম উইথড্র অ্যামাউন্ট ফেচ করা
        fetchMinimumWithdrawAmount();
    }

    private void sendWithdrawalRequest(String amount, String provider, String phoneNumber, String userId) {
        // Android forbids network I/O on the main thread, so the request runs on a new thread and
        // every view change goes through runOnUiThread.
        new Thread(() -> {
            try {
                URL url = new URL(WITHDRAW_URL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);

                // Form-urlencoded body; each value is URL-encoded as UTF-8 so spaces and symbols
                // survive.
                String postData = "amount=" + URLEncoder.encode(amount, "UTF-8") +
                        "&provider=" + URLEncoder.encode(provider, "UTF-8") +
                        "&phone_number=" + URLEncoder.encode(phoneNumber, "UTF-8") +
                        "&user_id=" + URLEncoder.encode(userId, "UTF-8");

                OutputStream os = connection.getOutputStream();
                os.write(postData.getBytes());
                os.flush();
                os.close();

                // getInputStream throws on an HTTP error status, which lands in the catch block
                // below.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                // readLine drops the line breaks, so a multi-line body is joined into one string
                // before comparison.
                while ((line = in.readLine()) != null) {
                    response.append(line);
                }
                in.close();

                runOnUiThread(() -> {
                    btnWithdraw.setEnabled(true);
                    String result = response.toString();
                    // Only a body exactly equal to "success" counts. Any other text, JSON
                    // included, is shown to the user as the failure reason.
                    if (result.equals("success")) {
                        tvStatus.setText("\u0989\u0987\u09a5\u09a1\u09cd\u09b0 \u0985\u09a8\u09c1\u09b0\u09cb\u09a7 \u0997\u09cd\u09b0\u09b9\u09a3 \u0995\u09b0\u09be \u09b9\u09af\u09bc\u09c7\u099b\u09c7");
                        Toast.makeText(this, "\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0985\u09a8\u09c1\u09b0\u09cb\u09a7 \u09aa\u09be\u09a0\u09be\u09a8\u09cb \u09b9\u09df\u09c7\u099b\u09c7", Toast.LENGTH_SHORT).show();
                    } else {
                        tvStatus.setText("ব্যর্থ: " + result);
                        Toast.makeText(this, "ত্রুটি: " + result, Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                runOnUiThread(() -> {
                    btnWithdraw.setEnabled(true);
                    tvStatus.setText("\u09a4\u09cd\u09b0\u09c1\u099f\u09bf \u09b9\u09df\u09c7\u099b\u09c7");
                    Toast.makeText(this, "\u09a8\u09c7\u099f\u0993\u09df\u09be\u09b0\u09cd\u0995 \u09a4\u09cd\u09b0\u09c1\u099f\u09bf: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        }).start();
    }

    private void fetchMinimumWithdrawAmount() {
        // Runs off the main thread. On any failure the 200 default stays in effect, and only the
        // failure is reported to the user.
        new Thread(() -> {
            try {
                URL url = new URL(MIN_WITHDRAW_URL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    response.append(line);
                }
                in.close();

                JSONObject json = new JSONObject(response.toString());
                // getDouble throws when the key is missing or not numeric, which leaves the
                // default unchanged.
                minWithdrawAmount = (float) json.getDouble("min_withdraw_amount");

            } catch (Exception e) {

                runOnUiThread(() -> {
                    Toast.makeText(this, "নূন্যতম এমাউন্ট লোড করতে ব্যর্থ", Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {

        // The back button's listener calls this; it only delegates to the default behaviour, which
        // finishes the activity.
        super.onBackPressed(); // Navigate back

    }

}
