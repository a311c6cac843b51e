package com.dorrirel.warehouse9.express.view.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.dorrirel.library.utils.ScreenUtils;

/**
 * Guidance screen opened by the order screen with the route's start node under "ROUTE_PLAN_NODE".
 * The navigation stand-in draws no guidance, so it shows the start point; back closes it. It is
 * kept in OrderDetailActivity.activityList while open, so a second tap does not open another.
 */
public class BNGuideActivity extends AbsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderDetailActivity.activityList.add(this);
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra("ROUTE_PLAN_NODE");
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dp2px(16);
        text.setPadding(padding, padding, padding, padding);
        if (node != null) {
            text.setText("导航中\n" + node.getName() + "\n纬度 " + node.getLatitude() + "，经度 " + node.getLongitude());
        } else {
            text.setText("导航中");
        }
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        OrderDetailActivity.activityList.remove(this);
        super.onDestroy();
    }
}
