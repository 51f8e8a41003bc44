package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.SearchResultFragment;

/**
 * Result list of a search, a category or a recommend group: hosts SearchResultFragment with this
 * activity's extras (action, title, keyword, category) as its arguments.
 */
public class SearchResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).commit();
    }
}
