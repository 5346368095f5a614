/*
 * Shows a filter screen for an ItemFilter handed over through fragment arguments or saved state,
 * and writes the user's choices back into that same object. Models and subcategories come from
 * lists the hosting ItemsActivity already holds, or else from a controller request whose reply
 * arrives as a GetModelsAndSubCategoriesOk event. Cities come from a JSON string cached in shared
 * preferences, or from a request answered by GetCitiesOk. Apply copies city, models,
 * subcategories, seller rating and price range into the filter and posts DoFilter carrying it on
 * the bus, while close posts CloseFilter. A value of -1 marks an unset seller rating or price.
 */
package com.daldato.fragments.Items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.GameFlipperApplication;
import com.daldato.Parser.JsonParser;
import com.daldato.R;
import com.daldato.activities.ItemsActivity;
import com.daldato.adapter.ModelListRecyclerAdapter;
import com.daldato.custom.InstantAutoCompleteTextView;
import com.daldato.event.Event;
import com.daldato.event.EventType;
import com.daldato.fragments.BaseFragment;
import com.daldato.model.City;
import com.daldato.model.ItemFilter;
import com.daldato.model.Model;
import com.daldato.model.SubCategory;
import com.daldato.utils.GenericUtils;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both the close icon and the apply label, telling them apart by
 * view id.
 */
public class FilterFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "filter";

    @Bind(R.id.city_spinner) InstantAutoCompleteTextView citySpinner;
    @Bind(R.id.user_rating) SimpleRatingBar userRating;
    @Bind(R.id.model_list) RecyclerView modelList;
    @Bind(R.id.sub_category_list) RecyclerView subCategoryList;
    @Bind(R.id.img_close_filter) ImageView closeFilter;
    @Bind(R.id.apply_filter_textview) TextView applyFilter;
    @Bind(R.id.subcategory_title) TextView subCategoryTitle;
    @Bind(R.id.generation_textview) TextView generationTextView;
    @Bind(R.id.location_city_select) ImageView cityImage;
    @Bind(R.id.price_from_number) NumberPicker priceFromNumberPicker;
    @Bind(R.id.price_to_number) NumberPicker priceToNumberPicker;

    /**
     * Filled either from the activity's cached lists or from the event reply, and stays null until
     * one of these happens.
     */
    ArrayList<Model> models;
    ArrayList<SubCategory> subCategories;
    ModelListRecyclerAdapter modelAdapter;
    ModelListRecyclerAdapter subCategoryAdapter;
    /**
     * Starts empty, so city text cannot be matched in applyFilter until loadCities has run.
     */
    ArrayList<City> citiesArr = new ArrayList<>();
    /**
     * The one filter object read when building the view and changed in place by applyFilter;
     * onCreateView needs it to be non-null.
     */
    ItemFilter itemFilter;

    public FilterFragment(){

    }

    /**
     * Stores the filter under "item_filter", the same key onCreate reads and onSaveInstanceState
     * writes.
     */
    public static FilterFragment newInstance(ItemFilter itemFilter){
        FilterFragment filterFragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("item_filter", itemFilter);
        filterFragment.setArguments(args);
        return filterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = null;
        // Arguments take precedence, so the saved state is read only when the fragment was created
        // without arguments.
        if(getArguments() != null){
            args = getArguments();
        }else if(savedInstanceState != null){
            args = savedInstanceState;
        }
        if (args != null) {
            itemFilter = args.getParcelable("item_filter");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        ButterKnife.bind(this,view);
        ItemFilter oldFilter = new ItemFilter();
        // oldFilter ends up as the same object as itemFilter, so the tag put on the apply button
        // is the live filter that applyFilter later changes, not a copy.
        oldFilter = itemFilter;

        subCategoryTitle.setVisibility(View.GONE);
        // -1 means no rating was chosen and is shown as zero stars; applyFilter maps zero stars
        // back to -1.
        userRating.setRating(itemFilter.getSellerRate() == -1 ? 0 : itemFilter.getSellerRate());

        // getPlatformCode must be non-null whenever a platform is set, since equals is called on
        // it.
        if(itemFilter.getPlatform() != null && itemFilter.getPlatform().getPlatformCode().equals("PC")){
            generationTextView.setText(R.string.pc_generation);
            subCategoryTitle.setText(R.string.pc_genre);
        }

        setNumberPickerTextColor(priceFromNumberPicker, Color.WHITE);
        setNumberPickerTextColor(priceToNumberPicker, Color.WHITE);

        // Both pickers span 1 to 99999; an unset lower price of -1 shows as 1 and an unset upper
        // price as 99999, and because applyFilter always copies the picker values an untouched
        // screen yields prices 1 and 99999 rather than -1.
        priceFromNumberPicker.setMinValue(1);
        priceFromNumberPicker.setMaxValue(99999);
        priceFromNumberPicker.setValue(itemFilter.getPriceFrom() == -1 ? 1: itemFilter.getPriceFrom());
        // Scrolling past 99999 wraps round to 1, and the other way as well.
        priceFromNumberPicker.setWrapSelectorWheel(true);

        priceToNumberPicker.setMinValue(1);
        priceToNumberPicker.setMaxValue(99999);
        priceToNumberPicker.setValue(itemFilter.getPriceTo() == -1 ? 99999: itemFilter.getPriceTo());
        priceToNumberPicker.setWrapSelectorWheel(true);

        applyFilter.setTag(oldFilter);
        applyFilter.setOnClickListener(this);

        closeFilter.setOnClickListener(this);

        modelList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        subCategoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Reuse the lists already loaded by the hosting activity, otherwise request them
        try{
            // If the host is not an ItemsActivity the cast throws, and the catch below falls back
            // to a request. Both cached lists must be present for them to be reused.
            if(((ItemsActivity) getActivity()).modelsArrayList != null && ((ItemsActivity) getActivity()).subCategoriesArrayList != null){
                models = ((ItemsActivity) getActivity()).modelsArrayList;
                subCategories = ((ItemsActivity) getActivity()).subCategoriesArrayList;
                loadSubcategories();
            }else{
                // The reply is handled in onEvent, which fills the lists and calls
                // loadSubcategories.
                controller.getModelsAndSubCategory(itemFilter.getPlatform(), true);
            }
        }catch (Exception e){
            controller.getModelsAndSubCategory(itemFilter.getPlatform(), true);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // An empty or absent "cities" preference counts as not cached. loadCities reads only this
        // preference, so after GetCitiesOk it shows cities only once the preference holds the
        // JSON.
        if(!GameFlipperApplication.get().getSharedPreferences().getString("cities","").equals("")){
            loadCities();
        }else{
            controller.getCities(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadCities() {
        try {
            // Unparseable JSON yields an empty city list rather than keeping the previous one.
            citiesArr = JsonParser.parseGetCities(new JSONObject(GameFlipperApplication.get().getSharedPreferences().getString("cities","")));
        } catch (JSONException e) {
            e.printStackTrace();
            citiesArr = new ArrayList<>();
        }
        // Uses one layout for the field itself and another for the dropdown rows.
        ArrayAdapter<City> citiesArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.textview_spinner, citiesArr);
        citiesArrayAdapter.setDropDownViewResource(R.layout.textview_city_spinner);
        citySpinner.setShowAlways(true);
        citySpinner.setAdapter(citiesArrayAdapter);
        // A result of -1 means the filter's city is not among the loaded cities, and the field is
        // then left as it was.
        int cityIndex = City.indexOf(citiesArr, itemFilter.getCity());
        if(cityIndex != -1){
            citySpinner.setText(citiesArr.get(cityIndex).getName());
        }

        // Tapping either the icon or the field opens the full dropdown.
        cityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySpinner.showDropDown();
            }
        });

        citySpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySpinner.showDropDown();
            }
        });

        citySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Hides the keyboard after a city is picked, but only when the field holds focus.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (citySpinner.isFocused()) {
                    imm.hideSoftInputFromWindow(citySpinner.getWindowToken(), 0);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(final Event event) {
        // The handler touches views, so the work goes through runOnUiThread; other event types are
        // ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {
                case GetCitiesOk:
                    loadCities();
                    break;
                case GetModelsAndSubCategoriesOk:
                    // The payload must be a List whose first element holds the models and whose
                    // second holds the subcategories; any other shape throws ClassCastException.
                    models = (ArrayList<Model>) ((List<Object>) event.data).get(0);
                    subCategories = (ArrayList<SubCategory>) ((List<Object>) event.data).get(1);
                    loadSubcategories();
                    break;
                }
            }
        });
    }

    private void loadSubcategories() {
        // Each adapter gets the full list together with the filter's currently chosen entries.
        modelAdapter = new ModelListRecyclerAdapter(getActivity(),models,itemFilter.getModels());
        subCategoryAdapter = new ModelListRecyclerAdapter(getActivity(),subCategories,itemFilter.getSubCategories());

        // A null or empty subcategory list hides the title.
        if(subCategories != null && subCategories.size() > 0){
            subCategoryTitle.setVisibility(View.VISIBLE);
        }else{
            subCategoryTitle.setVisibility(View.GONE);
        }

        modelList.setAdapter(modelAdapter);
        subCategoryList.setAdapter(subCategoryAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_close_filter:
                GenericUtils.hideSoftKeyBoard(getActivity());
                // Uses the three-argument factory, so the event carries no data.
                bus.post(Event.Simple(EventType.CloseFilter, null, null));
                break;
            case R.id.apply_filter_textview:
                // Rejects an inverted range: from 500 to 100 shows a toast and leaves the filter
                // untouched, while equal values pass.
                if(priceFromNumberPicker.getValue() > priceToNumberPicker.getValue()){
                    Toast.makeText(getActivity(), R.string.price_from_gt_price_to,Toast.LENGTH_LONG).show();
                    return;
                }
                applyFilter();
                // The posted data is the same itemFilter instance that applyFilter has just
                // changed.
                bus.post(Event.Simple(EventType.DoFilter,null,itemFilter));
                break;
        }
    }

    private void applyFilter() {

        // Typed text is trimmed and matched against the loaded cities; text that matches none
        // leaves the previous city in place.
        if(citySpinner.getText() != null && citySpinner.getText().length() > 0){
            int cityIndex = City.indexOf(citiesArr, citySpinner.getText().toString().trim());

            if(cityIndex != -1){
                itemFilter.setCity(citiesArr.get(cityIndex));
            }
        } else {
            // A cleared field lifts the city restriction.
            itemFilter.setCity(null);
        }

        // Only restrict the filter when not every entry is selected
        if(models != null && models.size() > 0 && modelAdapter.getSelectedObjects() != null && models.size() != modelAdapter.getSelectedObjects().size()){
            // With 5 models and 3 selected, the filter gets those 3; with all 5 selected the
            // filter's models are left as they were; with none selected it gets an empty list.
            itemFilter.setModels((ArrayList<Model>) modelAdapter.getSelectedObjects());
        }

        if(subCategories != null && subCategories.size() > 0 && subCategoryAdapter.getSelectedObjects() != null && subCategories.size() != subCategoryAdapter.getSelectedObjects().size()){
            itemFilter.setSubCategories((ArrayList<SubCategory>) subCategoryAdapter.getSelectedObjects());
        }

        // These two checks together store any nonzero rating as is and turn zero stars into -1.
        if(userRating.getRating() != 0){
            itemFilter.setSellerRate(userRating.getRating());
        }

        if(userRating.getRating() == 0){
            itemFilter.setSellerRate(-1);
        }

        // The prices are always overwritten, whether or not the pickers were touched.
        itemFilter.setPriceFrom(priceFromNumberPicker.getValue());
        itemFilter.setPriceTo(priceToNumberPicker.getValue());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the filter under the same key, so onCreate can restore it when no arguments are
        // present.
        outState.putParcelable("item_filter",itemFilter);
    }

    // Sets the text color of a NumberPicker through its private selector wheel paint
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        // Acts on the first EditText child whose reflection succeeds and returns true; if there is
        // no such child, or every attempt throws, it logs and returns false.
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    // getDeclaredField searches only the runtime class, so on a NumberPicker
                    // subclass the field is not found and the colour is not changed.
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    // The field is private, so access has to be forced before it can be read.
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    // Redraws the wheel so the new paint colour takes effect.
                    numberPicker.invalidate();
                    return true;
                }
                catch(NoSuchFieldException e){
                    Log.w("setNumberPickerTextClr", e);
                }
                catch(IllegalAccessException e){
                    Log.w("setNumberPickerTextClr", e);
                }
                catch(IllegalArgumentException e){
                    Log.w("setNumberPickerTextClr", e);
                }
            }
        }
        return false;
    }
}
