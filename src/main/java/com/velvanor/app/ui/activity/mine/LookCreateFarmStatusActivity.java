/*
 * Shows a read-only summary of a submitted farm application and one of three status panels. Every
 * field comes from a string extra on the launching intent. An absent or empty extra leaves the
 * layout's default text in place. The status extra chooses the panel: "2", "3" and "4" each reveal
 * their own panel, and any other value shows none. The back arrow and the system back button both
 * just close the screen.
 */
package com.velvanor.app.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.UMengCounts;

import java.util.HashMap;

/**
 * @classname LookCreateFarmStatusActivity
 * @description 查看创建状态
 **/

public class LookCreateFarmStatusActivity extends AmncActivity {

    private final String mPageName = "LookCreateFarmStatusActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_create_farm_status);
        Intent intent = getIntent();
        TextView pasture_name = (TextView) findViewById(R.id.pasture_name);
        TextView pasture_g = (TextView) findViewById(R.id.pasture_g);
        TextView pasture_user = (TextView) findViewById(R.id.pasture_user);
        TextView pasture_need = (TextView) findViewById(R.id.pasture_need);
        TextView province = (TextView) findViewById(R.id.province);
        TextView region = (TextView) findViewById(R.id.region);
        TextView address = (TextView) findViewById(R.id.address);
        // One variable is reused for each extra in turn, and each value is checked with
        // StringUtils.isEmpty before it replaces a view's text.
        String content = intent.getStringExtra("pasture_name");
        if (!StringUtils.isEmpty(content))
            pasture_name.setText(content);
        content = intent.getStringExtra("pasture_g");
        if (!StringUtils.isEmpty(content))
            pasture_g.setText(content);
        content = intent.getStringExtra("pasture_user");
        if (!StringUtils.isEmpty(content))
            pasture_user.setText(content);
        content = intent.getStringExtra("pasture_need");
        if (!StringUtils.isEmpty(content))
            pasture_need.setText(content);
        content = intent.getStringExtra("province");
        if (!StringUtils.isEmpty(content))
            province.setText(content);
        content = intent.getStringExtra("region");
        if (!StringUtils.isEmpty(content))
            region.setText(content);
        content = intent.getStringExtra("address");
        if (!StringUtils.isEmpty(content))
            address.setText(content);
        LinearLayout success = (LinearLayout) findViewById(R.id.success);
        LinearLayout no_success = (LinearLayout) findViewById(R.id.no_success);
        LinearLayout commint_create = (LinearLayout) findViewById(R.id.commint_create);
        // Callers must always supply this extra, since equals is called on it directly.
        String status = intent.getStringExtra("status");
        if (status.equals("2")) {
            //待处理
            commint_create.setVisibility(View.VISIBLE);
        } else if (status.equals("3")) {
            //创建成功
            success.setVisibility(View.VISIBLE);
        } else if (status.equals("4")) {
            //创建失败
            no_success.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.cattle_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
        HashMap<String, String> event = new HashMap<>();
        event.put("type", "createFarm");
        UMengCounts.onEvent(this, "amnc_tj_mine", event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
