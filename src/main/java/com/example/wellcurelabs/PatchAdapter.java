/*
 * Binds a list of PatchInfo records to ListView rows. It uses the view-holder pattern, so recycled
 * row views keep their looked-up TextViews in the view's tag. For each row, getView works out
 * today's patch label from the current date in the Asia/Kolkata zone. It then highlights the row
 * green when the row's patch name matches that label. The adapter keeps the caller's list by
 * reference, so later changes to that list show once the view is refreshed.
 */
package com.example.wellcurelabs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PatchAdapter extends BaseAdapter {
	private ArrayList<PatchInfo> listData;
	private LayoutInflater mInflater;
	
	public PatchAdapter(Context context, ArrayList<PatchInfo> listData) {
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
		// The row position doubles as the item id, so ids follow list order rather than the
		// records themselves.
		return position;
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder is stored in the tag. Otherwise, the tag already holds the holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.patch_layout, null);
			holder = new ViewHolder();
			holder.txtPatchDays = (TextView) convertView.findViewById(R.id.tvPatchDays);
			holder.txtLocation = (TextView) convertView.findViewById(R.id.tvLocation);
			holder.txtDocs = (TextView) convertView.findViewById(R.id.tvDocs);
			
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
		
		//getting the name of the current day of the week
		final SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
		Date d = new Date();
		String DayOfWeek = sdf.format(d);

		String CurrentPatchName = "";
				
			//getting the weekday's occurrence in the month (1 to 5) as a integer
			int weekno = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
				// DAY_OF_WEEK_IN_MONTH runs from 1 to 5, and odd occurrences fall under the 1st &
				// 3rd label. So both the third and the fifth Tuesday give "1st & 3rd TUESDAY",
				// while the fourth gives "2nd & 4th TUESDAY".
				switch (weekno) {
	            case 1:
	            case 3:
	            case 5:
	                       CurrentPatchName = "1st & 3rd " + DayOfWeek.toUpperCase();              	
	                               break;
	            case 2:
	            case 4:
	            			CurrentPatchName = "2nd & 4th " + DayOfWeek.toUpperCase();
	            				break;
				}
		 
		
		// The match ignores case, so a stored name in mixed case still matches the upper-cased
		// day.
		if (listData.get(position).getPatchName().equalsIgnoreCase(CurrentPatchName)) {
			convertView.setBackgroundColor(Color.GREEN);
		}else{
			// Resetting to transparent is needed because a recycled view may still carry the green
			// of an earlier row.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		holder.txtPatchDays.setText(listData.get(position).getPatchName());
		holder.txtLocation.setText(listData.get(position).getLocations());
		holder.txtDocs.setText(listData.get(position).getName());
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView txtPatchDays;
		TextView txtLocation;
		TextView txtDocs;
		
		
	}

}
