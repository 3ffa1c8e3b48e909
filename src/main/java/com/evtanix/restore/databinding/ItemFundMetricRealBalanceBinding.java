/*
 * Provides the item_fund_metric_real_balance layout's LinearLayout root and its textRealBalance
 * TextView as typed fields. The inflate overloads create the layout and call bind on its root.
 * bind looks up textRealBalance, returns the binding when present, and otherwise throws a
 * NullPointerException naming the missing resource id.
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

public final class ItemFundMetricRealBalanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textRealBalance;

  private ItemFundMetricRealBalanceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textRealBalance) {
    this.rootView = rootView;
    this.textRealBalance = textRealBalance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFundMetricRealBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFundMetricRealBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params at this point. Attaching to it happens below via
    // addView, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.item_fund_metric_real_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFundMetricRealBalanceBinding bind(@NonNull View rootView) {
    int id;
    // id keeps its value after break, so the exception below can report exactly which lookup
    // failed.
    missingId: {
      id = R.id.textRealBalance;
      TextView textRealBalance = ViewBindings.findChildViewById(rootView, id);
      if (textRealBalance == null) {
        break missingId;
      }

      // The root must be a LinearLayout, since getRoot and the field are typed that way and the
      // cast enforces it.
      return new ItemFundMetricRealBalanceBinding((LinearLayout) rootView, textRealBalance);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
