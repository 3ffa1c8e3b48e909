/*
 * Gives typed access to the item_fund_metric_frozen layout: a LinearLayout root and one TextView,
 * textFrozen. Both inflate paths end in bind. bind finds textFrozen under the root and either
 * returns a new binding or throws a NullPointerException carrying the missing id's resource name.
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

public final class ItemFundMetricFrozenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textFrozen;

  private ItemFundMetricFrozenBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textFrozen) {
    this.rootView = rootView;
    this.textFrozen = textFrozen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFundMetricFrozenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFundMetricFrozenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching sizes the root with parent's layout params. The
    // attach happens in the next step, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_fund_metric_frozen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFundMetricFrozenBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup happens here, so a failure always reports textFrozen.
    missingId: {
      id = R.id.textFrozen;
      TextView textFrozen = ViewBindings.findChildViewById(rootView, id);
      if (textFrozen == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed.
      return new ItemFundMetricFrozenBinding((LinearLayout) rootView, textFrozen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
