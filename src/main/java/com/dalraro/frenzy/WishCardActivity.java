/*
 * Lets the user pick a card type, write a message in a dialog, draw it onto a 1080x300 bitmap, and
 * submit it after a server-side points check. Control passes from a card click to showTextDialog,
 * createBanglaCardImage, checkUserPointsAndProceed, uploadCardImage and uploadToServer, and each
 * step calls the next only on success. The dialog sets the selectedType and enteredText fields,
 * and uploadToServer reads them later as form fields. onCreate reads userId and userName once from
 * the "SLife" preferences; both are sent with the requests and drawn on the card.
 */
package com.dalraro.frenzy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WishCardActivity extends AppCompatActivity {

    /**
     * Each is an empty string when the preference is missing, and that empty value is then sent as
     * user_id and drawn on the card.
     */
    String userId, userName;
    /**
     * The Buy handler writes these and uploadToServer reads them, so they always carry the values
     * from the latest dialog.
     */
    String selectedType = "", enteredText = "";
    /**
     * Character cap, enforced while typing by the EditText's LengthFilter.
     */
    final int TEXT_LIMIT = 200;
    Context context;
    /**
     * A single Volley queue carries both the points check and the upload; onDestroy stops it.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_card);
        // Created before any card listener is attached, so checkUserPointsAndProceed always finds
        // a queue.
        queue = Volley.newRequestQueue(this);


        Window window = getWindow();
        // setStatusBarColor only takes effect with the translucent flag cleared and system-bar
        // background drawing enabled, so these two flags must come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#1E4D22"));

        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> onBackPressed());

        context = this;

        // Get user info from SharedPreferences
        SharedPreferences prefs = getSharedPreferences("SLife", MODE_PRIVATE);
        userId = prefs.getString("id", "");
        userName = prefs.getString("name", "");

        // Card click listeners
        setupCard(R.id.card_birthday, "জন্মদিন");
        setupCard(R.id.card_marriage, "বিবাহ বার্ষিকী");
        setupCard(R.id.card_achievement, "অর্জন");
        // Each label becomes selectedType, the card title and the upload's "type" field; the
        // fourth label is written with escaped characters.
        setupCard(R.id.card_selling, "\u09ac\u09bf\u0995\u09cd\u09b0\u09af\u09bc \u09ac\u09bf\u099c\u09cd\u099e\u09be\u09aa\u09a8");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once stopped, the queue dispatches no further requests, so no queued response handler
        // later shows a toast with this activity's context.
        queue.stop();
    }

    /**
     * cardId must exist in activity_wish_card; otherwise findViewById returns null and setting the
     * listener throws.
     */
    private void setupCard(int cardId, String type) {
        LinearLayout card = findViewById(cardId);
        card.setOnClickListener(v -> showTextDialog(type));
    }

    private void showTextDialog(String type) {
        // Stored before the dialog opens, so the Buy handler and the later upload both see this
        // card's type.
        selectedType = type;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(type + " এর জন্য আপনার বার্তা লিখুন");

        final EditText input = new EditText(context);
        input.setHint("আপনার শুভেচ্ছা লিখুন...");
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setLines(4);
        input.setMaxLines(5);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXT_LIMIT)});
        builder.setView(input);

        // The dialog closes on Buy in every branch, including the empty-message toast, so the user
        // must tap the card again to retry. Because of trim, a message of only whitespace counts
        // as empty.
        builder.setPositiveButton("Buy", (dialog, which) -> {
            enteredText = input.getText().toString().trim();
            if (enteredText.isEmpty()) {
                Toast.makeText(context, "অনুগ্রহ করে কিছু লিখুন!", Toast.LENGTH_SHORT).show();
            } else if (enteredText.length() > TEXT_LIMIT) {
                Toast.makeText(context, "সর্বোচ্চ " + TEXT_LIMIT + " অক্ষর লিখতে পারবেন!", Toast.LENGTH_LONG).show();
            } else {
                // The card is drawn on the UI thread before any network call, so it is built even
                // if the points check then refuses it.
                Bitmap cardBitmap = createBanglaCardImage(selectedType, enteredText);
                checkUserPointsAndProceed(cardBitmap);
            }
        });

        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Draws onto a fixed 1080x300 bitmap whatever the screen size. Only cardPadding scales with
     * density: 15dp is 45px at density 3.0.
     */
    private Bitmap createBanglaCardImage(String type, String message) {
        int width = 1080;
        int height = 300;
        int cardPadding = dpToPx(15);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.bgcard);
        // A null source rect takes the whole resource, and the destination rect stretches it over
        // the full canvas.
        canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);

        Paint overlayPaint = new Paint();
        // The overlay is white at alpha 0xAA over the background, which lightens it behind the
        // text.
        overlayPaint.setColor(Color.parseColor("#AAFFFFFF"));
        canvas.drawRect(0, 0, width, height, overlayPaint);

        Typeface typeface = ResourcesCompat.getFont(this, R.font.bn_font_1);

        Paint titlePaint = new Paint();
        titlePaint.setColor(Color.parseColor("#D81B60"));
        titlePaint.setTextSize(48);
        titlePaint.setTypeface(typeface);
        titlePaint.setFakeBoldText(true);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        // Align.CENTER with x = width/2 centres the title; its baseline sits 40px below the
        // padding.
        canvas.drawText(" " + type, width / 2f, cardPadding + 40, titlePaint);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(38);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The message width excludes padding on both sides: at density 3.0 this is 1080 - 90 =
        // 990px.
        int maxTextWidth = width - (2 * cardPadding);
        // Shrink the message until its last line ends above the sender line at the bottom
        while (cardPadding + 100 + (breakTextIntoLines(message, textPaint, maxTextWidth).size() - 1) * (textPaint.getTextSize() + 10)
                + textPaint.descent() > height - cardPadding - 26) {
            // Line breaks are recomputed on every pass, because a smaller size fits more words per
            // line. At density 3.0 the limit is 300 - 45 - 26 = 229 and the first baseline is 145.
            // At size 38, three lines put the last baseline at 145 + 2*48 = 241, so the size drops
            // until the lines fit.
            textPaint.setTextSize(textPaint.getTextSize() - 1);
        }
        drawMultilineText(message, canvas, textPaint, width / 2, cardPadding + 100, maxTextWidth);

        Paint userPaint = new Paint();
        userPaint.setColor(Color.DKGRAY);
        userPaint.setTextSize(26);
        userPaint.setTypeface(typeface);
        userPaint.setTextAlign(Paint.Align.CENTER);
        // The sender line's baseline is height - cardPadding, inside the 26px strip the shrink
        // loop keeps free.
        canvas.drawText("প্রেরক: " + userName + " (ID: " + userId + ")", width / 2f, height - cardPadding, userPaint);

        return bitmap;
    }

    /**
     * Line spacing is the text size plus 10px, the same step the shrink loop assumes; changing one
     * without the other lets the message run into the sender line.
     */
    private void drawMultilineText(String text, Canvas canvas, Paint paint, int x, int startY, int maxWidth) {
        List<String> lines = breakTextIntoLines(text, paint, maxWidth);
        int y = startY;
        for (String line : lines) {
            canvas.drawText(line, x, y, paint);
            y += paint.getTextSize() + 10;
        }
    }

    /**
     * Greedy word wrap: words split on runs of whitespace are appended to the current line while
     * its measured width stays within maxWidth. A single word wider than maxWidth is still placed
     * whole on its own line.
     */
    private List<String> breakTextIntoLines(String text, Paint paint, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String[] words = text.split("\\s+");
        StringBuilder line = new StringBuilder();

        for (String word : words) {
            String testLine = line.length() == 0 ? word : line + " " + word;
            if (paint.measureText(testLine) <= maxWidth) {
                line = new StringBuilder(testLine);
            } else {
                lines.add(line.toString());
                line = new StringBuilder(word);
            }
        }
        // Flushes the line still being built, which the loop only adds when a later word
        // overflows.
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // For example, 15dp at density 2.625 gives 39.375, which rounds to 39px.
        return Math.round(dp * density);
    }

    /**
     * Posts user_id and expects JSON with a boolean "success" and an int "points". Only success
     * true with at least 10000 points leads to the upload. A body that is not JSON or lacks either
     * key throws and shows "JSON Error"; a transport failure shows the error toast.
     */
    private void checkUserPointsAndProceed(Bitmap cardBitmap) {
        String url = "https://backend.example/userapps/images/check_user_points.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getBoolean("success")) {
                            int points = obj.getInt("points");
                            if (points >= 10000) {
                                uploadCardImage(cardBitmap);
                            } else {
                                Toast.makeText(context, "\u0995\u09be\u09b0\u09cd\u09a1 \u0995\u09bf\u09a8\u09a4\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0995\u09ae\u09aa\u0995\u09cd\u09b7\u09c7 \u09e7\u09e6,\u09e6\u09e6\u09e6 \u0995\u09df\u09c7\u09a8 \u09a5\u09be\u0995\u09be \u09aa\u09cd\u09b0\u09df\u09cb\u099c\u09a8\u0964", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "\u0987\u0989\u099c\u09be\u09b0 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "JSON Error", Toast.LENGTH_SHORT).show();
                    }
                }, error -> Toast.makeText(context, "\u09a8\u09c7\u099f\u0993\u09df\u09be\u09b0\u09cd\u0995 \u098f\u09b0\u09b0!", Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };

        queue.add(request);
    }


    private void uploadCardImage(Bitmap bitmap) {
        try {
            // Always writes to the same cache file name, so each card replaces the previous one
            // before uploadToServer reads it back.
            File file = new File(getCacheDir(), "card.jpg");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            // Closed before uploadToServer opens the file, so the compressed bytes are fully
            // written when read.
            fos.close();

            uploadToServer(file);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "ইমেজ তৈরি ত্রুটি: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadToServer(File imageFile) {
        try {
            // The buffer is sized from the file length just written by uploadCardImage.
            byte[] imageBytes = new byte[(int) imageFile.length()];
            FileInputStream fis = new FileInputStream(imageFile);
            fis.read(imageBytes);
            fis.close();

            String url = "https://backend.example/userapps/images/upload_wish_card.php";

            // The text fields travel alongside the image part and come from the fields the latest
            // dialog set.
            Map<String, String> params = new HashMap<>();
            params.put("user_id", userId);
            params.put("type", selectedType);
            params.put("text", enteredText);

            Map<String, VolleyMultipartRequest.DataPart> data = new HashMap<>();
            data.put("image", new VolleyMultipartRequest.DataPart("card.jpg", imageBytes));


            // The success toast ignores the response body, so any successful HTTP reply counts as
            // sent.
            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                    response -> Toast.makeText(WishCardActivity.this, "\u0995\u09be\u09b0\u09cd\u09a1 \u0985\u09a8\u09c1\u09ae\u09cb\u09a6\u09a8\u09c7\u09b0 \u099c\u09a8\u09cd\u09af \u09aa\u09be\u09a0\u09be\u09a8\u09cb \u09b9\u09df\u09c7\u099b\u09c7!", Toast.LENGTH_SHORT).show(),
                    error -> Toast.makeText(WishCardActivity.this, "আপলোড ব্যর্থ: " + error.getMessage(), Toast.LENGTH_SHORT).show(),
                    params,
                    data);

            queue.add(multipartRequest);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(WishCardActivity.this, "আপলোড ত্রুটি: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


}
