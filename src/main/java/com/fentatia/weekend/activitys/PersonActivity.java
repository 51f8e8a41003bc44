/*
 * Hosts a PersonFragment given this activity's intent extras, and registers for
 * ACTION_FIRST_IN_RECOMMEND, the broadcast HomeActivity sends as it is created.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.PersonFragment;
import com.fentatia.weekend.util.ACTION;

public class PersonActivity extends BaseActivity {

    private PersonFragment currFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        registerFinishBroadcast(ACTION.ACTION_FIRST_IN_RECOMMEND);
        currFragment = new PersonFragment();
        currFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, currFragment)
                .commit();
    }
}
