/*
 * Renders each system message as a row with its content, creation time, a divider image and a
 * delete button, and deletes a message on the server when its button is tapped. getView reuses row
 * views through an ItemCache held in each view's tag, and binds each button to the message at that
 * position. deleteMessage posts the message id along with the user's phone, push registration id
 * and token. It shows a progress dialog while the request runs. On status "0" it removes the
 * message from the adapter's list and redraws.
 */
package cn.telsanor.carassistant.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.SystemMessage;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.adapter.BaseAdapter;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SystemMessageAdapter extends BaseAdapter<SystemMessage> {

	public SystemMessageAdapter(Context context, List<SystemMessage> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache itemCache;
		// A fresh view is inflated and its child views are looked up once. A recycled view brings
		// its cached lookups in its tag.
		if (convertView == null) {
			itemCache = new ItemCache();
			// Inflating with a null parent means the root layout's own layout_ parameters are not
			// applied, which is what the lint suppression above covers.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_system_message, null);
			itemCache.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			itemCache.tv_created = (TextView) convertView
					.findViewById(R.id.tv_created);
			itemCache.iv_gray = (ImageView) convertView
					.findViewById(R.id.iv_gray);
			itemCache.b_delete = (Button) convertView
					.findViewById(R.id.b_delete);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}
		// The message is final so the click listener created below can capture it.
		final SystemMessage message = list.get(position);
		// The divider is hidden only on the last row. The else branch is needed because rows are
		// recycled, and without it a view reused from the last row would keep its divider hidden.
		if (position == list.size() - 1) {
			itemCache.iv_gray.setVisibility(View.GONE);
		} else {
			itemCache.iv_gray.setVisibility(View.VISIBLE);
		}
		itemCache.tv_content.setText(message.getContent());
		itemCache.tv_created.setText(message.getCreated());
		// The listener is replaced on every bind, so a recycled button deletes the message it now
		// shows and not the one its view first held.
		itemCache.b_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMessage(message);
			}
		});
		return convertView;
	}

	private void deleteMessage(final SystemMessage message) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("phone", LocalSP.getInstance(context).getPhone());
		requestParams.put("appid", JPushInterface.getRegistrationID(context));
		requestParams.put("token", LocalSP.getInstance(context).getToken());
		requestParams.put("messageid", message.getId());
		HttpUtil.post(UrlConstants.USER_DELETEMESSAGE, requestParams,
				new JsonHttpResponse() {
					// The dialog is created in onStart and dismissed in both onSuccess and
					// onFailure, so it relies on onStart running before either of them.
					CustomCarDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new CustomCarDialog(context);
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						if ("0".equals(response.optString("status"))) {
							Toast.makeText(context, "系统信息已删除！",
									Toast.LENGTH_SHORT).show();
							// List.remove(Object) removes the first element equal to message. If
							// the element is no longer present, nothing changes.
							list.remove(message);
							notifyDataSetChanged();
						} else if ("-100".equals(response.optString("status"))) {
							Toast.makeText(context, "您的登录授权过期，请重新登录！",
									Toast.LENGTH_SHORT).show();
							CarAssistantApplication.startLoginActivity(context);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// A failed request leaves the list unchanged and keeps the row on screen.
						dialog.dismiss();
						Toast.makeText(context, "系统信息删除失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Holds one row's child views so that a recycled row can be bound again without calling
	 * findViewById.
	 */
	private class ItemCache {
		public TextView tv_content;
		public TextView tv_created;
		public ImageView iv_gray;
		public Button b_delete;
	}

}
