/*
 * Registers a new account from a phone number, password and email, and lets the user pick a
 * country whose dialing code is then shown on a button. The sign-up button reads the three fields
 * and passes them to ToastTitle, which validates them, shows the progress dialog and hands the
 * fields and this activity's handler to HttpTool.signUp. The outcome comes back as Message codes
 * on that handler, which closes the dialog and, on code 1, opens LoginActivity and finishes this
 * screen. The country button opens the SMSSDK country picker, and its result rewrites the button
 * text.
 */
package com.quavotro.temperature.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.CountryPage;
import cn.smssdk.gui.RegisterPage;

import com.mob.tools.FakeActivity;
import com.quavotro.temperature.R;
import com.quavotro.temperature.tool.FileService;
import com.quavotro.temperature.tool.HttpTool;
import com.quavotro.temperature.tool.LogUtil;
import com.quavotro.temperature.tool.TextTools;
import com.quavotro.temperature.widget.ActionDialog;

import java.util.HashMap;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private Button backBtn, signupBtn,bt_getCountry;
    private EditText numberEt, passwordEt, emailEt;
    private ActionDialog dialog;
    private FileService filsService;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread here, so handleMessage may touch views and start activities. The what codes are
     * whatever HttpTool.signUp sends; any code other than 1, 10, 2 or 5 is ignored and leaves the
     * dialog open.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // isShow is checked first so that dismiss is only called while the dialog
                    // opened in ToastTitle is still up.
                    if (dialog.isShow())
                        dialog.dismiss();
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.login_successfully), Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent(SignUpActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    // finish removes the sign-up screen, so pressing Back in LoginActivity does
                    // not return to this form.
                    finish();
                    break;
                case 10:
                    if (dialog.isShow())
                        dialog.dismiss();
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.login_phone_exsit), Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Codes 2 and 5 only close the dialog, with no message, and leave the filled form
                // in place for another try.
                case 2:
                    if (dialog.isShow())
                        dialog.dismiss();
                    break;
                case 5:
                    if (dialog.isShow())
                        dialog.dismiss();
                    break;
            }
        }
    };
    RegisterPage registerPage=new RegisterPage();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
         // init must run after setContentView, because each findViewById in it looks up views in
         // the signup layout.
         init();
    }

    private void init() {
        bt_getCountry=   (Button)findViewById(R.id.bt_getCountry);
        bt_getCountry.setOnClickListener(this);
        // The dialog is built once and reused: ToastTitle shows it before each request and
        // handleMessage dismisses it.
        dialog = new ActionDialog(this).builder();
        backBtn = (Button) findViewById(R.id.singup_back_btn);
        backBtn.setOnClickListener(this);
        numberEt = (EditText) findViewById(R.id.set_telephone_et);
        passwordEt = (EditText) findViewById(R.id.set_password_et);
        emailEt = (EditText) findViewById(R.id.set_email_et);
        signupBtn = (Button) findViewById(R.id.sign_up_btn);
        signupBtn.setOnClickListener(this);
        filsService = new FileService(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.singup_back_btn:
                finish();
                break;
            case R.id.bt_getCountry:
                showSms();
                break;
            case R.id.sign_up_btn:
                // The raw text is passed without trimming, so a field holding only spaces counts
                // as non-empty in ToastTitle.
                String name = numberEt.getText().toString();
                LogUtil.i("APP", name);
                String password = passwordEt.getText().toString();
                String email = emailEt.getText().toString();
                ToastTitle(name, password, email);
                break;
            default:
                break;

        }
    }

    /**
     * Checks run in order: any empty field first, then the email format. The progress dialog opens
     * and the request is sent only when both checks pass.
     */
    private void ToastTitle(String name, String password, String email) {
        // Example: a filled name and email with an empty password stops here with the toast, and
        // no request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(email)) {
            Toast.makeText(SignUpActivity.this, "it is not nul",
                    Toast.LENGTH_SHORT).show();
        } else if (!TextTools.isEmail(email)) {
            Toast.makeText(SignUpActivity.this, "Email add is not correct",
                    Toast.LENGTH_SHORT).show();

        } else {
            dialog.show();
            // No value from this call is used; the result reaches this screen only through the
            // handler passed in.
            HttpTool.signUp(name, password, email, handler);
        }
    }
     /**
     * 显示国家选择页面,以及国家选择之后获取当前国家的号码
     */
    void showSms() {
        CountryPage phone = new CountryPage();

        phone.setCountryId("42");
        // The FakeActivity passed in receives the picker's selection in onResult; the second
        // argument is passed as null.
        phone.showForResult(SignUpActivity.this, null, new FakeActivity() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResult(HashMap<String, Object> data) {
                super.onResult(data);
                // The chosen country arrives under the "id" key as a String, and SMSSDK.getCountry
                // turns that id into an array.
                String currentId = (String) data.get("id");
                String[] res = SMSSDK.getCountry(currentId);

                 // Example: if res[1] were "86", the button would read "+86".
                 bt_getCountry.setText("+" + res[1]);

            }

        });


    }

    private String[] getCurrentCountry() {
        String mcc = getMCC();

        String[] country = null;
        if (!TextUtils.isEmpty(mcc)) {
            country = SMSSDK.getCountryByMCC(mcc);
        }

        if (country == null) {
            Log.w("SMSSDK", "no country found by MCC: " + mcc);
            country = SMSSDK.getCountry("42");
        }
        return country;
    }

    private String getMCC() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        String networkOperator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            return networkOperator;
        }

        networkOperator = tm.getSimOperator();
        return networkOperator;
    }
}
