/*
 * Exposes the item_fund_metric_withdrawable layout to callers: the LinearLayout root plus the
 * textWithdrawable TextView. inflate creates the view hierarchy and delegates to bind. bind
 * resolves textWithdrawable under the given root. If the view is not present, bind throws a
 * NullPointerException naming the resource.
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

public final class ItemFundMetricWithdrawableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textWithdrawable;

  private ItemFundMetricWithdrawableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textWithdrawable) {
    this.rootView = rootView;
    this.textWithdrawable = textWithdrawable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFundMetricWithdrawableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFundMetricWithdrawableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent to inflate with attach false lets the root receive layout params matching
    // parent. The explicit addView then attaches it only when the caller asks, and in that case
    // parent must not be null.
    View root = inflater.inflate(R.layout.item_fund_metric_withdrawable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFundMetricWithdrawableBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out here, and the code after the block turns id into a readable
    // resource name.
    missingId: {
      id = R.id.textWithdrawable;
      TextView textWithdrawable = ViewBindings.findChildViewById(rootView, id);
      if (textWithdrawable == null) {
        break missingId;
      }

      // This cast fails with ClassCastException unless rootView is a LinearLayout.
      return new ItemFundMetricWithdrawableBinding((LinearLayout) rootView, textWithdrawable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
