/*
 * Collects a deposit amount and a transaction id and posts them, with the stored user id, to the
 * server. onCreate wires two controls: the copy icon, which puts the displayed payment number on
 * the clipboard, and the submit button, which calls submitDeposit. submitDeposit checks that both
 * fields are filled and sends a form POST through the activity's single queue. It then shows the
 * server's message and clears the inputs only when the server reports success.
 */
package com.dalraro.frenzy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddMoney extends AppCompatActivity {

    EditText etAmount, etTxnId;
    Button btnSubmit;
    SharedPreferences sharedPreferences ;
    String userId;
    RequestQueue queue;
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        queue = Volley.newRequestQueue(this);
        etAmount = findViewById(R.id.etAmount);
        etTxnId = findViewById(R.id.etTxnId);
        btnSubmit = findViewById(R.id.btnSubmit);
       ImageView bkashCopy = findViewById(R.id.bkashCopy);
       TextView bkashNum = findViewById(R.id.bkashNum);
       sharedPreferences = getSharedPreferences("SLife", MODE_PRIVATE);
       // An empty string when no id is stored, and it is still posted as user_id.
       userId = sharedPreferences.getString("id","");
       bkashCopy.setOnClickListener(v -> {
           String copyText = bkashNum.getText().toString().trim();
           copyToClipboard("Payment Id",copyText);
       });
       btnSubmit.setOnClickListener(v ->{
           submitDeposit();

       });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }
    private void submitDeposit() {
        String amount = etAmount.getText().toString().trim();
        String txnId = etTxnId.getText().toString().trim();

        // Only checks for emptiness after trimming. The amount is sent as typed text and never
        // parsed as a number.
        if (amount.isEmpty() || txnId.isEmpty()) {
            Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = "https://rewards-backend.example/userapps/admin/active/add_deposit.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Both "success" and "message" must be present. If either is missing, or
                        // the body is not JSON, the catch shows "Invalid response" and the inputs
                        // are kept for a retry.
                        boolean success = obj.getBoolean("success");
                        String message = obj.getString("message");

                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                        if (success) {
                            // Clear inputs on success
                            etAmount.setText("");
                            etTxnId.setText("");
                        }

                    } catch (Exception e) {
                        Toast.makeText(this, "Invalid response", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Some Volley errors carry no message, and string concatenation then shows
                    // "Volley Error: null".
                    Toast.makeText(this, "Volley Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("amount", amount);
                params.put("transaction_id", txnId);
                return params;
            }
        };

        queue.add(request);
    }
    private void copyToClipboard(String label,String text){
        // The label also appears in the toast, for example "Payment Id copied to clipboard".
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label,text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this,label+" copied to clipboard",Toast.LENGTH_SHORT).show();
    }
}
