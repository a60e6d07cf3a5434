/*
 * Shows a fixed number of welcome pages in a pager and opens LoginActivity or SignUpActivity from
 * the two buttons. A broadcast receiver stays registered from onCreate to onDestroy. When any
 * "finish" broadcast arrives, it closes this screen, so the welcome screen is not left on the back
 * stack behind the app.
 */
package com.quavotro.temperature.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavotro.temperature.R;

/**
 * The start: the welcome pages in a pager, with log-in and sign-up below. It closes once a log-in
 * sends "finish".
 */
public class LoadingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The page count, so positions run from 0 to 3.
     */
    private static final int PAGES = 4;
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        ViewPager pager = (ViewPager) findViewById(R.id.loading_pager);
        // FragmentPagerAdapter calls getItem only when the fragment for a position is not already
        // held by the fragment manager, and it keeps page fragments once they are made.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return LoadingFrangment.newInstance(position);
            }

            @Override
            public int getCount() {
                return PAGES;
            }
        });
        findViewById(R.id.loading_login_btn).setOnClickListener(this);
        findViewById(R.id.loading_signup_btn).setOnClickListener(this);
        // This registration must be matched by the unregisterReceiver in onDestroy; unregistering
        // a receiver that was never registered throws.
        registerReceiver(finishReceiver, new IntentFilter("finish"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onClick(View v) {
        // Only these two button ids are registered with this listener, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.loading_login_btn:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.loading_signup_btn:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
        }
    }
}
