/*
 * Holds typed references to the views of the item_broker_record layout so a record row can be
 * filled without repeated id lookups. Either inflate method creates the layout and passes its root
 * to bind. A caller with an already inflated view calls bind directly. bind resolves all nine
 * child views in a fixed order and only then builds the binding through the private constructor. A
 * missing child stops the search and raises a NullPointerException naming the first absent id, so
 * a returned binding has every field set.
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

public final class ItemBrokerRecordBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout recordDetails;

  @NonNull
  public final TextView textCell2Primary;

  @NonNull
  public final TextView textCell2Secondary;

  @NonNull
  public final TextView textCell3Primary;

  @NonNull
  public final TextView textCell3Secondary;

  @NonNull
  public final TextView textCell4Primary;

  @NonNull
  public final TextView textCell4Secondary;

  @NonNull
  public final TextView textRecordSubtitle;

  @NonNull
  public final TextView textRecordTitle;

  private ItemBrokerRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout recordDetails, @NonNull TextView textCell2Primary,
      @NonNull TextView textCell2Secondary, @NonNull TextView textCell3Primary,
      @NonNull TextView textCell3Secondary, @NonNull TextView textCell4Primary,
      @NonNull TextView textCell4Secondary, @NonNull TextView textRecordSubtitle,
      @NonNull TextView textRecordTitle) {
    this.rootView = rootView;
    this.recordDetails = recordDetails;
    this.textCell2Primary = textCell2Primary;
    this.textCell2Secondary = textCell2Secondary;
    this.textCell3Primary = textCell3Primary;
    this.textCell3Secondary = textCell3Secondary;
    this.textCell4Primary = textCell4Primary;
    this.textCell4Secondary = textCell4Secondary;
    this.textRecordSubtitle = textRecordSubtitle;
    this.textRecordTitle = textRecordTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBrokerRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBrokerRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from it, with
    // attachToRoot false. Attaching is done separately through addView, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_broker_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBrokerRecordBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so when break leaves the labeled block it still holds the
    // id that was not found.
    int id;
    missingId: {
      id = R.id.recordDetails;
      LinearLayout recordDetails = ViewBindings.findChildViewById(rootView, id);
      if (recordDetails == null) {
        break missingId;
      }

      id = R.id.textCell2Primary;
      TextView textCell2Primary = ViewBindings.findChildViewById(rootView, id);
      if (textCell2Primary == null) {
        break missingId;
      }

      id = R.id.textCell2Secondary;
      TextView textCell2Secondary = ViewBindings.findChildViewById(rootView, id);
      if (textCell2Secondary == null) {
        break missingId;
      }

      id = R.id.textCell3Primary;
      TextView textCell3Primary = ViewBindings.findChildViewById(rootView, id);
      if (textCell3Primary == null) {
        break missingId;
      }

      id = R.id.textCell3Secondary;
      TextView textCell3Secondary = ViewBindings.findChildViewById(rootView, id);
      if (textCell3Secondary == null) {
        break missingId;
      }

      id = R.id.textCell4Primary;
      TextView textCell4Primary = ViewBindings.findChildViewById(rootView, id);
      if (textCell4Primary == null) {
        break missingId;
      }

      id = R.id.textCell4Secondary;
      TextView textCell4Secondary = ViewBindings.findChildViewById(rootView, id);
      if (textCell4Secondary == null) {
        break missingId;
      }

      id = R.id.textRecordSubtitle;
      TextView textRecordSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textRecordSubtitle == null) {
        break missingId;
      }

      id = R.id.textRecordTitle;
      TextView textRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (textRecordTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ItemBrokerRecordBinding((LinearLayout) rootView, recordDetails, textCell2Primary,
          textCell2Secondary, textCell3Primary, textCell3Secondary, textCell4Primary,
          textCell4Secondary, textRecordSubtitle, textRecordTitle);
    }
    // Turns the failing numeric id into its resource name for the message. For example, if both
    // textCell3Primary and textRecordTitle are absent, the search stops at textCell3Primary, so
    // that is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
