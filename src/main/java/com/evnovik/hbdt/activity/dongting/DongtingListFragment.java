/*
 * A fragment whose view is inflated from dongting_list once, in onCreate, and returned unchanged
 * by every onCreateView; initView looks up its ListView.
 */
package com.evnovik.hbdt.activity.dongting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evnovik.hbdt.R;

public class DongtingListFragment extends Fragment{
    private View mainView;  
    ListView jingpin_list;
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);         
        // Inflated here with a null parent, so the inflater and container passed to onCreateView
        // go unused.
        mainView = getActivity().getLayoutInflater().inflate(R.layout.dongting_list, null);       
        initView();
    }       
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){       
        return mainView;    
      }     
    private void initView() {
    	jingpin_list = (ListView)mainView.findViewById(R.id.jingpin_list);
       
    }   
}
