/*
 * Shows the user's referral figures and lets them copy their own referral code to the clipboard.
 * All values are read once from the private SLife preferences file in onCreate and are not
 * refreshed while the screen stays open. The copy button and the back arrow are the only
 * interactions.
 */
package com.dalraro.frenzy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Reffer_Earn extends AppCompatActivity {
    TextView btnCopyReferCode;
    TextView totalEarn;
    TextView totalRefer;
    TextView tvReferCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reffer_earn);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Clearing the translucent status flag and adding the system-bar-background flag are both
        // needed for setStatusBarColor to take effect.
        window.setStatusBarColor(Color.parseColor("#1E4D22"));
        this.totalEarn = findViewById(R.id.totalEarn);
        this.tvReferCode = findViewById(R.id.tvReferCode);
        this.btnCopyReferCode = findViewById(R.id.btnCopyReferCode);
        this.totalRefer = findViewById(R.id.totalRefer);
        SharedPreferences sharedPreferences = getSharedPreferences("SLife", MODE_PRIVATE);
        // Your_refer defaults to an empty string, so with nothing stored the code label is blank
        // and copying puts an empty clip on the clipboard.
        final String Your_refer = sharedPreferences.getString("Your_refer", "");
        String my_refer = sharedPreferences.getString("my_refer", "N/A");
        // my_refer fills the referral-count view and refer_balance the earnings view. Both fall
        // back to N/A, which the earnings view then shows as "৳ N/A".
        String refer_balance = sharedPreferences.getString("refer_balance", "N/A");
        this.totalRefer.setText(my_refer);
        this.totalEarn.setText("৳ " + refer_balance);
        this.tvReferCode.setText(Your_refer);
        this.btnCopyReferCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the code captured when the screen was created, which is why Your_refer is
                // final.
                Reffer_Earn.this.copyToClipboard("Refer Code", Your_refer);
            }
        });
        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reffer_Earn.this.onBackPressed();
            }
        });
    }

    private void copyToClipboard(String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
        // The toast puts the label in front of the fixed Bengali message, so this button shows
        // "Refer Code" followed by that text.
        Toast.makeText(this, label + " রেফার কোড কপি করা হয়েছে।", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
