/*
 * Connects the item_fund_metric_profit layout to code through two references: the LinearLayout
 * root and the textTotalProfit TextView. Callers use inflate to create the layout, or bind on a
 * view they already have. Both paths resolve textTotalProfit and fail with a NullPointerException
 * naming the id when it cannot be found.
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

public final class ItemFundMetricProfitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textTotalProfit;

  private ItemFundMetricProfitBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textTotalProfit) {
    this.rootView = rootView;
    this.textTotalProfit = textTotalProfit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFundMetricProfitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFundMetricProfitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still yields layout params suited to parent. The root is
    // then attached by addView only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_fund_metric_profit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFundMetricProfitBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the block early through break is the only way to reach the error message below.
    missingId: {
      id = R.id.textTotalProfit;
      TextView textTotalProfit = ViewBindings.findChildViewById(rootView, id);
      if (textTotalProfit == null) {
        break missingId;
      }

      // If rootView is not a LinearLayout this cast throws ClassCastException.
      return new ItemFundMetricProfitBinding((LinearLayout) rootView, textTotalProfit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
