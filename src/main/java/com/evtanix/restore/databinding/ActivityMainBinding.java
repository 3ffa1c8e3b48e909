/*
 * Binds the views of the activity_main_restore layout by id and keeps them as final fields, so
 * callers reach each view without further lookups. inflate builds the view tree and hands its root
 * to bind. bind finds the seven required child views in a fixed order and either returns a binding
 * holding all of them or throws, naming the first id it could not find. getRoot returns the
 * layout's top-level LinearLayout.
 */
package com.evtanix.restore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtanix.restore.R;

/**
 * Holds a direct reference to every view with an id in R.layout.activity_main_restore.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvWatchlistEmpty;

  /**
   * Private, so a binding only comes from bind, which has already checked that every view argument
   * was found.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConnect,
      @NonNull Button btnRefresh,
      @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar,
      @NonNull TextView tvStatus,
      @NonNull TextView tvWatchlistEmpty) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnRefresh = btnRefresh;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvStatus = tvStatus;
    this.tvWatchlistEmpty = tvWatchlistEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent and leaves it detached; the caller adds getRoot() wherever
    // it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root rather than
    // the parent, which is what bind needs; attaching is then done by hand when asked.
    View root = inflater.inflate(R.layout.activity_main_restore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id of the view being searched for, so after a break it still names the one that
    // was missing.
    int id;
    // Each lookup that returns null breaks out of this labeled block, skipping the return and
    // falling through to the exception below.
    missingId: {
      id = R.id.btnConnect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvWatchlistEmpty;
      TextView tvWatchlistEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchlistEmpty == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, the layout's top-level type; a root of another type
      // would fail here with a ClassCastException.
      return new ActivityMainBinding((LinearLayout) rootView, btnConnect, btnRefresh, progressBar, recyclerView, toolbar, tvStatus, tvWatchlistEmpty);
    }
    // getResourceName turns the numeric id into its readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
