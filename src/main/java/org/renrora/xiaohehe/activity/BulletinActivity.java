/*
 * Reads the two texts from the intent in handleIntent, then fills a fixed layout with them in
 * onCreate; no fragment is used. The nav bar's back button is relabelled and only calls finish, so
 * no result is set for the caller.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;

/**
 * Shows the shop's "description" and "bulletin" texts under the headings 店铺简介 and 店铺公告;
 * the nav bar's 关闭 button closes it.
 */
public class BulletinActivity extends BaseActivity {
    public static final String ARG_DESCRIPTION = "description";
    public static final String ARG_BULLETIN = "bulletin";

    private String mDescription;
    private String mBulletin;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Either extra may be absent; a null text set on the TextViews in onCreate shows as empty.
        mDescription = intent.getStringExtra(ARG_DESCRIPTION);
        mBulletin = intent.getStringExtra(ARG_BULLETIN);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bulletin;
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // No first fragment: the content is the layout from getContentViewId, filled in onCreate.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.nav_title)).setText("店铺信息");
        TextView close = (TextView) findViewById(R.id.nav_back_button);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.description)).setText(mDescription);
        ((TextView) findViewById(R.id.bulletin)).setText(mBulletin);
    }
}
