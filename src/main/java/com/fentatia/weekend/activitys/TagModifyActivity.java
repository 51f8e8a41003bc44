/*
 * Hosts TagSelectFragment for editing the user's favourite tags and passes it the launching
 * intent's extras as arguments. After recreation, the fragment already in the container is reused
 * rather than a second one being added.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.TagSelectFragment;

/**
 * 修改用户的喜爱标签
 */
public class TagModifyActivity extends BaseBarActivity {

    private TagSelectFragment currFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // On recreation the fragment manager has already restored the fragment, so it is looked up
        // instead of rebuilt.
        if (savedInstanceState != null) {
            currFragment = (TagSelectFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }
        if (currFragment == null) {
            currFragment = new TagSelectFragment();
            currFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, currFragment)
                    .commit();
        }
    }
}
