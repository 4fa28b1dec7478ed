/*
 * Logs each server response, then passes a successful body to success or reports a failure through
 * Failure; subclasses implement only those two hooks.
 */
package cn.telsanor.library.http;

import cn.telsanor.library.util.SmartLog;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class TextHttpListener extends TextHttpResponseHandler
{
	private final String TAG = "TextHttpResponse";
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		SmartLog.w(TAG, "服务器响应失败：" + responseString, throwable);
		
		// Failure receives nothing; status code, body and throwable are only logged.
		Failure();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString)
	{
		SmartLog.i(TAG, "服务器响应成功：" + responseString);
		
		success(responseString);
	}
	
	/**
	 * 服务器成功响应
	 * @param responseString
	 */
	protected abstract void success(String responseString);
	
	
	/**
	 * 服务器失败响应
	 */
	protected abstract void Failure();

}
