/*
 * Checks the settings screen, which needs no backend or sign-in. It therefore runs with the plain
 * Robolectric runner and only borrows HostCase's static helpers. Dark mode starts off and
 * notifications start on. Each switch click is written to the settings preferences at once, and
 * dark mode also sets the app-wide night mode.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void darkModeAndNotificationChoicesAreKept() {
        SettingsActivity settings = HostCase.open(SettingsActivity.class);
        SwitchCompat theme = settings.findViewById(R.id.themeSwitch);
        SwitchCompat notifications = settings.findViewById(R.id.notificationSwitch);
        assertFalse(theme.isChecked());
        assertTrue(notifications.isChecked());

        theme.performClick();
        SharedPreferences file = settings.getSharedPreferences("settings", 0);
        assertTrue(file.getBoolean("dark_mode", false));
        // The dark-mode switch changes the default night mode, not just the stored flag.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        notifications.performClick();
        // The default of true is used, so a false value proves the switch wrote the key.
        assertFalse(file.getBoolean("notifications_enabled", true));
        assertEquals("নোটিফিকেশন বন্ধ করা হয়েছে", HostCase.toast());
    }
}
