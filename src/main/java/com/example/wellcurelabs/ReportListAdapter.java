/*
 * Binds a list of FollowupInfo records to ListView rows, one row per record, showing six of its
 * text values in followuplist_row_layout. It uses the same view-holder pattern as PatchAdapter:
 * getView inflates a row and caches its TextViews only when no recycled view is passed. It then
 * refills all six fields every time, so no stale text survives recycling. Each adapter method
 * writes a debug log line whenever it is called.
 */
package com.example.wellcurelabs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ReportListAdapter extends BaseAdapter {
	
	private ArrayList<FollowupInfo> listData;
	private LayoutInflater mInflater;
	
	
	public  ReportListAdapter(Context context, ArrayList<FollowupInfo> listData) {
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		Log.d("getcount", "getcount");
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		Log.d("getItem", "getItem");
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		Log.d("getItemId", "getItemId");
		// As in PatchAdapter, the position serves as the id, so ids shift if the list order
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("getView", "getView");
		ViewHolder holder;
		// The six findViewById lookups run once per newly inflated row; a recycled row reuses the
		// holder found in its tag.
		if (convertView == null)
		{
			
			convertView = mInflater.inflate(R.layout.followuplist_row_layout, null);
			holder = new ViewHolder();
			holder.txtDocName = (TextView) convertView.findViewById(R.id.txtDocName);
			holder.txtLocation = (TextView) convertView.findViewById(R.id.txtLocation);
			holder.txtSpeciality = (TextView) convertView.findViewById(R.id.txtSpeciality);
			holder.txtFollowupDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.txtRemarks = (TextView) convertView.findViewById(R.id.txtRemarks);
			holder.txtGPS = (TextView) convertView.findViewById(R.id.txtGPS);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each getter is read straight from the caller's list at this position, so the row shows
		// whatever the list holds at draw time.
		holder.txtDocName.setText(listData.get(position).getDocName());
		holder.txtLocation.setText(listData.get(position).getLocation());
		holder.txtSpeciality.setText(listData.get(position).getSpeciality());
		holder.txtFollowupDate.setText(listData.get(position).getFollowupDate());
		holder.txtRemarks.setText(listData.get(position).getRemarks());
		holder.txtGPS.setText(listData.get(position).getGPS());
		
		
		return convertView;
	}
	
	 

	static class  ViewHolder{
		
		TextView txtDocName;
		TextView txtLocation;
		TextView txtSpeciality;
		TextView txtFollowupDate;
		TextView txtRemarks;
		TextView txtGPS;
		
	
	}

}
