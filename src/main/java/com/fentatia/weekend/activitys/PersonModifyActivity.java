/*
 * Hosts PersonModifyFragment, which receives all intent extras as its arguments.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.PersonModifyFragment;

public class PersonModifyActivity extends BaseBarActivity {

	private PersonModifyFragment currFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		// After recreation the fragment restored in the container is reused, so a new one is added
		// only on first creation or when none was restored.
		if (savedInstanceState != null) {
			currFragment = (PersonModifyFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);
		}
		if (currFragment == null) {
			currFragment=new PersonModifyFragment();
			currFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currFragment).commit();
		}
	}

}
