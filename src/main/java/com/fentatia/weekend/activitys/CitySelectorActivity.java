/*
 * Places CityListFragment in the fragment container and plays a downward transition when Back
 * closes the screen.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.CityListFragment;
import com.fentatia.weekend.util.ViewUtil;

/**
 * 切换城市: hosts CityListFragment, which stores and broadcasts the chosen city and closes this
 * screen. It opens from the top, so it also leaves downwards.
 */
public class CitySelectorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new CityListFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the default back, so the transition applies to the closing screen.
        ViewUtil.setDownToUpTransition2(this);
    }
}
