/*
 * Backs a ListView of editable rows, each holding a name and price for a TempItem, in a form that
 * adds several items. The adapter keeps its own items list, which addItem grows with blank entries
 * and the close button shrinks. Each row has text watchers that write edits straight into its
 * TempItem, so values survive when the row is rebuilt. getView inflates a fresh row on every call
 * and restores the values into it. The search button hands the row's position and name to
 * AddNewItemActivity.
 */
package com.daldato.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.daldato.R;
import com.daldato.activities.AddNewItemActivity;
import com.daldato.activities.BaseActivity;
import com.daldato.model.TempItem;
import com.daldato.utils.GenericUtils;

import java.util.ArrayList;

public class NewItemAdapter extends ArrayAdapter<TempItem> {

    /**
     * This list, not ArrayAdapter's own storage, is the data source: the super constructor gets no
     * objects, and getCount and getItem are overridden to read here.
     */
    ArrayList<TempItem> items = new ArrayList<>();
    BaseActivity context;
    int resource;
    ListView itemsList;

    public NewItemAdapter(BaseActivity context, int resource, ListView itemsList) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.itemsList = itemsList;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // convertView is never reused, so each row gets new EditTexts and no watcher is left on a
        // recycled view for another item.
        View rowView = inflater.inflate(resource, null, true);
        final TempItem tempItem = items.get(position);

        final EditText itemName = (EditText) rowView.findViewById(R.id.add_item_title_text);
        final EditText itemPrice = (EditText) rowView.findViewById(R.id.add_item_price_edittext);
        ImageView view = (ImageView) rowView.findViewById(R.id.search_image);
        ImageView closeImage = (ImageView) rowView.findViewById(R.id.close_image);

        // The watchers are attached before the values are restored below, so those setText calls
        // fire them and write the same values back.
        itemPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text leaves the stored price as it was. For example, clearing "25"
                    // keeps 25 in the TempItem.
                    if (s.length() > 0) {
                        tempItem.setItemPrice(Integer.parseInt(s.toString()));
                    }
                } catch (Exception e) {
                    itemPrice.setText("");
                    tempItem.setItemPrice(-1);
                }
            }
        });

        itemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tempItem.setItemName(s.toString());
            }
        });

        // -1 marks "no price", so the field is left blank.
        if (tempItem.getItemPrice() != -1) {
            itemPrice.setText(tempItem.getItemPrice() + "");
        }

        if (tempItem.getItemName() != null && tempItem.getItemName().length() > 0) {
            itemName.setText(tempItem.getItemName());
        }

        // The search button looks this row's name up in the catalogue; the pick comes back here.
        view.setOnClickListener(new View.OnClickListener() {
            // The context must be an AddNewItemActivity or this cast throws.
            @Override
            public void onClick(View v) {
                ((AddNewItemActivity) context).searchInventory(position, itemName.getText().toString());
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing by position shifts every later row down one. notifyDataSetChanged
                // rebuilds all rows, so their captured positions are refreshed.
                items.remove(position);
                GenericUtils.setListViewHeightBasedOnChildren(itemsList);
                notifyDataSetChanged();
            }
        });

        return rowView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void addItem(){
        items.add(new TempItem());
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public TempItem getItem(int position) {
        return items.get(position);
    }
}
