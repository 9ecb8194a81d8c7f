/*
 * Lets the user pick one of three payee filters (all, favorites or non-favorites) with radio
 * buttons, keeping the choice in filterType for the host to read through getFilterType. The choice
 * is seeded from saved state or the launching intent and is written back on save so it survives
 * recreation. When the view is built, the matching button is checked.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.PaymentsResources;

public class PayeeFilterFragment extends GoDoughFragment
    implements View.OnClickListener {
  /**
   * This one key serves both as the intent extra read in onCreate and as the saved-state entry.
   */
  public static String PAYEE_FILTER = "payee_filter";
  public static final String PAYEE_FILTER_ALL = "all";
  public static final String PAYEE_FILTER_FAVORITES = "favorites";
  public static final String PAYEE_FILTER_NON_FAVORITES = "nonfavorites";
  String filterType;

  public String getFilterType(){
    return filterType;
  }

  /**
   * Maps the clicked button's id to a filter value, and a click from any other view returns
   * without changing filterType. The view must be a RadioButton, or the cast throws
   * ClassCastException.
   */
  @Override
  public void onClick(View v) {
    ((RadioButton) v).isChecked();
    String type = PAYEE_FILTER_ALL;
    if (v.getId() == PaymentsResources.Views.radio_all) {
      type = PAYEE_FILTER_ALL;
    } else if (v.getId() == PaymentsResources.Views.radio_favorites) {
      type = PAYEE_FILTER_FAVORITES;
    } else if (v.getId() == PaymentsResources.Views.radio_non_favorite) {
      type = PAYEE_FILTER_NON_FAVORITES;
    } else {
      return;
    }
    filterType = type;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The initial value comes from the saved state, else the intent, and may be null. onCreateView
    // turns null into "all".
    filterType = savedInstanceState != null ? savedInstanceState.getString(PAYEE_FILTER)
        : getActivity().getIntent().getStringExtra(PAYEE_FILTER);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(PAYEE_FILTER, filterType);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    LinearLayout parentView = (LinearLayout) inflater.inflate(PaymentsResources.Layouts.payees_filter_fragment, container, false);

    RadioButton radioAll = (RadioButton) parentView.findViewById(PaymentsResources.Views.radio_all);
    RadioButton radioFavorites = (RadioButton) parentView.findViewById(PaymentsResources.Views.radio_favorites);
    RadioButton radioNonFavorites = (RadioButton) parentView.findViewById(PaymentsResources.Views.radio_non_favorite);

    radioAll.setOnClickListener(this);
    radioFavorites.setOnClickListener(this);
    radioNonFavorites.setOnClickListener(this);

    // A recognised value checks its button, while an unrecognised non-null value checks none and
    // is kept as is. Null is replaced with "all" so that getFilterType has a value before any
    // click.
    if (filterType != null) {
      switch (filterType) {
        case PAYEE_FILTER_ALL:
          radioAll.setChecked(true);
          break;
        case PAYEE_FILTER_FAVORITES:
          radioFavorites.setChecked(true);
          break;
        case PAYEE_FILTER_NON_FAVORITES:
          radioNonFavorites.setChecked(true);
          break;
      }
    } else {
      radioAll.setChecked(true);
      filterType = PAYEE_FILTER_ALL;
    }

    return parentView;
  }

}
