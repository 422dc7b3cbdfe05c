/*
 * Confirms a deposit package chosen on an earlier screen and submits its transaction id. The
 * package amount and percent arrive as "amount" and "percent" string extras and are shown as they
 * are; the user id comes from the "SLife" preferences. onCreate asks the server whether the user
 * may deposit, and a not-eligible answer disables the input and the submit button. Otherwise
 * submitting posts user id, amount, percent and transaction id, and the screen finishes on
 * success. A details button opens a dialog that lists fixed packages, each with a daily figure of
 * deposit plus bonus divided over 365 days.
 */
package com.dalraro.frenzy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmDepositActivity extends AppCompatActivity {
    TextView selectedAmount;
    EditText txnInput;
    ImageButton  detailsButton;
    SharedPreferences sharedPreferences;
    /**
     * amount and percent are null when the starting Intent lacks those extras, and the label then
     * reads "null".
     */
    String amount,percent,userId;
    RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_deposit);
        queue = Volley.newRequestQueue(this);
        Window window = getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window draw its own status bar, which setStatusBarColor needs to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#1E4D22"));
        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v ->onBackPressed());
        sharedPreferences = getSharedPreferences("SLife", MODE_PRIVATE);
        userId = sharedPreferences.getString("id","");
        selectedAmount = findViewById(R.id.selectedAmount);
        txnInput = findViewById(R.id.txnInput);
        Button submitBtn = findViewById(R.id.submitBtn);
        ImageView bkashCopy = findViewById(R.id.bkashCopy);
        TextView bkashNum = findViewById(R.id.bkashNum);
         detailsButton = findViewById(R.id.dButton);

        amount = getIntent().getStringExtra("amount");
        percent = getIntent().getStringExtra("percent");

        // For example, extras "5000" and "8" display as "Selected Amount: 5000 BDT (8%)".
        selectedAmount.setText("Selected Amount: " + amount + " BDT (" + percent + "%)");
        detailsButton.setOnClickListener(v ->{
            showPackageDetails();
        });
        // The check runs while the form is already usable. The submit button stays enabled until
        // the reply arrives, so a submit sent before then is not blocked.
        checkDepositEligibility();

        submitBtn.setOnClickListener(v -> {
            String txnId = txnInput.getText().toString().trim();
            if (txnId.isEmpty()) {
                Toast.makeText(this, "Enter Transaction ID", Toast.LENGTH_SHORT).show();
                return;
            }

            // Sends the amount and percent exactly as received from the Intent, together with the
            // trimmed transaction id.
            submitRequest(userId, amount, percent, txnId);
        });
        bkashCopy.setOnClickListener(v -> {
            String copyText = bkashNum.getText().toString().trim();
            copyToClipboard("Payment Id",copyText);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }
    private void checkDepositEligibility() {
        String url = "https://rewards-backend.example/userapps/deposit/check_deposit_status.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            // eligible is read only when success is true. A false success leaves
                            // the form enabled, and so does a parse error, which is only logged.
                            boolean eligible = obj.getBoolean("eligible");

                            if (!eligible) {
                                txnInput.setEnabled(false);
                                // The button is looked up again by id because the local submitBtn
                                // from onCreate is not kept in a field.
                                findViewById(R.id.submitBtn).setEnabled(false);
                                Toast.makeText(this, "You already have an active deposit. Please wait until expiry.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Connection error", Toast.LENGTH_SHORT).show()
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                return map;
            }
        };
        queue.add(request);
    }
    private void submitRequest(String userId, String amount, String percent, String txnId) {
        String url = "https://rewards-backend.example/userapps/deposit/submit_deposit.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // On success the screen finishes and returns to the previous one.
                        // Otherwise the server's "message" is shown and the user can try again.
                        if (obj.getBoolean("success")) {
                            Toast.makeText(this, "Submitted", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A non-JSON body or a missing field lands here with the same "Error" text
                        // that a network failure shows.
                        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
        ) {
            @Override
            protected Map<String, String> getParams() {
                // This request sends percent and uses the key txn_id, while AddMoney sends
                // transaction_id.
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("amount", amount);
                map.put("percent", percent);
                map.put("txn_id", txnId);
                return map;
            }
        };

        queue.add(request);
    }
    private void copyToClipboard(String label,String text){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label,text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this,label+" copied to clipboard",Toast.LENGTH_SHORT).show();
    }
    private void showPackageDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        // Inflated with a null parent because the dialog supplies the container, so layout
        // parameters on the layout's root are not applied.
        View dialogView = inflater.inflate(R.layout.dialog_package_details, null);
        builder.setView(dialogView);

        builder.setPositiveButton("Close", null);

        TextView detailsText = dialogView.findViewById(R.id.packageDetailsText);

        // Daily payout spreads deposit plus bonus over 365 days
        double dailyRoi1 = (5000 + 400) / 365.0;
        // For package 1, 5400 / 365 ≈ 14.7945, which prints as 14.79. Here 11000 / 365 ≈ 30.137,
        // which prints as 30.14. Each bonus equals deposit times the listed percent, for example
        // 10000 × 10% = 1000, but the texts below repeat these figures separately, so a package
        // change must edit both.
        double dailyRoi2 = (10000 + 1000) / 365.0;
        double dailyRoi3 = (20000 + 2400) / 365.0;
        double dailyRoi4 = (30000 + 4500) / 365.0;
        double dailyRoi5 = (50000 + 9000) / 365.0;
        double dailyRoi6 = (70000 + 14000) / 365.0;
        double dailyRoi7 = (100000 + 22000) / 365.0;
        // 187500 / 365 ≈ 513.699, which prints as 513.70.
        double dailyRoi8 = (150000 + 37500) / 365.0;

        // String.format without a Locale uses the device default, so some locales print a comma as
        // the decimal separator.
        String details =
                "📦 Deposit Packages Details:\n\n" +
                        "➤ 5,000 BDT (8%)\n" +
                        "   • Bonus: 400 BDT\n" +
                        "   • Daily: " + String.format("%.2f", dailyRoi1) + " BDT for 365 days\n\n" +

                        "➤ 10,000 BDT (10%)\n" +
                        "   • Bonus: 1,000 BDT\n" +
                        "   • Daily: " + String.format("%.2f", dailyRoi2) + " BDT for 365 days\n\n" +

                        "➤ 20,000 BDT (12%)\n" +
                        "   • Bonus: 2,400 BDT\n" +
                        "   • Daily: " + String.format("%.2f", dailyRoi3) + " BDT for 365 days\n\n" +

                        "➤ 30,000 BDT (15%)\n" +
                        "   • Bonus: 4,500 BDT\n" +
                        "   • Daily: " + String.format("%.2f", dailyRoi4) + " BDT for 365 days\n\n" +

                        "➤ 50,000 BDT (18%)\n" +
                        "   • Bonus: 9,000 BDT\n" +
                        "   • Daily: " + String.format("%.2f", dailyRoi5) + " BDT for 365 days\n\n" +

                        "➤ 70,000 BDT (20%)\n" +
                        "   • Bonus: 14,000 BDT\n" +
                        "   • Daily: " + String.format("%.2f", dailyRoi6) + " BDT for 365 days\n\n" +

                        "➤ 100,000 BDT (22%)\n" +
                        "   • Bonus: 22,000 BDT\n" +
                        "   • Daily: " + String.format("%.2f", dailyRoi7) + " BDT for 365 days\n\n" +

                        "➤ 150,000 BDT (25%)\n" +
                        "   • Bonus: 37,500 BDT\n" +
                        "   • Daily: " + String.format("%.2f", dailyRoi8) + " BDT for 365 days\n\n" +

                        "⏳ Duration: 365 Days\n" +
                        "💰 Daily Bonus can be claimed once per day.";

        detailsText.setText(details);

        // show() builds and displays the dialog in one call. The "Close" button has a null
        // listener and only dismisses it.
        builder.show();
    }
}
