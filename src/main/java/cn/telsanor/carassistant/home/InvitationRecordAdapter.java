/*
 * Fills rows of adapter_invitation_record with each InvitationRecord's name, phone and creation
 * time. It reuses recycled row views through a holder stored in the view's tag.
 */
package cn.telsanor.carassistant.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.entity.InvitationRecord;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

public class InvitationRecordAdapter extends BaseAdapter<InvitationRecord> {

	public InvitationRecordAdapter(Context context, List<InvitationRecord> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache cache = null;
		// A new row is inflated and its three TextViews are looked up once and stored in the tag.
		// A recycled row reads them back from the tag instead.
		if (convertView == null) {
			cache = new ItemCache();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_invitation_record, null);
			cache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			cache.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			cache.tv_created = (TextView) convertView.findViewById(R.id.tv_created);
			convertView.setTag(cache);
		} else {
			cache = (ItemCache) convertView.getTag();
		}
		InvitationRecord entity = list.get(position);
		// Visibility is set in both branches because a recycled row may have had its name hidden
		// by an earlier record with no name.
		if (TextUtils.isEmpty(entity.getName())) {
			cache.tv_name.setVisibility(View.GONE);
		} else {
			cache.tv_name.setVisibility(View.VISIBLE);
			cache.tv_name.setText(entity.getName());
		}
		cache.tv_phone.setText(entity.getPhone());
		cache.tv_created.setText(entity.getCreated());
		return convertView;
	}

	/**
	 * Holds a row's TextViews so that getView does not look them up again for each bind.
	 */
	private class ItemCache {
		public TextView tv_name, tv_phone, tv_created;
	}

}
