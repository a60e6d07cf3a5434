package com.quavotro.temperature.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.quavotro.temperature.R;
import com.quavotro.temperature.tool.ImageUtils;

/**
 * The home screen: its tabs switch the temperature, history and settings screens inside
 * home_page. The temperature and settings screens are made the first time their tab is chosen
 * and kept while hidden; the history screen is made anew each time, so that it lists the
 * devices stored since.
 */
public class HomePageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    RadioButton rbSetting;
    RadioButton rbTemp;
    RadioButton rbHistory;
    RadioGroup rgHomepage;
    RelativeLayout home_page;
    private final TempFragment tempFragment = new TempFragment();
    private final SettingFragment settingFragment = new SettingFragment();
    private Fragment shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        ButterKnife.bind(this);
        rgHomepage.setOnCheckedChangeListener(this);
        show(tempFragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_temp:
                show(tempFragment);
                break;
            case R.id.rb_history:
                show(new HistoryFragment());
                break;
            case R.id.rb_setting:
                show(settingFragment);
                break;
        }
    }

    private void show(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shown instanceof HistoryFragment) {
            transaction.remove(shown);
        } else if (shown != null) {
            transaction.hide(shown);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.home_page, fragment);
        }
        transaction.commit();
        shown = fragment;
    }

    /**
     * The settings' crop is started on this activity, so its result is handed on to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImageUtils.PHOTO_RESULT) {
            settingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
