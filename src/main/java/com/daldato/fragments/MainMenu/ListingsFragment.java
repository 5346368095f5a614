package com.daldato.fragments.MainMenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.daldato.adapter.ListingsAdapter;
import com.daldato.fragments.BaseFragment;

/**
 * The catalogue page of the main screen: one row per platform with its categories, the same list
 * the welcome screen shows. A tap on a platform or a category opens its items.
 */
public class ListingsFragment extends BaseFragment {

    public static final String TAG = "listing";

    @Bind(R.id.listings_listview)
    ListView listView;

    public static ListingsFragment newInstance() {
        return new ListingsFragment();
    }

    public ListingsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_listings, container, false);
        ButterKnife.bind(this, view);

        // The adapter reads the catalogue maps of BaseActivity, which the host fills in onStart.
        ListingsAdapter adapter = new ListingsAdapter((BaseActivity) getActivity(), R.layout.list_item_listings);
        listView.setAdapter(adapter);

        return view;
    }
}
