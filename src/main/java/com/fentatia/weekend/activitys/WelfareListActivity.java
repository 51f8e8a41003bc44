/*
 * Hosts a WelfareFragment in the R.id.fl container under a titled bar with a back button.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.WelfareFragment;

public class WelfareListActivity extends BaseBarActivity{
    Fragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_list);
        setTitle("用户福利");
        setVisible(R.id.action_me_back);
        fragment = new WelfareFragment();
        // replace removes any fragment already in R.id.fl before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl,fragment).commit();
    }
}
