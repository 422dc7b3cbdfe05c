/*
 * Signs a user in: the trimmed mobile and password are posted as form fields with Volley, and on
 * success the returned account fields are stored in the "SLife" preferences before MainActivity
 * opens and this screen finishes. A failure message from the server, an unparsable reply or a
 * network error each show a toast and leave the user on this screen.
 */
package com.dalraro.frenzy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Login_Activity extends AppCompatActivity {

    EditText etMobile, etPassword;
    Button btnLogin;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        queue = Volley.newRequestQueue(this);
        etMobile = findViewById(R.id.etMobile);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(v -> login());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so pending requests are not processed after the screen is
        // gone.
        queue.stop();
    }

    private void login() {
        String mobile = etMobile.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        // Checked after trimming, so a field of only spaces counts as empty and no request is
        // sent.
        if (mobile.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = "https://backend.example/userapps/login.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        // A missing key or a non-JSON reply throws into the catch below; because
                        // every getString runs before apply, a reply missing any field stores
                        // nothing.
                        JSONObject obj = new JSONObject(response);
                        if (obj.getBoolean("success")) {
                            // The same preferences file MainActivity reads its "id" from, so
                            // storing "id" here is what keeps the next launch out of the login
                            // screen.
                            SharedPreferences.Editor editor = getSharedPreferences("SLife", MODE_PRIVATE).edit();
                            editor.putString("id", obj.getString("id"));
                            editor.putString("name", obj.getString("name"));
                            editor.putString("level", obj.getString("level"));
                            // Balance is stored as a float, so a server value with more digits
                            // than a float holds is rounded.
                            editor.putFloat("balance", (float) obj.getDouble("balance"));
                            editor.putString("Your_refer", obj.getString("Your_refer"));
                            editor.putString("my_refer", obj.getString("my_refer"));
                            editor.putString("refer_balance", obj.getString("refer_balance"));
                            editor.apply();
                            // finish() removes this screen from the back stack, so going back from
                            // MainActivity does not return to login.
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        } else {
                            Toast.makeText(this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, "Invalid response", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Volley Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("password", password);
                return params;
            }
        };

        queue.add(request);
    }
}
