/*
 * Binds the item_fund_metric_fund_value layout, exposing its LinearLayout root and the
 * textFundMarketValue TextView. inflate builds the view tree and forwards its root to bind. bind
 * performs the single id lookup. If that view is absent, bind throws a NullPointerException with
 * the resource name instead of returning a half-filled binding.
 */
package com.evtanix.restore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtanix.restore.R;

public final class ItemFundMetricFundValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textFundMarketValue;

  private ItemFundMetricFundValueBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textFundMarketValue) {
    this.rootView = rootView;
    this.textFundMarketValue = textFundMarketValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFundMetricFundValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFundMetricFundValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the new root even though attachToRoot is false. Adding it
    // to parent is a separate addView call made only when attachToParent is true, so parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.item_fund_metric_fund_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFundMetricFundValueBinding bind(@NonNull View rootView) {
    int id;
    // The id variable survives the break, letting the code after the block name the view that was
    // not found.
    missingId: {
      id = R.id.textFundMarketValue;
      TextView textFundMarketValue = ViewBindings.findChildViewById(rootView, id);
      if (textFundMarketValue == null) {
        break missingId;
      }

      // Casting assumes the layout's outermost view is a LinearLayout.
      return new ItemFundMetricFundValueBinding((LinearLayout) rootView, textFundMarketValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
