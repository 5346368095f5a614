/*
 * Supplies rows for a list widget from a list of inventories, each row showing the inventory name
 * and its category's name. The super constructor gets no objects, so getCount, getItem and getView
 * all read the list held here instead of ArrayAdapter's own storage.
 */
package com.daldato.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.daldato.model.ItemInventory;

import java.util.ArrayList;

public class ItemInventoriesAdapter extends ArrayAdapter<ItemInventory> {
    BaseActivity context;
    int resource;
    ArrayList<ItemInventory> inventories;

    public ItemInventoriesAdapter(BaseActivity context, int resource, ArrayList<ItemInventory> itemInventories) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.inventories = itemInventories;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call, and convertView is not used. With a null root,
        // the layout's root params are not applied.
        View rowView = inflater.inflate(resource, null, true);
        final ItemInventory inventory = inventories.get(position);

        TextView itemInvName = (TextView) rowView.findViewById(R.id.inventory_name_text);
        TextView categoryName = (TextView) rowView.findViewById(R.id.category_name_text);


        itemInvName.setText(inventory.getItemInvName());
        // The inventory must have a category, because its name is read without a null check.
        categoryName.setText(inventory.getCategory().getCategoryName());

        return rowView;
    }

    @Override
    public int getCount() {
        return inventories.size();
    }

    @Nullable
    @Override
    public ItemInventory getItem(int position) {
        return inventories.get(position);
    }
}
