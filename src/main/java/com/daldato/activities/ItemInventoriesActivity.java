/*
 * Lets the user pick one item inventory and returns it to the caller. onCreate asks the controller
 * for inventories matching the platform, model, category and search text from the intent. The list
 * arrives as a GetItemInventoriesOk event. It either fills the ListView or, when it is empty,
 * reveals the no-items text. Tapping a row serialises that inventory to JSON with Gson, returns it
 * under "inv_selected" with result code 1000, and finishes.
 */
package com.daldato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.adapter.ItemInventoriesAdapter;
import com.daldato.event.Event;
import com.daldato.model.Category;
import com.daldato.model.ItemInventory;
import com.daldato.model.Model;
import com.daldato.model.Platform;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ItemInventoriesActivity extends BaseActivity {

    @Bind(R.id.item_inventories_list)
    ListView listView;

    @Bind(R.id.back_imageview)
    ImageView backImageView;

    @Bind(R.id.no_item_text)
    TextView noItemsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_inventories);
        ButterKnife.bind(this);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the platform extra is tested. Model, category and search text are read as they are
        // and are null when absent.
        if (getIntent().hasExtra("inv_platform")) {
            Platform platform = getIntent().getParcelableExtra("inv_platform");
            Model model = getIntent().getParcelableExtra("inv_model");
            Category category = getIntent().getParcelableExtra("inv_category");
            String searchStr = getIntent().getStringExtra("inv_search");
            controller.getItemInventories(platform, model, category, searchStr);
        }
    }

    @Subscribe
    public void onEvent(final Event event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {
                    case GetItemInventoriesOk:
                        // Declared final so the row click listener can reuse it.
                        final Gson gson = new Gson();
                        final ArrayList<ItemInventory> inventories = (ArrayList<ItemInventory>) event.data;
                        // An empty list leaves the adapter unset and only shows the no-items text.
                        if (inventories.size() > 0) {
                            final ItemInventoriesAdapter itemInventoriesAdapter = new ItemInventoriesAdapter(ItemInventoriesActivity.this, R.layout.list_item_item_inventory, inventories);
                            listView.setAdapter(itemInventoriesAdapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Animation animation1 = new AlphaAnimation(0.3f, 1.0f);
                                    animation1.setDuration(3000);
                                    view.startAnimation(animation1);
                                    Intent intent = new Intent();
                                    // The item at the tapped position is turned into JSON, so the
                                    // caller receives a string rather than a Parcelable.
                                    String invStr = gson.toJson(itemInventoriesAdapter.getItem(position));
                                    intent.putExtra("inv_selected", invStr);
                                    // Result code 1000 with the JSON extra marks a selection.
                                    // Leaving with back sets no result here.
                                    setResult(1000, intent);
                                    finish();
                                }
                            });
                        } else {
                            noItemsText.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
