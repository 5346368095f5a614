/*
 * Hosts PlatformItemsFragment for a platform or a category, given by id in the intent, and loads
 * that platform's models and subcategories. The ids are keys into the platforms and categories
 * maps this class inherits. For a category, the platform comes from the category's own platform
 * id. The models and subcategories arrive as a two-element list in a GetModelsAndSubCategoriesOk
 * event and are kept in public fields. While a fragment is shown, back presses go to its
 * onBackButtonPressed.
 */
package com.daldato.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daldato.R;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.fragments.Items.PlatformItemsFragment;
import com.daldato.model.Category;
import com.daldato.model.Model;
import com.daldato.model.Platform;
import com.daldato.model.SubCategory;
import com.daldato.utils.GenericUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemsActivity extends LocationActivity {

    /**
     * Intent extra keys. Only one path runs, and the platform key wins when both are set.
     */
    public static String PLATFORM_CODE_INTENT_EXTRA = "platform_code";
    public static String CATEGORY_ID_INTENT_EXTRA = "category_id";
    public PlatformItemsFragment platformItemsFragment;
    public ArrayList<Model> modelsArrayList;
    public ArrayList<SubCategory> subCategoriesArrayList;
    /**
     * String keys into the platforms and categories maps.
     */
    String platformId, categoryId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);

        if (savedInstanceState != null) {
            // The maps are read back from the saved state, and then the instance is finished.
            platforms = (HashMap<String, Platform>) savedInstanceState.getSerializable("platforms");
            categories = (HashMap<String, Category>) savedInstanceState.getSerializable("categories");
            finish();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (getIntent().hasExtra(PLATFORM_CODE_INTENT_EXTRA)) {
            platformId = getIntent().getStringExtra(PLATFORM_CODE_INTENT_EXTRA);
            platformItemsFragment = PlatformItemsFragment.newInstance(platforms.get(platformId));
            // The platform path replaces the container's content, while the category path adds to
            // it. Both put the transaction on the back stack.
            transaction.addToBackStack(null).replace(R.id.items_fragment, platformItemsFragment).commit();
        } else if (getIntent().hasExtra(CATEGORY_ID_INTENT_EXTRA)) {
            categoryId = getIntent().getStringExtra(CATEGORY_ID_INTENT_EXTRA);
            // The category's platform id is turned into a String so it can key the platforms map;
            // for example, 7 becomes "7".
            platformId = categories.get(categoryId).getCategoryPlatformId() + "";
            platformItemsFragment = PlatformItemsFragment.newInstance(platforms.get(platformId), categories.get(categoryId));
            transaction.addToBackStack(null).add(R.id.items_fragment, platformItemsFragment).commit();
        }
        // Runs after either path. The models and subcategories come back later through onEvent.
        controller.getModelsAndSubCategory(platforms.get(platformId), false);
    }


    @Override
    public void onBackPressed() {
        // While the container holds a fragment, back hides the keyboard and is handed to that
        // fragment instead of super, so the fragment decides when to leave.
        if (getSupportFragmentManager().findFragmentById(R.id.items_fragment) != null) {
            GenericUtils.hideSoftKeyBoard(this);
            ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.items_fragment)).onBackButtonPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onEvent(final Event event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {
                    case GetModelsAndSubCategoriesOk:
                        // event.data must be a List holding the models at index 0 and the
                        // subcategories at index 1.
                        modelsArrayList = (ArrayList<Model>) ((List) event.data).get(0);
                        subCategoriesArrayList = (ArrayList<SubCategory>) ((List) event.data).get(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
