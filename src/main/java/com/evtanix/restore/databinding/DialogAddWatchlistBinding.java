/*
 * Binds the add-watchlist dialog layout, R.layout.dialog_add_watchlist, to an object holding its
 * LinearLayout root, the code input and the input's wrapping layout. inflate produces the root,
 * and bind checks both ids before calling the private constructor, throwing on the first one that
 * is missing.
 */
package com.evtanix.restore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evtanix.restore.R;

public final class DialogAddWatchlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputWatchlistCode;

  @NonNull
  public final TextInputLayout inputWatchlistCodeLayout;

  private DialogAddWatchlistBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputWatchlistCode,
      @NonNull TextInputLayout inputWatchlistCodeLayout) {
    this.rootView = rootView;
    this.inputWatchlistCode = inputWatchlistCode;
    this.inputWatchlistCodeLayout = inputWatchlistCodeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddWatchlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddWatchlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the dialog's own root for bind. With attachToParent
    // true, a non-null parent is required for addView.
    View root = inflater.inflate(R.layout.dialog_add_watchlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddWatchlistBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The edit text is checked before its layout, so if both are absent the error names
      // inputWatchlistCode.
      id = R.id.inputWatchlistCode;
      TextInputEditText inputWatchlistCode = ViewBindings.findChildViewById(rootView, id);
      if (inputWatchlistCode == null) {
        break missingId;
      }

      id = R.id.inputWatchlistCodeLayout;
      TextInputLayout inputWatchlistCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputWatchlistCodeLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException instead of
      // returning a binding.
      return new DialogAddWatchlistBinding((LinearLayout) rootView, inputWatchlistCode,
          inputWatchlistCodeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
