/*
 * Shows a server-supplied list of ad offers and runs a rewarded flow for each offer, at most once
 * per day. onCreate reads the stored user id from the "SLife" preferences and starts the ad SDK,
 * then fetchLinksFromPhp fills containerLayout with one row per name/link pair through addAdView.
 * Tapping a row's button loads a rewarded video. When the video completes or fails to load,
 * fetchUserLevelAndReward either sends the user to LevelActivity or offers a claim dialog.
 * Claiming opens the link and marks today's click in "click_data"; five seconds later it posts the
 * points and recreates the screen, so each row re-reads its count. All requests share one queue,
 * which is created in onCreate and stopped in onDestroy.
 */
package com.dalraro.frenzy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADS_Activity extends AppCompatActivity {
 /**
  * A new instance is created on every button tap, and the load listener reads this field so that
  * showAd acts on the instance that just loaded.
  */
 StartAppAd startAppAd;
    ImageView backButton;
    LinearLayout containerLayout;
    SharedPreferences sharedPreferences;
    /**
     * Holds an empty string when no "id" was saved, and that value is still sent as the user
     * parameter in the level and points requests.
     */
    String userId;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        // The queue must exist before fetchLinksFromPhp, at the end of onCreate, adds the first
        // request.
        queue = Volley.newRequestQueue(this);
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#1E4D22"));
        sharedPreferences = getSharedPreferences("SLife",MODE_PRIVATE);
        userId = sharedPreferences.getString("id","");
        backButton= findViewById(R.id.backButton);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        containerLayout = findViewById(R.id.containerLayout);
        // Runs only after containerLayout is found, because the response handler clears that
        // layout and fills it.
        fetchLinksFromPhp();
        backButton.setOnClickListener(v ->onBackPressed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so requests still pending from this screen are not
        // processed after it is gone.
        queue.stop();
    }

    private void fetchLinksFromPhp() {
        String url = "https://rewards-backend.example/userapps/ads/links.php";

        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    try {
                        // Expects a top-level array of objects, each with string fields "name" and
                        // "link". A missing field throws JSONException and stops the loop, and the
                        // rows already added stay in place.
                        JSONArray jsonArray = new JSONArray(response);
                        // Clearing before adding keeps rows from doubling when the list is fetched
                        // again after recreate.
                        containerLayout.removeAllViews();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String name = obj.getString("name");
                            String link = obj.getString("link");
                            addAdView(name, link);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Error parsing links", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Error loading links", Toast.LENGTH_SHORT).show()
        );

        queue.add(request);
    }
    private void addAdView(String title, String url) {
        View adView = LayoutInflater.from(this).inflate(R.layout.ad_item, containerLayout, false);
        TextView tvAdTitle = adView.findViewById(R.id.tvAdTitle);
        TextView tvAdDesc = adView.findViewById(R.id.tvAdDesc);
        Button btnEarn = adView.findViewById(R.id.btnEarn);

        String adKeyRaw = title + url;
        // The key ties the daily count to the exact title-plus-link text, so a changed title or
        // link starts from zero. hashCode can be negative, which gives keys such as "ad_-…", and
        // two different pairs with the same hash share one count.
        String adKey = "ad_" + adKeyRaw.hashCode();
        int clickCount = getTodayClickCount(adKey);

        tvAdTitle.setText("Show Ad - " + title);
        tvAdDesc.setText("Clicked: " + clickCount + "/1");

        // Any stored value of 1 or more disables the button for the rest of that date. On the next
        // date the key suffix changes and getTodayClickCount returns 0 again.
        if (clickCount >= 1) {
            btnEarn.setEnabled(false);
            btnEarn.setText("Claimed");
            btnEarn.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        } else {
            btnEarn.setText("Watch Ad");
            btnEarn.setOnClickListener(v -> {
                startAppAd = new StartAppAd(this);
                // Set a listener for when the ad has been completed
                startAppAd.setVideoListener(() -> {
                    // Runs when the SDK reports the video finished. It only asks the server for
                    // the level; points are posted later, from the claim dialog.
                    fetchUserLevelAndReward(url, adKey);
                });
                startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

                    @Override
                    public void onReceiveAd(Ad ad) {
                        // Shows the ad as soon as it loads, so the video starts without a second
                        // tap.
                        startAppAd.showAd(); // show the ad
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        // A failed load takes the same path as a completed video, so the claim
                        // dialog is still reached when no ad is available.
                        fetchUserLevelAndReward(url, adKey);
                    }
                });
            });
        }

        containerLayout.addView(adView);
    }

    // SharedPreferences থেকে আজকের ক্লিক কাউন্ট নেয়
    private int getTodayClickCount(String key) {
        // Builds the key suffix from the device's local date in yyyyMMdd form, so the daily limit
        // follows the device clock and resets at local midnight.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        SharedPreferences prefs = getSharedPreferences("click_data", MODE_PRIVATE);
        // Returns 0 when no entry exists for this key and date, which is the case for a new day or
        // a new offer.
        return prefs.getInt(key + "_" + today, 0);
    }

    // SharedPreferences এ আজকের ক্লিক চিহ্নিত করে
    private void incrementClickCount(String key) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        SharedPreferences.Editor editor = getSharedPreferences("click_data", MODE_PRIVATE).edit();
        editor.putInt(key + "_" + today, 1); // সরাসরি 1 সেট, একবার ক্লিক মানেই শেষ
        // apply updates the in-memory preferences at once and writes to disk later, so the count
        // read after recreate already sees 1.
        editor.apply();
    }

    // PHP আপডেট রিকোয়েস্ট
    private void updatePoints(String userId, int points) {
        String url = "https://rewards-backend.example/userapps/ads/update_points.php?user=" + userId + "&points=" + points;

        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    // Success depends only on the body containing "Success" anywhere. Any other
                    // 2xx body shows "Something went wrong".
                    if (response.contains("Success")) {
                        Toast.makeText(this, "Reward received!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show()
        );

        queue.add(request);
    }

    private void fetchUserLevelAndReward(String link, String adKey) {
        String url = "https://rewards-backend.example/userapps/ads/get_user_level.php?user=" + userId;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        // Expects an object with "level" and "reward". Because reward is read
                        // before the level check, a FREE reply without a reward field ends in
                        // "JSON Error" instead of the buy dialog.
                        JSONObject obj = new JSONObject(response);
                        String userLevel = obj.getString("level");
                        int reward = obj.getInt("reward");

                        // The check ignores case, so "free" or "Free" also leads to the purchase
                        // dialog.
                        if (userLevel.equalsIgnoreCase("FREE")) {
                            showBuyLevelDialog();
                        } else {
                            showRewardDialog(link, adKey, reward);
                        }

                    } catch (JSONException e) {
                        Toast.makeText(this, "JSON Error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Failed to fetch level", Toast.LENGTH_SHORT).show());

        queue.add(request);
    }

    private void showBuyLevelDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Level Required")
                .setMessage("এই অ্যাড দেখার জন্য আপনার একটি পেইড লেভেল কেনা প্রয়োজন। Buy Now ক্লিক করুন।")
                .setPositiveButton("Buy Now", (dialog, which) -> {
                     Intent intent = new Intent(this, LevelActivity.class);
                     startActivity(intent);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void showRewardDialog(String link, String adKey, int reward) {
        // Used only to build the message text.
        String unit = "পয়েন্ট"; // আপনার unit হবে এখান থেকেই ধরা হবে

        new AlertDialog.Builder(this)
                .setTitle("Claim Reward")
                .setMessage(reward + " " + unit + " আয় করতে চাইলে Open এ ক্লিক করুন ও বিজ্ঞাপন দেখুন")
                .setPositiveButton("Open", (dialog, which) -> {
                    // Opens the server-supplied link with whatever app handles ACTION_VIEW. If no
                    // app matches, startActivity throws ActivityNotFoundException.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(i);

                    // Records the click right after opening the link and before any points are
                    // posted, so the offer stays claimed even if the later points request fails.
                    incrementClickCount(adKey);

                    // A Handler built without a looper binds to the current thread, here the main
                    // thread. After 5000 ms it posts the points, and recreate() rebuilds the
                    // screen, which refetches the links so this row shows Claimed.
                    new Handler().postDelayed(() -> {
                        updatePoints(userId, reward);
                        recreate();
                    }, 5000);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }


}
