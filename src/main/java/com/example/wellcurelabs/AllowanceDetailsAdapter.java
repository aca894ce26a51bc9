/*
 * Binds a list of AllowanceDetailsInfo rows to allowance_details_layout views for a ListView.
 * getView inflates a row only when no recycled view is passed in, and caches its four TextViews in
 * a ViewHolder tag so reused rows skip findViewById. Each call then copies the allowance, date,
 * location and count strings of the row at that position.
 */
package com.example.wellcurelabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AllowanceDetailsAdapter extends BaseAdapter {
   private ArrayList<AllowanceDetailsInfo> listData;

   private LayoutInflater mInflater;

   public AllowanceDetailsAdapter(Context context, ArrayList<AllowanceDetailsInfo> listData) {
      // Keeps the caller's list object itself; the count and the rows are read from it on every
      // call.
      this.listData = listData;
      mInflater = LayoutInflater.from(context);
   }

   public int getCount() {
      return listData.size();
   }

   public Object getItem(int position) {
      return listData.get(position);
   }

   public long getItemId(int position) {
      // The position doubles as the id, so an id matches a row only while the list order is
      // unchanged.
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
         convertView = mInflater.inflate(R.layout.allowance_details_layout, null);         
         holder = new ViewHolder();
         holder.txtAllowance = (TextView)convertView.findViewById(R.id.tvAllowance);
         holder.txtFDate = (TextView)convertView.findViewById(R.id.tvFollowupDateDt);
         holder.txtLocation = (TextView)convertView.findViewById(R.id.tvLocationDt);
         holder.txtFCount = (TextView)convertView.findViewById(R.id.tvFCount);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder)convertView.getTag();
      }

      holder.txtAllowance.setText(listData.get(position).getallowance());
      holder.txtFDate.setText(listData.get(position).getFDate());
      holder.txtLocation.setText(listData.get(position).getLocation());
      holder.txtFCount.setText(listData.get(position).getFCount());

      return convertView;
   }

   static class ViewHolder {
      TextView txtAllowance, txtFDate, txtLocation, txtFCount;
   }
}
