/*
 * Shows a fixed grid of nine entries in a pull-to-refresh grid view backed by MygridviewAdapter.
 * Each entry is a map with an "IMG" drawable id, a "Text" label and a "TAG" string. onCreateView
 * inflates the layout, initView finds the grid, and iniData sets the adapter and refresh listener
 * and then fills the list.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylazo.pub.adpter.MygridviewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyFragment extends Fragment {
    private PullToRefreshGridView mgridview;
    private MygridviewAdapter mgridviewAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_apply, container, false);
        initView(view);
        // initView must run first, since iniData uses mgridview.
        iniData();
        return view;
    }
    private void initView(View view){
        mgridview=( PullToRefreshGridView)view.findViewById(R.id.gridView1);
    }
    private void iniData(){
        // The adapter receives this list while it is still empty; entries are added below, before
        // onCreateView returns the view.
        List <Map<String, Object>> listdata=new ArrayList<Map<String, Object>>();
        mgridviewAdapter=new MygridviewAdapter(listdata, getActivity());
        mgridview.setAdapter(mgridviewAdapter);
        /**
         * 设置事件监听
         */
        mgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>(){

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The grid is fixed, so a refresh only shows the indicator for 2000 ms, without
                // holding up the screen.
                mgridview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mgridview.onRefreshComplete();
                    }
                }, 2000);
            }
        });
        // Each map holds the drawable resource id as an Integer under IMG, the label under Text
        // and a numeric string under TAG.
        Map<String, Object> itemrecod = new HashMap<String, Object>();
        itemrecod.put("IMG" , R.drawable.ic_apply_tuangou);
        itemrecod.put("Text", "团购");
        itemrecod.put("TAG","4");
        Map<String, Object> itemplan = new HashMap<String, Object>();
        itemplan.put("IMG" , R.drawable.ic_apply_plan);
        itemplan.put("Text", "计划");
        itemplan.put("TAG","2");
        Map<String, Object> itemchecking = new HashMap<String, Object>();
        itemchecking.put("IMG" , R.drawable.ic_apply_kaoqing);
        itemchecking.put("Text", "考勤管理");
        itemchecking.put("TAG","3");
        Map<String, Object> itemtask = new HashMap<String, Object>();
        itemtask.put("IMG", R.drawable.ic_apply_renwu);
        itemtask.put("Text", "任务");
        itemtask.put("TAG","1");
        Map<String, Object> itemnotice = new HashMap<String, Object>();
        itemnotice.put("IMG", R.drawable.ic_apply_gonzuoquan);
        itemnotice.put("Text", "工作圈");
        itemnotice.put("TAG","5");
        Map<String, Object> item6 = new HashMap<String, Object>();
        item6.put("IMG", R.drawable.ic_apply_qingjia);
        item6.put("Text", "请假");
        item6.put("TAG","7");
        Map<String, Object> item7 = new HashMap<String, Object>();
        item7.put("IMG", R.drawable.ic_apply_baoxiao);
        item7.put("Text", "报销");
        item7.put("TAG","8");
        Map<String, Object> item8 = new HashMap<String, Object>();
        item8.put("IMG", R.drawable.ic_apply_shenpi);
        item8.put("Text", "审批");
        item8.put("TAG","6");
        Map<String, Object> item9 = new HashMap<String, Object>();
        item9.put("IMG", R.drawable.ic_apply_geshui);
        item9.put("Text", "个税统筹");
        item9.put("TAG","9");
        // Add order sets grid order, so the TAG values run 1 to 9 down the grid even though the
        // maps are declared in another order: itemtask (TAG 1) comes first, item8 (TAG 6) comes
        // before item6 (TAG 7) and item7 (TAG 8), and item9 (TAG 9) comes last.
        listdata.add(itemtask);
        listdata.add(itemplan);
        listdata.add(itemchecking);
        listdata.add(itemrecod);
        listdata.add(itemnotice);
        listdata.add(item8);
        listdata.add(item6);
        listdata.add(item7);
        listdata.add(item9);
    }
}
