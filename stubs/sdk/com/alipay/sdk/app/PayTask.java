/*
 * Stand-in for the Alipay SDK's PayTask (billing). It always answers unpaid (6001, user
 * cancelled). Only tests set paid: then it sends Alipay's notify (out_trade_no,
 * trade_status=TRADE_SUCCESS, total_fee) to the order info's notify_url and answers 9000.
 */
package com.alipay.sdk.app;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;

public class PayTask {

	public static boolean paid;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (!paid) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		Map<String, String> info = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int i = pair.indexOf('=');
			info.put(pair.substring(0, i), pair.substring(i + 1).replace("\"", ""));
		}
		try {
			String body = "out_trade_no=" + URLEncoder.encode(info.get("out_trade_no"), "UTF-8") + "&trade_status=TRADE_SUCCESS&total_fee=" + URLEncoder.encode(info.get("total_fee"), "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(info.get("notify_url")).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			return "resultStatus={4000};memo={" + e + "};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

}
