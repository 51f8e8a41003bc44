/*
 * Hosts TagSelectFragment so the user can pick tags, forwarding the intent extras as fragment
 * arguments. On recreation it reuses the restored fragment from the container, so only one copy
 * ever sits in the container.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.TagSelectFragment;

public class TagSelectActivity extends BaseBarActivity {
    private TagSelectFragment currFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        if (savedInstanceState != null) {
            currFragment = (TagSelectFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }
        if (currFragment == null) {
            currFragment = new TagSelectFragment();
            // Intent extras become the fragment's arguments, so the caller configures the fragment
            // through the intent.
            currFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, currFragment)
                    .commit();
        }
    }
}
