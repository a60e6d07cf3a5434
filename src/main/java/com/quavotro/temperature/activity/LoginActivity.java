/*
 * Login screen that pre-fills the phone number and password from the user_pass preferences, sends
 * them through HttpTool.login, and acts on the result delivered as a Message to its handler. A
 * progress dialog shows while waiting, with a 10-second timeout that reports failure if no reply
 * has closed the dialog. On success it stores the phone number, opens HomePageActivity and sends a
 * finish broadcast before closing itself.
 */
package com.quavotro.temperature.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavotro.temperature.R;
import com.quavotro.temperature.myapplication.MyApplication;
import com.quavotro.temperature.tool.FileService;
import com.quavotro.temperature.tool.HttpTool;
import com.quavotro.temperature.tool.LogUtil;
import com.quavotro.temperature.widget.ActionDialog;

/**
 * 登陆功能
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView forgetTv;
    private Button loginBtn;
    private EditText telephoneEt;
    private String telephone;
    private String password;
    private EditText passwordEt;
    private Button button;
    private FileService fileService;
    private ActionDialog dialog;
    /**
     * Created on the main thread along with the activity, so messages are handled there. Codes 1,
     * 2 and 8 each dismiss the dialog and show a toast; any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog.isShow()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(LoginActivity.this, getString(R.string.login_successfully), Toast.LENGTH_SHORT).show();
                    SharedPreferences ss = getSharedPreferences("user_pass", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = ss.edit();
                    editor.putString("user", telephoneEt.getText().toString());
                    // Only the phone number is kept; any stored password is removed.
                    editor.remove("pass");
                    editor.commit();
                    // Publishes the logged-in number in a static field.
                    MyApplication.name = telephoneEt.getText().toString();
                    Intent intent = new Intent(LoginActivity.this, HomePageActivity.class);
                    startActivity(intent);
                    Intent finishIntent = new Intent();
                    finishIntent.setAction("finish");
                    // Sends a broadcast with action finish to any receiver registered for it.
                    sendBroadcast(finishIntent);
                    finish();
                    break;
                case 2:
                    if (dialog.isShow()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    if (dialog.isShow()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(LoginActivity.this, getString(R.string.login_phone_error), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        init();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timeout and any queued result, so neither touches views or shows a
        // toast after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        dialog = new ActionDialog(this).builder();
        forgetTv = (TextView) findViewById(R.id.forget_tv);
        forgetTv.setOnClickListener(this);
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        telephoneEt=(EditText) findViewById(R.id.telephone_et);
        passwordEt=(EditText) findViewById(R.id.password_et);
        button= (Button)findViewById(R.id.login_back_btn);
        button.setOnClickListener(this);
        // Saved values pre-fill the fields; empty strings leave the fields as laid out.
        SharedPreferences ss = getSharedPreferences("user_pass", Context.MODE_PRIVATE);
        String telephone = ss.getString("user","");
        String word = ss.getString("pass","");
        if(!TextUtils.isEmpty(telephone)){
            telephoneEt.setText(telephone);
        }
        if(!TextUtils.isEmpty(word)){
            passwordEt.setText(word);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back_btn:
                finish();
                break;
            case R.id.forget_tv:
                // Opens ForgetWordActivity and closes this screen.
                Intent intent = new Intent(LoginActivity.this,ForgetWordActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.login_btn:
                telephone = telephoneEt.getText().toString().trim();
                LogUtil.i("APP", "telephone==" + telephone);
                password = passwordEt.getText().toString().trim();
                // The reply arrives later through handler; the dialog is shown after the request
                // has started.
                HttpTool.login(telephone, password,handler);
                dialog.show();
                // If the dialog is still up after 10 seconds, it is closed with the failure toast.
                // A reply that arrives later still runs its case, and a success reply still logs
                // in.
                handler.postDelayed(new Runnable(){
                    public void run() {
                        if (dialog.isShow()) {
                            dialog.dismiss();
                            Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 10000);
                break;
            default:
                break;
        }
    }
}
