/*
 * Lists week entries from a list of string maps. Each row shows the "date" and "sum" values and a
 * button that opens CreatPlanActivity with a "title" extra built from "year" and "sum". getItem
 * returns the row's map and getItemId returns the position, while the holder pattern reuses
 * inflated rows.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sylazo.pub.CreatPlanActivity;
import com.sylazo.pub.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 加载周计划上级选择的列表
 *
 */
public class AddWeekPlanlistAdapter extends BaseAdapter {

    private LayoutInflater minfla;

    private Context mcontext;

    /**
     * Each map needs "date", "sum" and "year"; the list is kept by reference, so the caller's
     * changes show after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> data;


    public AddWeekPlanlistAdapter(Context context, ArrayList<HashMap<String, String>> arr) {

        this.minfla = LayoutInflater.from(context);

        this.mcontext = context;

        this.data = arr;

    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created along with a new row and stored in its tag for reuse.
        planItem mItem = null;
        if (convertView == null) {
            mItem = new planItem();
            convertView = minfla.inflate(R.layout.item_list_week_plan, null);
            mItem.date = (TextView) convertView.findViewById(R.id.week_plan_list_item_date);
            mItem.sum = (TextView) convertView.findViewById(R.id.week_plan_list_item_num);
            mItem.btn = (Button) convertView.findViewById(R.id.week_plan_list_item_btn);
            convertView.setTag(mItem);
        } else {
            mItem = (planItem) convertView.getTag();
        }

        HashMap<String, String> hashMap = data.get(position);
        // A map without "date" or "sum" makes toString() throw a NullPointerException.
        mItem.date.setText(hashMap.get("date").toString());
        mItem.sum.setText(hashMap.get("sum").toString());


        // Unlike the month title, no "第" is inserted: year "Y" and sum "S" give "YS计划".
        final String titleStr = hashMap.get("year") + hashMap.get("sum").toString() + "计划";
        // The listener is reset on every bind, so a recycled row launches with the title of the
        // position it now shows.
        mItem.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, CreatPlanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", titleStr);
                intent.putExtras(bundle);
                mcontext.startActivity(intent);
            }
        });

        return convertView;
    }


    class planItem {
        TextView date;
        TextView sum;
        Button btn;

    }
}
