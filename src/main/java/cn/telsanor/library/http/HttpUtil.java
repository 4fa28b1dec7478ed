/*
 * Static front for HTTP calls: get and post prefix the path with a shared base URL, log the full
 * URL and any parameters, then hand the request to one shared asynchronous client. Responses
 * arrive through the handler passed in. The base URL can be replaced at runtime and applies to
 * every request built afterwards.
 */
package cn.telsanor.library.http;

import android.content.Context;

import cn.telsanor.library.util.SmartLog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil
{
	private static final String TAG = "HttpUtil";
	
	private static String BASE_URL = "http://203.0.113.10:8080/dms";
	
	private static AsyncHttpClient client = new AsyncHttpClient()
	{
		// One context per request: in the shared one, requests running side by side read each
		// other's connection, and one that another request has released fails as detached.
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context)
		{
			// The fresh BasicHttpContext takes the shared context as its parent, so values set
			// there remain readable.
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) 
	{
		url = getAbsoluteUrl(url);
		String message = "网路请求（get），接口地址：" + url;
		
		if(params != null)
		{
			message += ";请求参数：" + params.toString();
		}
		
		SmartLog.i(TAG, message);
		client.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) 
	{
		url = getAbsoluteUrl(url);
		String message = "网路请求（post），接口地址：" + url;
		
		if(params != null)
		{
			message += ";请求参数：" + params.toString();
		}
		
		SmartLog.i(TAG, message);
		
		client.post(url, params, responseHandler);
	}

	private static String getAbsoluteUrl(String url) 
	{
		// Plain concatenation with no separator: a path of "/login" yields BASE_URL followed by
		// "/login", so callers supply the leading slash.
		return BASE_URL + url;
	}

	public static String getBASE_URL()
	{
		return BASE_URL;
	}

	public static void setBASE_URL(String baseUrl)
	{
		// Takes effect for requests started after this call; ones already sent keep their URL.
		BASE_URL = baseUrl;
	}
}
