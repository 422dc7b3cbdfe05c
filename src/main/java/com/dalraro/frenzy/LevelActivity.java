/*
 * Shows the user's balance and lets them buy one of three levels, highlighting the one that is
 * active. Without a stored id, it opens the login screen and finishes. Otherwise it requests the
 * balance and the current level together, and each buy button calls buyLevel with its level and
 * price. buyLevel compares the price with the last loaded balance and opens a deposit prompt when
 * funds are short. After a successful purchase it reloads both balance and level so the screen
 * reflects the change.
 */
package com.dalraro.frenzy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LevelActivity extends AppCompatActivity {

    Button btnLevel1, btnLevel2, btnLevel3;
    TextView tvBalance;
    /**
     * Starts at 0.0 and changes only on a successful getBalance reply, so a tap before that reply
     * arrives is treated as a zero balance.
     */
    double currentBalance = 0.0;
    SharedPreferences sharedPreferences;
    String USER_ID;

    /**
     * Same object as this; used for the toasts and the dialog.
     */
    Context context;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        queue = Volley.newRequestQueue(this);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#1E4D22"));

        context = this;
        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v ->{
            onBackPressed();
        });

        sharedPreferences = getSharedPreferences("SLife", MODE_PRIVATE);
        USER_ID = sharedPreferences.getString("id", "");
        // finish() does not end onCreate, which is why the rest of the setup sits in the else
        // branch.
        if (USER_ID == null || USER_ID.isEmpty()) {
            startActivity(new Intent(this, Login_Activity.class));
            finish();
        }
        else {
            btnLevel1 = findViewById(R.id.btnLevel1);
            btnLevel2 = findViewById(R.id.btnLevel2);
            btnLevel3 = findViewById(R.id.btnLevel3);
            tvBalance = findViewById(R.id.tvBalance);

            getBalance();
            loadUserLevel();

            // Level numbers and prices are fixed here; for example, the second button sends level
            // 2 with price 2500.
            btnLevel1.setOnClickListener(v -> buyLevel(1, 1000));
            btnLevel2.setOnClickListener(v -> buyLevel(2, 2500));
            btnLevel3.setOnClickListener(v -> buyLevel(3, 5000));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    /**
     * Posts user_id and, when success is true, stores and shows the balance. A false flag leaves
     * both the field and the text unchanged.
     */
    private void getBalance() {
        String url = "https://backend.example/userapps/level/get_balance.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
            response -> {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("success")) {
                        currentBalance = obj.getDouble("balance");
                        tvBalance.setText("Balance: " + currentBalance + " TK");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            },
            error -> {
                String msg = error.getMessage() != null ? error.getMessage() : "Unknown error occurred";
                Toast.makeText(context, "Error: " + msg, Toast.LENGTH_SHORT).show();
            }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", USER_ID);
                return map;
            }
        };

        queue.add(request);
    }
    /**
     * Checks the price against currentBalance before sending anything. With a balance of 2000,
     * level 1 (1000) is requested, but level 2 (2500) opens the deposit dialog. The purchase date
     * is today's device date in yyyy-MM-dd form, captured when this method runs and read later by
     * getParams.
     */
    private void buyLevel(int level, int price) {
        if (currentBalance < price) {
            showDepositDialog();
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String purchaseDate = sdf.format(new Date());
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/userapps/level/buy_level.php",
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getBoolean("success")) {
                            Toast.makeText(context, "Level purchased!", Toast.LENGTH_SHORT).show();
                            // Both are reloaded: the new balance feeds later price checks, and the
                            // bought level becomes highlighted.
                            getBalance();
                            loadUserLevel();
                        } else {
                            Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
        error -> {
            String msg = error.getMessage() != null ? error.getMessage() : "Unknown error occurred";
            Toast.makeText(context, "Error: " + msg, Toast.LENGTH_SHORT).show();
        }
    ) {
        @Override
        protected Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", USER_ID);
            map.put("level", String.valueOf(level));
            map.put("price", String.valueOf(price));
            map.put("purchase_date", purchaseDate);
            return map;
        }
    };

    queue.add(request);
    }
    /**
     * Posts user_id and passes the returned level name to highlightCurrentLevel. Parse errors are
     * only printed, leaving the buttons as they were.
     */
    private void loadUserLevel() {
        String url = "https://backend.example/userapps/level/get_user_level.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getBoolean("success")) {
                            String level = obj.getString("level");
                            highlightCurrentLevel(level);
                        } else {
                            // Even if no level found, highlight "none" (no level = none active)
                            highlightCurrentLevel("none");
                            Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    String msg = error.getMessage() != null ? error.getMessage() : "Unknown error occurred";
                    Toast.makeText(context, "Error loading level: " + msg, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", USER_ID);
                return map;
            }
        };

        queue.add(request);
    }
    /**
     * Resets all three buttons first so a previously active one is cleared, then disables and
     * recolors the match. Names are compared exactly, so any value other than Level1, Level2 or
     * Level3 leaves all three buyable; "none" is one such value.
     */
    private void highlightCurrentLevel(String level) {
        // First reset all buttons to enabled and text "Buy Now"
        btnLevel1.setEnabled(true);
        btnLevel2.setEnabled(true);
        btnLevel3.setEnabled(true);
        btnLevel1.setText("Buy Now");
        btnLevel2.setText("Buy Now");
        btnLevel3.setText("Buy Now");

        // Reset colors
        btnLevel1.setBackgroundColor(Color.LTGRAY);
        btnLevel2.setBackgroundColor(Color.LTGRAY);
        btnLevel3.setBackgroundColor(Color.LTGRAY);

        // The black text also stays on the active button, since the switch changes only its text,
        // enabled state and background.
        btnLevel1.setTextColor(Color.BLACK);
        btnLevel2.setTextColor(Color.BLACK);
        btnLevel3.setTextColor(Color.BLACK);

        // Highlight button for current user level
        switch (level) {
            case "Level1":
                btnLevel1.setText("Active");
                btnLevel1.setEnabled(false);
                btnLevel1.setBackgroundColor(Color.parseColor("#1E4D22"));
                break;
            case "Level2":
                btnLevel2.setText("Active");
                btnLevel2.setEnabled(false);
                btnLevel2.setBackgroundColor(Color.parseColor("#1E4D22"));
                break;
            case "Level3":
                btnLevel3.setText("Active");
                btnLevel3.setEnabled(false);
                btnLevel3.setBackgroundColor(Color.parseColor("#1E4D22"));
                break;
        }
    }
    private void showDepositDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_deposit, null);
        builder.setView(view);

        // The dialog is created before the button listeners are set so both listeners can dismiss
        // it.
        AlertDialog dialog = builder.create();

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnDeposit = view.findViewById(R.id.btn_deposit);

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        btnDeposit.setOnClickListener(v -> {
            // Go to the AddMoney screen
            context.startActivity(new Intent(context,AddMoney.class));
            // Dismissing after starting AddMoney means the prompt is gone when the user returns to
            // this screen.
            dialog.dismiss();
        });

        // The window exists once create has built the dialog. A transparent background lets the
        // inflated layout supply its own look.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

}
