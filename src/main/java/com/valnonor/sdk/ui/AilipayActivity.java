/*
 * Runs an Alipay payV2 call for the orderInfo extra on a new worker thread, so the main thread is
 * not held. It then posts the returned map to PayResultHandler as message 1000.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;

public class AilipayActivity extends Activity {
    double money;
    Activity hostActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        // Defaults to 0 when the intent carries no money extra.
        money = getIntent().getDoubleExtra("money", 0);
        String orderInfo = getIntent().getStringExtra("orderInfo");
        PayResultHandler handler = new PayResultHandler(this);
        new Thread(() -> handler.obtainMessage(1000, new PayTask(hostActivity).payV2(orderInfo, true)).sendToTarget()).start();
    }
}
