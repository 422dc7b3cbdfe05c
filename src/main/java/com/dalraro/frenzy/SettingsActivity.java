/*
 * Lets the user toggle dark mode and a notifications flag, both kept as booleans in the private
 * settings preferences file. On creation the stored theme is applied app-wide through
 * AppCompatDelegate, then the layout is inflated. Each switch is set to its stored value before
 * its listener is attached, so the initial setChecked calls trigger neither a save nor a mode
 * change. The notification toggle only records the choice and shows a toast; nothing in this class
 * acts on it.
 */
package com.dalraro.frenzy;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
        // chosen theme.
        if (isDarkMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#1E4D22"));
        this.themeSwitch = findViewById(R.id.themeSwitch);
        this.notificationSwitch = findViewById(R.id.notificationSwitch);
        this.backButton = findViewById(R.id.backButton);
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

    /**
     * setDefaultNightMode applies to the whole app process and can recreate running AppCompat
     * activities. When this screen next starts, isDarkMode reads the saved flag and reapplies the
     * same mode before inflation.
     */
    void onThemeSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        savePreference("dark_mode", isChecked);
    }

    void onNotificationSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        savePreference("notifications_enabled", isChecked);
        // The message follows the new state: the first text for switched on, the second for
        // switched off.
        Toast.makeText(this, isChecked ? "নোটিফিকেশন চালু হয়েছে" : "নোটিফিকেশন বন্ধ করা হয়েছে", Toast.LENGTH_SHORT).show();
    }

    private boolean isDarkMode() {
        // Defaults to false, so light mode is used until the switch has been turned on once.
        return getSharedPreferences("settings", MODE_PRIVATE).getBoolean("dark_mode", false);
    }

    private boolean isNotificationEnabled() {
        // Defaults to true, so notifications count as enabled until the user turns them off.
        return getSharedPreferences("settings", MODE_PRIVATE).getBoolean("notifications_enabled", true);
    }

    private void savePreference(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // later read in the same process therefore sees the new value even before the write
        // finishes.
        editor.apply();
    }
}
