/*
 * Binds the broker order dialog layout, R.layout.dialog_broker_order, whose root is a ScrollView,
 * to an object exposing nine child views. These are three text inputs, each with its own
 * TextInputLayout, a market Spinner and two text views. inflate creates the root, optionally adds
 * it to a parent, then passes it to bind. bind looks up the nine ids in field order and either
 * builds the instance or throws, naming the first id not found. All fields are final and set once
 * in the private constructor.
 */
package com.evtanix.restore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evtanix.restore.R;

public final class DialogBrokerOrderBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Each edit text is bound separately from its TextInputLayout. Both ids of every pair are
   * required, so bind fails if either one is missing.
   */
  @NonNull
  public final TextInputEditText inputPrice;

  @NonNull
  public final TextInputLayout inputPriceLayout;

  @NonNull
  public final TextInputEditText inputQuantity;

  @NonNull
  public final TextInputLayout inputQuantityLayout;

  @NonNull
  public final TextInputEditText inputStockCode;

  @NonNull
  public final TextInputLayout inputStockCodeLayout;

  /**
   * Typed as Spinner, so a view of another class under that id makes bind throw ClassCastException
   * instead of returning.
   */
  @NonNull
  public final Spinner spinnerMarket;

  @NonNull
  public final TextView textMarketError;

  @NonNull
  public final TextView textOrderScope;

  /**
   * Stores references only. bind is the only caller and supplies the views in this parameter
   * order.
   */
  private DialogBrokerOrderBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText inputPrice, @NonNull TextInputLayout inputPriceLayout,
      @NonNull TextInputEditText inputQuantity, @NonNull TextInputLayout inputQuantityLayout,
      @NonNull TextInputEditText inputStockCode, @NonNull TextInputLayout inputStockCodeLayout,
      @NonNull Spinner spinnerMarket, @NonNull TextView textMarketError,
      @NonNull TextView textOrderScope) {
    this.rootView = rootView;
    this.inputPrice = inputPrice;
    this.inputPriceLayout = inputPriceLayout;
    this.inputQuantity = inputQuantity;
    this.inputQuantityLayout = inputQuantityLayout;
    this.inputStockCode = inputStockCode;
    this.inputStockCodeLayout = inputStockCodeLayout;
    this.spinnerMarket = spinnerMarket;
    this.textMarketError = textMarketError;
    this.textOrderScope = textOrderScope;
  }

  /**
   * Returns ScrollView, narrowing the ViewBinding return type, so callers can use scrolling
   * methods without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBrokerOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBrokerOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own ScrollView root, which bind then
    // casts. Attaching with true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_broker_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBrokerOrderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order decides the error: with both inputPrice and spinnerMarket missing, the
      // message names inputPrice because it is checked first.
      id = R.id.inputPrice;
      TextInputEditText inputPrice = ViewBindings.findChildViewById(rootView, id);
      if (inputPrice == null) {
        break missingId;
      }

      id = R.id.inputPriceLayout;
      TextInputLayout inputPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputPriceLayout == null) {
        break missingId;
      }

      id = R.id.inputQuantity;
      TextInputEditText inputQuantity = ViewBindings.findChildViewById(rootView, id);
      if (inputQuantity == null) {
        break missingId;
      }

      id = R.id.inputQuantityLayout;
      TextInputLayout inputQuantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputQuantityLayout == null) {
        break missingId;
      }

      id = R.id.inputStockCode;
      TextInputEditText inputStockCode = ViewBindings.findChildViewById(rootView, id);
      if (inputStockCode == null) {
        break missingId;
      }

      id = R.id.inputStockCodeLayout;
      TextInputLayout inputStockCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputStockCodeLayout == null) {
        break missingId;
      }

      id = R.id.spinnerMarket;
      Spinner spinnerMarket = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMarket == null) {
        break missingId;
      }

      id = R.id.textMarketError;
      TextView textMarketError = ViewBindings.findChildViewById(rootView, id);
      if (textMarketError == null) {
        break missingId;
      }

      id = R.id.textOrderScope;
      TextView textOrderScope = ViewBindings.findChildViewById(rootView, id);
      if (textOrderScope == null) {
        break missingId;
      }

      return new DialogBrokerOrderBinding((ScrollView) rootView, inputPrice, inputPriceLayout,
          inputQuantity, inputQuantityLayout, inputStockCode, inputStockCodeLayout, spinnerMarket,
          textMarketError, textOrderScope);
    }
    // Produces a message such as "Missing required view with ID:
    // com.evtanix.restore:id/textOrderScope".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
