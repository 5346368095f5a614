package com.daldato.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.daldato.R;
import com.daldato.activities.CustomizeFeedsActivity;
import com.daldato.model.Category;
import com.daldato.model.Model;

import java.util.ArrayList;

/**
 * Grid of a platform's categories under one model on the customize-feeds screen. Each cell is a
 * checkbox with the category name, ticked when the category is among the model's interested
 * categories. A tap adds or removes the category id on that model in
 * CustomizeFeedsActivity.customModels (keyed by the model id as a string), the map that the done
 * button saves.
 */
public class CategoryGridViewAdapter extends RecyclerView.Adapter<CategoryGridViewAdapter.ViewHolder> {

    private Activity context;
    private ArrayList<Category> categories;
    private String modelId;

    public CategoryGridViewAdapter(Activity context, ArrayList<Category> categories, String modelId) {
        this.context = context;
        this.categories = categories;
        this.modelId = modelId;
    }

    /**
     * The customized copy of this adapter's model. It is looked up on every use, because the map is
     * filled by the activity and this adapter keeps no state of its own.
     */
    private Model getCustomModel() {
        return ((CustomizeFeedsActivity) context).customModels.get(modelId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_category_grid, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.categoryCheckBox.setText(category.getCategoryName());
        holder.categoryCheckBox.setChecked(getCustomModel().getInterestedCategories().contains(category.getCategoryId()));

        // A CheckBox toggles before its click listener runs, so isChecked already gives the new
        // state.
        holder.categoryCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Model model = getCustomModel();
                Integer categoryId = category.getCategoryId();
                if (holder.categoryCheckBox.isChecked()) {
                    if (!model.getInterestedCategories().contains(categoryId)) {
                        model.addInterestedCategory(categoryId);
                    }
                } else {
                    // remove(Object), not remove(int index).
                    model.getInterestedCategories().remove(categoryId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox categoryCheckBox;

        public ViewHolder(View view) {
            super(view);
            categoryCheckBox = (CheckBox) view.findViewById(R.id.category_checkbox);
        }
    }
}
