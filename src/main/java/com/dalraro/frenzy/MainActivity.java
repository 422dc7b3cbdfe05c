/*
 * Home screen: without a stored user id it hands off to the login screen and closes, otherwise it
 * adds one button per feature screen to the main layout. LABELS and SCREENS are parallel arrays
 * matched by index.
 */
package com.dalraro.frenzy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Must stay in the same order as SCREENS and be at least as long; the loop runs over
     * SCREENS.length, so a shorter LABELS throws.
     */
    static final String[] LABELS = {"Watch Ads", "Add Money", "Convert Balance", "Daily Check-in", "Deposit Packages",
            "History", "Levels", "Live Chat", "Lottery", "Refer & Earn", "Settings", "Wish Card", "Withdraw"};
    static final Class<?>[] SCREENS = {ADS_Activity.class, AddMoney.class, Convert_Balance.class, DailyCheckInActivity.class,
            DepositActivity.class, HistoryActivity.class, LevelActivity.class, LiveChat.class, LotteryActivity.class,
            Reffer_Earn.class, SettingsActivity.class, WishCardActivity.class, WithdrawActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The "" default makes a missing id and an empty stored id both send the user to login.
        String userId = getSharedPreferences("SLife", MODE_PRIVATE).getString("id", "");
        if (userId == null || userId.isEmpty()) {
            startActivity(new Intent(this, Login_Activity.class));
            finish();
            // Returning here skips building the buttons for a screen that is already finishing.
            return;
        }

        LinearLayout main = findViewById(R.id.main);
        for (int i = 0; i < SCREENS.length; i++) {
            // Copied to a local so each click listener opens its own screen.
            Class<?> screen = SCREENS[i];
            Button button = new Button(this);
            button.setText(LABELS[i]);
            button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
            main.addView(button);
        }
    }
}
