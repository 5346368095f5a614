/*
 * Shows a list of Model or SubCategory entries, each as a checkbox labelled with the entry's name
 * plus a count. Selection lives in selectedObjects, which the caller can pass in, read or replace
 * through the getter and setter. A row is ticked when selectedObjects contains its entry by
 * equals. Tapping the checkbox adds the entry to that list or removes it.
 */
package com.daldato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldato.R;
import com.daldato.model.Model;
import com.daldato.model.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class ModelListRecyclerAdapter<T> extends RecyclerView.Adapter<ModelListRecyclerAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Rows are read straight from this list, so it must be non-null and must not change without a
     * notify call.
     */
    List<T> objects;
    List<T> selectedObjects;

    public ModelListRecyclerAdapter(Context context, List<T> objects, List<T> slectedObjects) {
        mContext = context;
        this.objects = objects;
        this.selectedObjects = slectedObjects;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_chechbox_count, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final T data = objects.get(position);
        if (data instanceof Model) {
            holder.checkBox.setText(((Model) data).getModelName());
            holder.count.setText(((Model) data).getCount()+"");
            // With no selection list, the checkbox's checked state is not set here.
            if (selectedObjects != null) {
                // The cast means a supplied selection list must be an ArrayList, or binding throws
                // ClassCastException.
                if (((ArrayList) selectedObjects).contains(data)) {
                    holder.checkBox.setChecked(true);
                } else{
                    holder.checkBox.setChecked(false);
                }
            }
        }

        if (data instanceof SubCategory) {
            holder.checkBox.setText(((SubCategory) data).getSubCategoryName());

            holder.count.setText(((SubCategory) data).getCount()+"");
            if (selectedObjects != null) {
                if (((ArrayList) selectedObjects).contains(data)) {
                    holder.checkBox.setChecked(true);
                } else{
                    holder.checkBox.setChecked(false);
                }
            }
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is created on the first tap, so getSelectedObjects returns null until
                // the user taps, unless a list was supplied.
                if (selectedObjects == null) {
                    selectedObjects = new ArrayList<T>();
                }
                // CompoundButton toggles itself before calling the click listener, so isChecked
                // already gives the new state.
                if (holder.checkBox.isChecked()) {
                    selectedObjects.add(objects.get(position));
                } else{
                    // remove(Object) drops only the first equal entry. add does not check for
                    // duplicates.
                    selectedObjects.remove(objects.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView count;

        public ViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.name);
            count = (TextView) view.findViewById(R.id.count);
        }
    }

    public List<T> getSelectedObjects() {
        return selectedObjects;
    }

    public void setSelectedObjects(List<T> selectedObjects) {
        this.selectedObjects = selectedObjects;
    }
}
