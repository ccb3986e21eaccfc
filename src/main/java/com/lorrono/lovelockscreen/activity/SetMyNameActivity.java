package com.lorrono.lovelockscreen.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrono.lovelockscreen.R;

/**
 * Edits "MY_NAME", the name PasswordLockService shows; an empty name removes it, so the overlay
 * falls back to the i_love_you string.
 */
public class SetMyNameActivity extends Activity {
    private EditText edtMyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_my_name);
        final SharedPreferences prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        edtMyName = (EditText) findViewById(R.id.edt_my_name);
        edtMyName.setText(prefs.getString("MY_NAME", ""));

        Button saveBtn = (Button) findViewById(R.id.btn_save_name);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtMyName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    prefs.edit().remove("MY_NAME").apply();
                } else {
                    prefs.edit().putString("MY_NAME", name).apply();
                }
                finish();
            }
        });
    }
}
