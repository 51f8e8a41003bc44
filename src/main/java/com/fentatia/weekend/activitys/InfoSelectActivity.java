/*
 * Hosts a PersonModifyFragment in a container, passes it this activity's intent extras, and
 * registers through the base class for the ACTION_FIRST_IN_RECOMMEND broadcast.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.PersonModifyFragment;
import com.fentatia.weekend.util.ACTION;

public class InfoSelectActivity extends BaseBarActivity {

	private PersonModifyFragment currFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
        registerFinishBroadcast(ACTION.ACTION_FIRST_IN_RECOMMEND);
		// After recreation the fragment manager already holds the fragment, so it is reused; a new
		// one is added only when none is found, which avoids adding a duplicate.
		if (savedInstanceState != null) {
			currFragment = (PersonModifyFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);
		}
		if (currFragment == null) {
			currFragment = new PersonModifyFragment();
			currFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, currFragment).commit();
		}
	}

}
