package com.quavotro.temperature.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavotro.temperature.R;
import com.quavotro.temperature.tool.HttpTool;
import com.quavotro.temperature.widget.ActionDialog;

/**
 * Sets a new password for a phone whose email matches, then goes back to log-in.
 */
public class ForgetWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEt, passwordEt, emailEt;
    private ActionDialog dialog;
    /**
     * Message codes: 1 means the password was reset, so it shows a toast, opens LoginActivity and
     * finishes this screen. 2 means the phone and email do not match, so the user stays here.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (dialog.isShow())
                dialog.dismiss();
            switch (msg.what) {
                case 1:
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.reset_successfully), Toast.LENGTH_SHORT)
                            .show();
                    startActivity(new Intent(ForgetWordActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.reset_failed), Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        dialog = new ActionDialog(this).builder();
        phoneEt = (EditText) findViewById(R.id.forget_phone_et);
        passwordEt = (EditText) findViewById(R.id.forget_password_et);
        emailEt = (EditText) findViewById(R.id.forget_email_et);
        findViewById(R.id.forget_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        HttpTool.retriever(phoneEt.getText().toString().trim(), passwordEt.getText().toString().trim(),
                emailEt.getText().toString().trim(), handler);
        dialog.show();
    }
}
