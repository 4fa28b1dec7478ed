/*
 * Response handler for the async HTTP client that only logs, and only when SmartLog debug is on.
 * The JSON error forms and a success whose body is a JSON array are all routed into the string
 * onFailure. A subclass that overrides onSuccess for a JSONObject and that one failure method
 * therefore sees every outcome.
 */
package cn.telsanor.library.http;

import cn.telsanor.library.util.SmartLog;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpResponse extends JsonHttpResponseHandler
{
	private final String TAG = "JsonHttpResponse";
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response)
	{
		SmartLog.i(TAG, "服务器响应成功：" + response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		SmartLog.w(TAG, "服务器响应失败：" + responseString, throwable);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response)
	{
		// An array is not an accepted reply: its text is reported as a failure with a
		// JSONException.
		onFailure(statusCode, headers, response.toString(), new JSONException("Response is not a JSON object"));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
	{
		// A null error body is passed on as a null string rather than converted.
		onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
	{
		onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
	}
}
