package com.dalraro.frenzy;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

public class SettingsActivity extends AppCompatActivity {
    ImageView backButton;
    private SwitchCompat notificationSwitch;
    private SwitchCompat themeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved mode is applied before super.onCreate so the first inflation already uses the
        // chosen theme; 2 turns night mode on, 1 off.
        if (isDarkMode()) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Window window = getWindow();
        window.clearFlags(67108864);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(Color.parseColor("#1E4D22"));
        this.themeSwitch = (SwitchCompat) findViewById(R.id.themeSwitch);
        this.notificationSwitch = (SwitchCompat) findViewById(R.id.notificationSwitch);
        this.backButton = (ImageView) findViewById(R.id.backButton);
        // Initial states are set before the listeners are attached, so restoring them neither
        // re-saves a preference nor re-applies the night mode.
        this.themeSwitch.setChecked(isDarkMode());
        this.notificationSwitch.setChecked(isNotificationEnabled());
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsActivity.this.onBackButtonClicked(view);
            }
        });
        this.themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingsActivity.this.onThemeSwitchChanged(compoundButton, isChecked);
            }
        });
        this.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingsActivity.this.onNotificationSwitchChanged(compoundButton, isChecked);
            }
        });
    }

    void onBackButtonClicked(View v) {
        onBackPressed();
    }

    void onThemeSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the default night mode can recreate running activities; the choice goes into
        // the same "settings" file that isDarkMode reads on the next onCreate.
        if (isChecked) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        savePreference("dark_mode", isChecked);
    }

    void onNotificationSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        savePreference("notifications_enabled", isChecked);
        Toast.makeText(this, isChecked ? "নোটিফিকেশন চালু হয়েছে" : "নোটিফিকেশন বন্ধ করা হয়েছে", 0).show();
    }

    /**
     * Dark mode is off until the user saves a choice.
     */
    private boolean isDarkMode() {
        return getSharedPreferences("settings", 0).getBoolean("dark_mode", false);
    }

    /**
     * Notifications count as on until the user saves a choice.
     */
    private boolean isNotificationEnabled() {
        return getSharedPreferences("settings", 0).getBoolean("notifications_enabled", true);
    }

    private void savePreference(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences("settings", 0).edit();
        editor.putBoolean(key, value);
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        editor.apply();
    }
}
