package cn.telsanor.carassistant.pay;

import android.app.Activity;

import cn.telsanor.library.http.HttpUtil;

import com.alipay.sdk.app.PayTask;

/**
 * Alipay payment: pay() runs PayTask off the main thread and answers on the main thread,
 * resultStatus "9000" with paySuccess(), anything else with payFail().
 */
public abstract class ZhiFuBaoPay {

	private Activity activity;

	public ZhiFuBaoPay(Activity activity) {
		this.activity = activity;
	}

	public void pay(String outTradeNo, String subject, String body, String price) {
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"&notify_url=\"" + HttpUtil.getBASE_URL() + "/api/order/alipaynotify\"";
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				final boolean success = result.contains("resultStatus={9000}");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							paySuccess();
						} else {
							payFail();
						}
					}
				});
			}
		}.start();
	}

	protected abstract void paySuccess();

	protected abstract void payFail();

}
