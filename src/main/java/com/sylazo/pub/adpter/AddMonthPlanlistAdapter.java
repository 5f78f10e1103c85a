/*
 * Lists month entries from a list of string maps. Each row shows the "month" value and a button
 * that opens CreatPlanActivity with a "title" extra built from the "year" and "month" values.
 * getItem returns the row's map and getItemId returns the position.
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
 * 加载月计划上级选择的列表
 *
 */
public class AddMonthPlanlistAdapter extends BaseAdapter {

    private LayoutInflater minfla;

    private Context mcontext;

    /**
     * Each map needs "month" and "year"; the list is kept by reference, so the caller's changes
     * show after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> data;


    public AddMonthPlanlistAdapter(Context context, ArrayList<HashMap<String, String>> arr) {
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
        // The holder is built with a new row and reused through the view tag.
        planItem mItem = null;
        if (convertView == null) {
            mItem = new planItem();
            convertView = minfla.inflate(R.layout.item_list_month_plan, null);
            mItem.month = (TextView) convertView.findViewById(R.id.month_plan_list_item_tx);
            mItem.btn = (Button) convertView.findViewById(R.id.month_plan_list_item_btn);
            convertView.setTag(mItem);
        } else {
            mItem = (planItem) convertView.getTag();
        }

        HashMap<String, String> hashMap = data.get(position);


        // A map without a "month" key makes toString() throw a NullPointerException here.
        mItem.month.setText(hashMap.get("month").toString());

        // For year "Y" and month "M", the title is "Y第M计划".
        final String strTitle = hashMap.get("year") + "第" + hashMap.get("month").toString() + "计划";
        // The listener is replaced on every bind, so a recycled row opens the title of its current
        // position.
        mItem.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, CreatPlanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", strTitle);
                intent.putExtras(bundle);
                mcontext.startActivity(intent);
            }
        });

        return convertView;
    }


    class planItem {
        TextView month;
        Button btn;
    }
}
