/*
 * Feeds a ListView with one row per allowance entry, showing employee name, code and total
 * allowance. getView inflates the row layout only when no recycled view is passed. It keeps the
 * three TextViews in a ViewHolder stored as the row's tag, so reused rows skip findViewById. The
 * adapter holds the caller's list itself, so count and rows always follow its current contents.
 */
package com.example.wellcurelabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AllowanceReportAdapter extends BaseAdapter {
	
	private ArrayList<AllowanceReportInfo> listData;
	private LayoutInflater mInflater;
	
	public AllowanceReportAdapter(Context context, ArrayList<AllowanceReportInfo> listData) {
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
			convertView = mInflater.inflate(R.layout.allowance_report_layout, null);
			holder = new ViewHolder();
			holder.tvEmpName = (TextView) convertView.findViewById(R.id.tvEmpName);
			holder.tvEmpCode = (TextView) convertView.findViewById(R.id.tvEmpCode);
			holder.tvTot_Allowance = (TextView) convertView.findViewById(R.id.tvTot_Allowance);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvEmpName.setText(listData.get(position).getempName());
		holder.tvEmpCode.setText(listData.get(position).getEmpCode());
		holder.tvTot_Allowance.setText(listData.get(position).getTotal_allowance());
		
		return convertView;
	}

	static class ViewHolder{
		TextView tvEmpName;
		TextView tvEmpCode;
		TextView tvTot_Allowance;
	}

}
