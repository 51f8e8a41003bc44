/*
 * Hosts a SettingFragment in fragment_container and gives it the launching intent's extras as
 * arguments.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.SettingFragment;

/**
 * 设置页：承载 SettingFragment（评价、客服电话、关于我们、清除缓存、检查更新、退出登录）。
 */
public class SettingActivity extends BaseActivity {

    private SettingFragment currFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        currFragment = SettingFragment.getInstance();
        // getExtras is null when the intent carries no extras, and the fragment then gets null
        // arguments.
        currFragment.setArguments(getIntent().getExtras());
        // replace swaps out any fragment restored into the container on recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, currFragment)
                .commit();
    }
}
