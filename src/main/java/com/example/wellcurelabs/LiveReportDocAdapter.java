/*
 * Supplies a list view with DoctorsListInfo rows and filters them by doctor name. getView inflates
 * patchdoclistitem only when no recycled row is offered, and caches its child views in a
 * ViewHolder. It then sets the texts, check icons, star and rating from the item at that position.
 * getFilter always returns the same ValueFilter. ValueFilter builds copies of the matching items
 * on a worker thread and swaps them into doctorsArrayList on the UI thread. mStringFilterList
 * keeps the full list as the filter source, so clearing the search text restores every row.
 */
package com.example.wellcurelabs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

public class LiveReportDocAdapter extends BaseAdapter implements Filterable{

	/**
	 * List currently shown; getCount, getItem and getView read it, and each published filter
	 * result replaces it.
	 */
	private ArrayList<DoctorsListInfo> doctorsArrayList;
	private LayoutInflater mInflater;
	private ValueFilter valueFilter;	
	/**
	 * Full list the filter searches; it is the same object passed to the constructor, so changes
	 * the caller makes to it show here too.
	 */
	public ArrayList<DoctorsListInfo> mStringFilterList;
	
	/**
	 * Scratch value reused by each getView call; it only ever holds the current row's flag.
	 */
	private int iFollowed;	
	
	//constructor
	public LiveReportDocAdapter(Context context,
			ArrayList<DoctorsListInfo> results) {
		doctorsArrayList = results;
		mInflater = LayoutInflater.from(context);
		mStringFilterList = results;
	}
	public int getCount() {
		return doctorsArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return doctorsArrayList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position serves as the id, so a row's id changes whenever the filter changes the
		// list.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("getview start >>: ", "");
		
		ViewHolder holder;

			// Finding child views is costly, so it happens once per inflated row and the holder is
			// kept in the view's tag.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.patchdoclistitem, null);
				holder = new ViewHolder();
	
				holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
				holder.imgStar = (ImageView) convertView.findViewById(R.id.imgStar);
				holder.imgchkMeetChemist = (ImageView) convertView.findViewById(R.id.imgchkMeetChemist);
				
				holder.txtCode = (TextView) convertView.findViewById(R.id.txtCode);
				holder.txtName = (TextView) convertView.findViewById(R.id.txtDocName);
				holder.txtSpeciality = (TextView) convertView.findViewById(R.id.txtSpeciality);
				holder.txtChemistName = (TextView) convertView.findViewById(R.id.tvChemistName);
				holder.lblPhno = (TextView) convertView.findViewById(R.id.lblPhNo);
				holder.txtChemist_Phno = (TextView) convertView.findViewById(R.id.tvChemistPhno);
				holder.txtLocation = (TextView) convertView.findViewById(R.id.tvLocation);
				holder.rbDoc = (RatingBar) convertView.findViewById(R.id.rbDoctors);
				
				convertView.setTag(holder);
	

			} 
			else 
				holder = (ViewHolder) convertView.getTag();
					
		
		
			//checked icon if the doctor was followed up
			int checkoffId = R.drawable.btn_check_off_normal;
			int checkonId = R.drawable.btn_check_on_normal;
			
			// A followed value of 0 shows the unchecked icon; any other value shows the checked
			// one.
			iFollowed = doctorsArrayList.get(position).getFollowed(); 
			holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
			if(iFollowed==0)
				holder.imgCheck.setImageResource(checkoffId);
			else
				holder.imgCheck.setImageResource(checkonId);
	
			
			holder.imgStar = (ImageView) convertView.findViewById(R.id.imgStar);
				
			holder.txtCode.setText(doctorsArrayList.get(position).getCode());
			holder.txtName.setText(doctorsArrayList.get(position).getName());
			holder.txtSpeciality.setText("( "+doctorsArrayList.get(position).getSpeciality()+" )");
			holder.txtChemistName.setText(doctorsArrayList.get(position).getChemistName());
			holder.txtChemist_Phno.setText(doctorsArrayList.get(position).getChemistPhno());
			holder.txtLocation.setText(doctorsArrayList.get(position).getLocation());
			
			// Both branches set visibility because a recycled row may keep the star state of its
			// previous doctor; INVISIBLE still reserves the star's space.
			if(doctorsArrayList.get(position).getInvestedDoc().equalsIgnoreCase("y")){
				holder.imgStar.setVisibility(View.VISIBLE);
			}else
				holder.imgStar.setVisibility(View.INVISIBLE);
			
			if(doctorsArrayList.get(position).getMeetChemist().equalsIgnoreCase("y"))
				holder.imgchkMeetChemist.setImageResource(checkonId);
			else
				holder.imgchkMeetChemist.setImageResource(checkoffId);
			
			float fRating = doctorsArrayList.get(position).getRating() ;
			holder.rbDoc.setRating(fRating);
		return convertView;
	}
	
	static class ViewHolder {
		ImageView imgCheck;
		ImageView imgStar;
		ImageView imgchkMeetChemist;
		
		TextView txtCode;
		TextView txtName;
		TextView txtSpeciality;
		TextView txtChemistName;
		TextView lblPhno;
		TextView txtChemist_Phno;
		TextView txtLocation;
		RatingBar rbDoc;
	}
	//Search functionality
	@Override
	public Filter getFilter() {
		// Created on first request and then reused for every later search.
		if (valueFilter == null) 
			valueFilter = new ValueFilter();
		return valueFilter;
	}
	
	private class ValueFilter extends Filter {
		 
	    //Invoked in a worker thread to filter the data according to the constraint.
	    @Override
	    protected FilterResults performFiltering(CharSequence constraint) {
	        FilterResults results = new FilterResults();
	        // A null or empty constraint publishes the full list itself rather than copies.
	        if (constraint != null && constraint.length() > 0) {
	            ArrayList<DoctorsListInfo> filterList = new ArrayList<DoctorsListInfo>();
	            for (int i = 0; i < mStringFilterList.size(); i++) {
	                // Case-insensitive substring match on the name only: the constraint "ab"
	                // matches the name "xABy".
	                if (mStringFilterList.get(i).getName().toUpperCase().contains( constraint.toString().toUpperCase())) {
	                	// Each match is copied: nine fields go through the constructor and
	                	// location, rating and meet-chemist are set after. Filtered rows are
	                	// therefore separate objects from those in the full list.
	                	DoctorsListInfo dci = new DoctorsListInfo(mStringFilterList.get(i).getCode(), 
	                									mStringFilterList.get(i).getName(), 
	                									mStringFilterList.get(i).getSpeciality(),
	                									mStringFilterList.get(i).getClinic_Phno(),
	                									mStringFilterList.get(i).getFollowed(),
	                									mStringFilterList.get(i).getChemistName(),
	                									mStringFilterList.get(i).getChemistPhno(),
	                									mStringFilterList.get(i).getProducts(),
	                									mStringFilterList.get(i).getInvestedDoc()
	                									);
	                	dci.setLocation(mStringFilterList.get(i).getLocation());
	                	dci.setRating(mStringFilterList.get(i).getRating());
	                	dci.setMeetChemist(mStringFilterList.get(i).getMeetChemist());
	                	filterList.add(dci);
	                }
	            }
	            results.count = filterList.size();
	            results.values = filterList;
	        } else {
	            results.count = mStringFilterList.size();
	            results.values = mStringFilterList;
	        }
	        return results;
	 
	    }
	 
	    //Invoked in the UI thread to publish the filtering results in the user interface. 
	    @Override
	    protected void publishResults(CharSequence constraint,
	            FilterResults results) {
	        // The cast holds because both branches of performFiltering store an ArrayList of
	        // DoctorsListInfo.
	        doctorsArrayList = (ArrayList<DoctorsListInfo>) results.values;
	        notifyDataSetChanged();
	    }
	 
	}
}
