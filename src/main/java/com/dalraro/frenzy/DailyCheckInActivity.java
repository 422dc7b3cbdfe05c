/*
 * Runs a once-per-day check-in screen. Free-level users are sent to an upgrade dialog, and other
 * users post their id to the check-in endpoint. The date of the last successful check-in is stored
 * on the device under "last_checkin". It is used to block a second attempt on the same day and to
 * tick today's cell in a seven-cell week grid. The grid is rebuilt on every onCreate, and only
 * today's cell can ever show a tick.
 */
package com.dalraro.frenzy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DailyCheckInActivity extends AppCompatActivity {

    private TextView tvLastCheckin;
    private GridView gridCheckin;
    private ProgressBar progressBar;
    private Button btnCheckin;
    private LottieAnimationView lottieSuccess;
    private ImageView backButton;

    private SharedPreferences sharedPreferences;
    private String userId;
    /**
     * Defaults to "0" when nothing is stored, which counts as free and gates the check-in button.
     */
    private String userLevel;

    private CheckinGridAdapter adapter;
    /**
     * Seven labels backing the grid adapter, where index 0 is "Day 1". updateGrid replaces one
     * entry in place.
     */
    private ArrayList<String> weeklyCheckins = new ArrayList<>();

    private final String CHECKIN_URL = "https://backend.example/userapps/checkin.php";
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_check_in);
        queue = Volley.newRequestQueue(this);

        //status bar color
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#1E4D22"));

        tvLastCheckin = findViewById(R.id.tvLastCheckin);
        gridCheckin = findViewById(R.id.gridCheckin);
        btnCheckin = findViewById(R.id.btnCheckin);
        progressBar = findViewById(R.id.progressBar);
        lottieSuccess = findViewById(R.id.lottieSuccess);
        backButton = findViewById(R.id.backButton);

        sharedPreferences = getSharedPreferences("SLife", MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        userLevel =sharedPreferences.getString("level", "0");

        // loadWeeklyGrid has to run before any updateGrid call, because it creates the adapter
        // that updateGrid notifies.
        fetchLastCheckin();
        loadWeeklyGrid();

        btnCheckin.setOnClickListener(v -> {
            // A level of "0" or "FREE" in any letter case never reaches the network and gets the
            // upgrade dialog instead.
            if(userLevel.equals("0") || userLevel.equalsIgnoreCase("FREE")){
                showUpgradeDialog();
            }else{
                String today = getTodayDate();
                // Both dates come from getTodayDate's yyyy-MM-dd format, so plain string equality
                // means "same local day".
                String lastDate = sharedPreferences.getString("last_checkin", "");

                if (today.equals(lastDate)) {
                    Snackbar.make(findViewById(R.id.mainLayout), "✅ Already checked in today!", Snackbar.LENGTH_SHORT)
                            .setBackgroundTint(Color.parseColor("#2196F3"))
                            .setTextColor(Color.WHITE)
                            .show();
                } else {
                    doCheckin();
                }
            }

        });
        backButton.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    private void showUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // The inflater gets a null parent because the dialog supplies its own container through
        // setView.
        View dialogView = inflater.inflate(R.layout.custom_upgrade_dialog, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);

        Button btnUpgrade = dialogView.findViewById(R.id.btnUpgrade);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);

        // Click listener for upgrade button
        btnUpgrade.setOnClickListener(v -> {
        Intent intent = new Intent(DailyCheckInActivity.this, LevelActivity.class);
            startActivity(intent);
            dialog.dismiss();
            // Finishing this activity means going back from LevelActivity does not return to this
            // screen.
            finish();
        });

        // Click listener for "Cancel"
        btnCancel.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    private void doCheckin() {
        progressBar.setVisibility(View.VISIBLE);
        // Disabling the button blocks repeat taps while the request is in flight. Both the success
        // and error callbacks turn it back on.
        btnCheckin.setEnabled(false);

        StringRequest request = new StringRequest(Request.Method.POST, CHECKIN_URL,
                response -> {
                    progressBar.setVisibility(View.GONE);
                    btnCheckin.setEnabled(true);

                    try {
                        JSONObject obj = new JSONObject(response);
                        // getBoolean throws if "success" is missing or not a boolean, which leads
                        // to the "Unexpected Error" snackbar.
                        if (obj.getBoolean("success")) {
                            String today = getTodayDate();
                            // The date is saved only on a successful reply, so a failed attempt
                            // can be retried the same day.
                            sharedPreferences.edit().putString("last_checkin", today).apply();
                            tvLastCheckin.setText("Last Checked in: " + today);
                            updateGrid(today);

                            lottieSuccess.setVisibility(View.VISIBLE);
                            lottieSuccess.playAnimation();

                            Log.d("CHECKIN_RESPONSE", response);

                            Snackbar.make(findViewById(R.id.mainLayout), "🎉 You earned 10 coins!", Snackbar.LENGTH_LONG)
                                    .setBackgroundTint(Color.parseColor("#4CAF50"))
                                    .setTextColor(Color.WHITE)
                                    .show();

                        }else {
                            Snackbar.make(findViewById(R.id.mainLayout), "❌ Server Error!", Snackbar.LENGTH_LONG)
                                    .setBackgroundTint(Color.RED)
                                    .setTextColor(Color.WHITE)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar.make(findViewById(R.id.mainLayout), "⚠️ Unexpected Error", Snackbar.LENGTH_SHORT)
                                .setBackgroundTint(Color.RED)
                                .show();
                    }
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    btnCheckin.setEnabled(true);
                    Snackbar.make(findViewById(R.id.mainLayout), "🚫 Network Error", Snackbar.LENGTH_SHORT)
                            .setBackgroundTint(Color.RED)
                            .show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };

        queue.add(request);
    }

    private void fetchLastCheckin() {
        // Shows "N/A" until this device has recorded a successful check-in.
        String date = sharedPreferences.getString("last_checkin", "N/A");
        tvLastCheckin.setText("Last Checked in: " + date);
    }

    private void loadWeeklyGrid() {
        // Clearing first keeps the list at exactly seven entries if this runs again.
        weeklyCheckins.clear();
        for (int i = 0; i < 7; i++) {
            weeklyCheckins.add("Day " + (i + 1));
        }
        adapter = new CheckinGridAdapter(this, weeklyCheckins);
        gridCheckin.setAdapter(adapter);

        String today = getTodayDate();
        String lastCheckin = sharedPreferences.getString("last_checkin", "");
        // The list was just reset to plain labels, so today's tick has to be put back. Ticks from
        // earlier days are not kept anywhere and are not restored.
        if (lastCheckin.equals(today)) {
            updateGrid(today);
        }
    }

    private void updateGrid(String today) {
        Calendar cal = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. On a Wednesday it is 4,
        // giving index 3, so the "Day 4" cell becomes a tick, while Sunday maps to "Day 1".
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1; // 0-based
        if (dayOfWeek >= 0 && dayOfWeek < 7) {
            weeklyCheckins.set(dayOfWeek, "✅");
            adapter.notifyDataSetChanged();
        }
    }

    private String getTodayDate() {
        // A new formatter is made on each call, and it uses the device's default time zone, so the
        // day changes at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(Calendar.getInstance().getTime());
    }
}
