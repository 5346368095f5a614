/*
 * Shows one platform's image and a vertical list of its models for customizing feeds. newInstance
 * stores the platform, and onCreateView binds the views, sets the image and builds the adapter
 * from the platform id. Nothing here writes the platform to saved state.
 */
package com.daldato.fragments.Settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.adapter.CustomizeModelRecyclerAdapter;
import com.daldato.fragments.BaseFragment;
import com.daldato.model.Platform;

import java.util.HashMap;

public class CustomizeFeedsFragment extends BaseFragment {

    @Bind(R.id.customize_feed_platform_image)
    ImageView platformImage;
    @Bind(R.id.customize_models_recyclerview)
    RecyclerView modelsRecyclerView;
    /**
     * Only newInstance or direct assignment sets this field. It is not restored after recreation.
     */
    public Platform platform;
    CustomizeModelRecyclerAdapter customizeModelRecyclerAdapter;

    public static CustomizeFeedsFragment newInstance(Platform platform) {
        CustomizeFeedsFragment fragment = new CustomizeFeedsFragment();
        fragment.platform = platform;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_customize_feed, container, false);
        ButterKnife.bind(this, v);
        //platform image
        if (platform != null) {
            platformImage.setImageResource(platform.getPlatformImage());
            // The adapter gets the id as a string, for example 3 becomes "3". When platform is
            // null the adapter stays null and the list is given no adapter.
            customizeModelRecyclerAdapter = new CustomizeModelRecyclerAdapter(getActivity(), platform.getPlatformId() + "");
        }
        //models recyclerview
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        modelsRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        // Tells the RecyclerView that content changes do not resize it, so it skips re-measuring
        // on updates.
        modelsRecyclerView.setHasFixedSize(true);

        modelsRecyclerView.setAdapter(customizeModelRecyclerAdapter);
        return v;
    }

    public void setCustomFeed(HashMap<Integer, Integer> modelHashMap) {
    }
}
