/*
 * Backs a list of doctor rows that can be narrowed by a name search. mStringFilterList keeps the
 * full list from the constructor, while doctorsArrayList is the list on show, which getCount,
 * getItem and getView read. The filter builds a new list from the full one on a worker thread, and
 * publishResults then swaps it in as the shown list and refreshes the view. Each row inflates its
 * layout once and caches its views in a ViewHolder kept as the row's tag.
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
import android.widget.TextView;

import java.util.ArrayList;

public class DoctorsListAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater mInflater;
    /**
     * Rows are drawn from this list. It starts as the constructor's list and is replaced by each
     * published filter result.
     */
    private ArrayList<DoctorsListInfo> doctorsArrayList;
    /**
     * The filter only reads this full list, so clearing the query brings every row back.
     */
    public ArrayList<DoctorsListInfo> mStringFilterList;
    private int iFollowed;
    private ValueFilter valueFilter; 

    public DoctorsListAdapter(Context context, ArrayList<DoctorsListInfo> results) {
    	// Both fields start as the same list object, so before any filtering the shown and
    	// searchable lists are identical.
    	doctorsArrayList = results;
        mInflater = LayoutInflater.from(context);
    	mStringFilterList = results;
    }

    @Override
    public int getCount() {
        return doctorsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return doctorsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the shown list, so after filtering the same id can belong to a
        // different doctor.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	Log.d("getview start >>: ", "");
    	ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so only a new row is inflated
        // and has its views looked up.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.doctorslistitem, null);
            holder = new ViewHolder();
            holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            holder.imgStar = (ImageView) convertView.findViewById(R.id.imgStar);
            holder.txtCode = (TextView) convertView.findViewById(R.id.txtCode);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtDocName);
            holder.txtSpeciality = (TextView) convertView.findViewById(R.id.txtSpeciality);
            holder.txtChemistName = (TextView) convertView.findViewById(R.id.tvChemistName);
            holder.lblPhno = (TextView) convertView.findViewById(R.id.lblPhNo);
            holder.txtChemist_Phno = (TextView) convertView.findViewById(R.id.tvChemistPhno);
            holder.txtProducts = (TextView) convertView.findViewById(R.id.tvProducts);
            convertView.setTag(holder);
        } 
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // check the box on the regarding the doctor have been visited or not
        iFollowed = doctorsArrayList.get(position).getFollowed();
        holder.imgCheck=(ImageView)convertView.findViewById(R.id.imgCheck);
        Log.d("iFollowed >>: ", iFollowed + "");
        // A flag of 0 shows the unchecked box; any other value, such as 1, shows the checked box.
        if(iFollowed==0) holder.imgCheck.setImageResource(R.drawable.btn_check_off_normal);
        else holder.imgCheck.setImageResource(R.drawable.btn_check_on_normal);
        
        // The star below is visible only when the invested flag equals "y" in any case, so "Y"
        // also shows it. Otherwise it is made invisible, which keeps its space in the row.
        holder.imgStar=(ImageView)convertView.findViewById(R.id.imgStar);

        holder.txtCode.setText(doctorsArrayList.get(position).getCode());
        holder.txtName.setText(doctorsArrayList.get(position).getName());
        // The speciality is wrapped in spaced parentheses, e.g. "Cardiology" is shown as "(
        // Cardiology )".
        holder.txtSpeciality.setText("( " + doctorsArrayList.get(position).getSpeciality() + " )");
        
        holder.txtChemistName.setText(doctorsArrayList.get(position).getChemistName());
        holder.txtChemist_Phno.setText(doctorsArrayList.get(position).getChemistPhno());
        holder.txtProducts.setText(doctorsArrayList.get(position).getProducts());
        // highlight if->if doctors is investeddoc
        if(doctorsArrayList.get(position).getInvestedDoc().equalsIgnoreCase("y")) 
        	holder.imgStar.setVisibility(View.VISIBLE);
        else holder.imgStar.setVisibility(View.INVISIBLE);
    	
        return convertView;
    }
    
    static class ViewHolder {
        TextView txtCode, txtName, txtSpeciality, txtChemistName, lblPhno, txtChemist_Phno, txtProducts;
        ImageView imgCheck, imgStar;
    }

    // implementation of filter
    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused for every later query.
        if(valueFilter==null) {
            valueFilter=new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            // A null or empty query skips matching and publishes the full list itself, not a copy.
            if(constraint!=null && constraint.length()>0){ 
                ArrayList<DoctorsListInfo> filterList = new ArrayList<DoctorsListInfo>();
                for(int i=0;i<mStringFilterList.size();i++){
                    // The match is a case-insensitive substring test on the name only. The query
                    // "ram" matches "Dr. Ramesh" because both are upper-cased first.
                    if((mStringFilterList.get(i).getName().toUpperCase()).contains(constraint.toString().toUpperCase())){
                    		// Each match becomes a new object built from the nine constructor
                    		// fields, so location, meet-chemist, rating and call count stay at
                    		// their defaults in the copy.
                    		DoctorsListInfo dci = new DoctorsListInfo(mStringFilterList.get(i).getCode(), mStringFilterList.get(i).getName(), mStringFilterList.get(i).getSpeciality()
                    				, mStringFilterList.get(i).getClinic_Phno(), mStringFilterList.get(i).getFollowed(), mStringFilterList.get(i).getChemistName()
                    				, mStringFilterList.get(i).getChemistPhno(), mStringFilterList.get(i).getProducts(), mStringFilterList.get(i).getInvestedDoc());
                   
                    		filterList.add(dci);
                    }	
                }
                results.count=filterList.size();
                results.values=filterList;
            }else{
                results.count=mStringFilterList.size();
                results.values=mStringFilterList;
            }
            return results;
        }
        
        //Invoked in the UI thread to publish the filtering results in the user interface.
        @SuppressWarnings("unchecked")
		@Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping the shown list here, on the UI thread, is what makes getCount, getItem and
            // getView follow the filter.
            doctorsArrayList = (ArrayList<DoctorsListInfo>) results.values;
            notifyDataSetChanged();
        }
    }

}// end master class
