/*
 * Turns a payment result message into a callback on ChargeActivity.paymentListener and closes the
 * payment screens. Only what 1000 is handled: its Map obj is wrapped in PayResult, and the status
 * sets the shared PaymentState.paySuccess flag. A success or error object carrying the activity's
 * money then goes to the listener. After either outcome the activity's result is set to 9 and
 * hostActivity is finished; every other message code is ignored.
 */
package com.valnonor.sdk.ui;

import android.os.Handler;
import android.os.Message;

import com.valnonor.sdk.view.PaymentState;
import com.valnonor.sdk.domain.PayResult;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import java.util.Map;

class PayResultHandler extends Handler {
    final AilipayActivity activity;

    PayResultHandler(AilipayActivity ailipayActivity) {
        this.activity = ailipayActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                PayResult payResult = new PayResult((Map) msg.obj);
                if (payResult != null) {
                    // "9000" 表示支付成功
                    if (payResult.getResultStatus().equals("9000")) {
                        PaymentState.paySuccess = true;
                        PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                        // money is read from the activity when the message is handled, not when
                        // the handler was built.
                        callbackInfo.money = this.activity.money;
                        callbackInfo.msg = "支付成功";
                        ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
                    } else {
                        // Any status other than "9000" is reported to the listener with the same
                        // failure message.
                        PaymentState.paySuccess = false;
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        errorMsg.msg = "支付失败";
                        errorMsg.money = this.activity.money;
                        ChargeActivity.paymentListener.paymentError(errorMsg);
                    }
                } else {
                    PaymentState.paySuccess = false;
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    // This fixed code is set only on this branch; the other error branch leaves
                    // code unset.
                    errorMsg.code = 88888888;
                    errorMsg.msg = "无法判别充值是否成功！具体请查看后台数据";
                    errorMsg.money = this.activity.money;
                    ChargeActivity.paymentListener.paymentError(errorMsg);
                }
                activity.setResult(9);
                this.activity.hostActivity.finish();
                return;
            default:
                return;
        }
    }
}
