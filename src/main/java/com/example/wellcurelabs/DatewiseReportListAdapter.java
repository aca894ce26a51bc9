/*
 * Feeds a ListView with one row per date entry, showing the follow-up date, the location and the
 * count for that date. getView inflates the row layout only when no recycled view is passed. It
 * keeps the three TextViews in a ViewHolder stored as the row's tag, so reused rows skip
 * findViewById. The adapter holds the caller's list itself, so count and rows follow its current
 * contents.
 */
package com.example.wellcurelabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DatewiseReportListAdapter extends BaseAdapter {
	
	private ArrayList<DatewiseReport_info> listData;
	private LayoutInflater mInflater;
	
	public DatewiseReportListAdapter(Context context, ArrayList<DatewiseReport_info> listData) {
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id does not stay with an entry when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null)
		{
			// Inflating with a null parent ignores the root layout parameters of the row layout.
			convertView = mInflater.inflate(R.layout.datewisereport_layout, null);
			holder = new ViewHolder();
			holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.txtLocation = (TextView) convertView.findViewById(R.id.txtLocation);
			holder.txtTotalCount = (TextView) convertView.findViewById(R.id.txtTotalCount);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtDate.setText(listData.get(position).getFollowupDate());
		holder.txtLocation.setText(listData.get(position).getLocation());
		holder.txtTotalCount.setText(listData.get(position).getDateCount());
		
		return convertView;
	}

	static class ViewHolder{
		TextView txtDate;
		TextView txtLocation;
		TextView txtTotalCount;
	}

}
