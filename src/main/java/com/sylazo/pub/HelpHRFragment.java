/*
 * Displays a fixed help list with no network access. onCreateView inflates the layout, binds a
 * FundHelpFragmentAdpter to a list this fragment owns, and initData then fills that list in place
 * with ten entries titled "HR问题".
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylazo.pub.adpter.FundHelpFragmentAdpter;
import com.sylazo.pub.model.HelpFileListModel;

import java.util.ArrayList;
import java.util.List;

public class HelpHRFragment extends Fragment {

    private ListView mlistview;
    private List<HelpFileListModel> mListDate;
    /**
     * Wraps mListDate itself, so rows added to that list show up through this adapter.
     */
    private FundHelpFragmentAdpter madpter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_help_hr, container, false);

        mlistview= (ListView) view.findViewById(R.id.listView);
        mListDate=new ArrayList<HelpFileListModel>();

        madpter=new FundHelpFragmentAdpter(getActivity(),mListDate);
        mlistview.setAdapter(madpter);
        mlistview.setDividerHeight(0);

        // Runs after setAdapter and fills the list the adapter already holds.
        initData();
        return view;
    }


    private void initData() {
        HelpFileListModel model=new HelpFileListModel();
        for (int i=0;i<10;i++){
            model.setTitle("HR问题");
            mListDate.add(model);
        }
    }
}
