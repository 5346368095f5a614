/*
 * Lets the user pick the sort field for an item list from four radio buttons and reports the
 * choice over the bus. onCreate restores the current field into sortType. onCreateView binds the
 * views, wires the listeners and preselects the matching button. Every change posts DoSorting with
 * the new field, and the close image posts CloseSorting with the field as it stands.
 * onSaveInstanceState keeps sortType, so a recreated fragment preselects the same button.
 */
package com.daldato.fragments.Items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.event.Event;
import com.daldato.event.EventType;
import com.daldato.fragments.BaseFragment;
import com.daldato.utils.Constants;

public class SortFragment extends BaseFragment {

    @Bind(R.id.img_close_sorting)
    ImageView closeImageView;
    @Bind(R.id.sorting_radio_group)
    RadioGroup sortRadioGroup;
    @Bind(R.id.rbtn_requested_date)
    RadioButton requestedDateRadioButton;
    @Bind(R.id.rbtn_price)
    RadioButton priceRadioButton;
    @Bind(R.id.rbtn_distance)
    RadioButton distanceRadioButton;
    @Bind(R.id.rbtn_rating)
    RadioButton ratingRadioButton;

    /**
     * One of the four SORT_BY constants, or whatever newInstance was given; both bus events carry
     * it.
     */
    String sortType;

    public final static String TAG = "sort";

    public static SortFragment newInstance(String sortType) {
        SortFragment fragment = new SortFragment();
        Bundle args = new Bundle();
        args.putString("sort_type", sortType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = savedInstanceState;
        // The arguments are used only when there is no saved state, which holds the latest choice.
        if (args == null)
            args = getArguments();
        if (args != null)
            sortType = args.getString("sort_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sort, container, false);
        ButterKnife.bind(this, v);

        // Closing does not change the choice; it only reports the current sortType with
        // CloseSorting.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(Event.Simple(EventType.CloseSorting, null, sortType));
            }
        });

        // Set before the preselection below, so checking a button there also fires this listener
        // and posts DoSorting with the current field.
        sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id other than the four buttons leaves sortType as it was, yet DoSorting is
                // still posted.
                switch (checkedId) {
                    case R.id.rbtn_requested_date:
                        sortType = Constants.SORT_BY_REQUEST_DATE;
                        break;
                    case R.id.rbtn_price:
                        sortType = Constants.SORT_BY_PRICE;
                        break;
                    case R.id.rbtn_distance:
                        sortType = Constants.SORT_BY_DISTANCE;
                        break;
                    case R.id.rbtn_rating:
                        sortType = Constants.SORT_BY_USER_RATE;
                        break;
                }
                bus.post(Event.Simple(EventType.DoSorting, null, sortType));
            }
        });

        int index = 0;

        // preselect the radio button of the current sort field
        switch (sortType) {
            case Constants.SORT_BY_REQUEST_DATE:
                index = 0;
                break;
            case Constants.SORT_BY_PRICE:
                index = 1;
                break;
            case Constants.SORT_BY_DISTANCE:
                index = 2;
                break;
            case Constants.SORT_BY_USER_RATE:
                index = 3;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                requestedDateRadioButton.setChecked(true);
                break;
            case 1:
                priceRadioButton.setChecked(true);
                break;
            case 2:
                distanceRadioButton.setChecked(true);
                break;
            case 3:
                ratingRadioButton.setChecked(true);
                break;
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "sort_type" key as the arguments, so onCreate reads either bundle
        // the same way.
        outState.putString("sort_type", sortType);
    }
}
