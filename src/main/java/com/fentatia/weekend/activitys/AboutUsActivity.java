/*
 * About screen that shows the version and support phone, and dials that phone on tap.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.util.DeviceUtil;

/**
 * 关于我们：应用名、当前版本和客服电话（点按拨打）。
 */
public class AboutUsActivity extends BaseBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which search this layout.
        setContentView(R.layout.activity_about_us);
        setTitle("关于我们");
        setVisible(R.id.action_back);
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + LazyWeekendApplication.getVersionName());
        // Read from the inherited mProfileConstant and captured once here, so a tap dials the same
        // number that is shown.
        final String phone = mProfileConstant.getLrzmPhone();
        ((TextView) findViewById(R.id.about_phone)).setText("客服电话：" + phone);
        findViewById(R.id.about_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.call(AboutUsActivity.this, phone);
            }
        });
    }
}
