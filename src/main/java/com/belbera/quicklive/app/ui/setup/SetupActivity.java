/*
 * Screen for editing the server address. It fills the field from Account on creation. On save it
 * trims the input, rejects an empty value with a toast, stores the address in Account, persists it
 * and closes.
 */
package com.belbera.quicklive.app.ui.setup;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.data.Account;

public class SetupActivity extends AppCompatActivity {
    private static final String TAG = "SetupActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        final EditText serverAddrEditText = findViewById(R.id.edt_server_addr);
        serverAddrEditText.setText(Account.getServerAddr());

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming comes before the empty check, so an entry made only of spaces counts as
                // empty and is rejected.
                String serverAddr = serverAddrEditText.getText().toString().trim();
                if (TextUtils.isEmpty(serverAddr)) {
                    Toast.makeText(SetupActivity.this, "服务器地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d(TAG, "保存服务器地址：" + serverAddr);
                // The address is set before save so that the persisted state includes it, and the
                // screen finishes only after saving, so reopening it shows the new value.
                Account.setServerAddr(serverAddr);
                Account.save(SetupActivity.this);
                finish();
            }
        });
    }
}
