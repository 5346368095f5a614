package com.daldato.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.daldato.model.Category;
import com.daldato.model.Model;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomizeModelRecyclerAdapter extends RecyclerView.Adapter<CustomizeModelRecyclerAdapter.ViewHolder> {
    private Activity context;
    private ArrayList<Category> categories;
    CategoryGridViewAdapter gridViewAdapter;
    private ArrayList<Model> models;
    private String platformId;

    // Provide a suitable constructor (depends on the kind of dataset)
    public CustomizeModelRecyclerAdapter(Activity context, String platformId) {
        this.context = context;
        this.platformId = platformId;
        // Both lookups need platformId to be a key in BaseActivity.platforms. Categories are
        // copied into a new list, while models is the platform's own list.
        this.categories = new ArrayList<>(Arrays.asList(BaseActivity.platforms.get(platformId).getCategories()));
        this.models = BaseActivity.platforms.get(platformId).getModels();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_customize_model, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // There is one row per model, and every row uses the same category list.
        final Model model = models.get(position);
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.modelName.setText(model.getModelName());
        // Each row gets its own 3-column grid. Nested scrolling is off so the inner grid moves
        // with the outer list and does not scroll on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        holder.categoriesList.setLayoutManager(layoutManager);
        holder.categoriesList.setNestedScrollingEnabled(false);
        // A new grid adapter is made on each bind, keyed by the model id as a string. The field
        // keeps only the adapter from the most recent bind.
        gridViewAdapter = new CategoryGridViewAdapter(context, categories, model.getModelId() + "");
        holder.categoriesList.setAdapter(gridViewAdapter);

    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return models.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView modelName;
        RecyclerView categoriesList;

        public ViewHolder(View view) {
            super(view);
            modelName = (TextView) view.findViewById(R.id.model_textview);
            // OR-ing in the flag adds the underline and keeps the other paint flags.
            modelName.setPaintFlags(modelName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            categoriesList = (RecyclerView) view.findViewById(R.id.categories_recyclerview);
        }
    }
}
