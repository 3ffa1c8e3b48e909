/*
 * Binds the view_quote_chart_page layout: a LinearLayout root holding a progress bar, a ChartView,
 * a VolumeChartView and two CallAuctionChartView instances, stored as openingAuctionChart and
 * closingAuctionChart. Both inflate overloads inflate the layout and delegate to bind. bind
 * resolves the five children in a fixed order and builds the binding only once all are found. The
 * first missing child ends the search and is reported by resource name in a NullPointerException.
 */
package com.evtanix.restore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtanix.restore.R;
import com.evtanix.restore.ui.quote.CallAuctionChartView;
import com.evtanix.restore.ui.quote.ChartView;
import com.evtanix.restore.ui.quote.VolumeChartView;

public final class ViewQuoteChartPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar chartProgress;

  @NonNull
  public final ChartView chartView;

  /**
   * Same type as openingAuctionChart; the two differ only by the id each is looked up with in
   * bind. Exchanging those ids would swap the fields without any error.
   */
  @NonNull
  public final CallAuctionChartView closingAuctionChart;

  @NonNull
  public final CallAuctionChartView openingAuctionChart;

  @NonNull
  public final VolumeChartView volumeChartView;

  private ViewQuoteChartPageBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar chartProgress, @NonNull ChartView chartView,
      @NonNull CallAuctionChartView closingAuctionChart,
      @NonNull CallAuctionChartView openingAuctionChart,
      @NonNull VolumeChartView volumeChartView) {
    this.rootView = rootView;
    this.chartProgress = chartProgress;
    this.chartView = chartView;
    this.closingAuctionChart = closingAuctionChart;
    this.openingAuctionChart = openingAuctionChart;
    this.volumeChartView = volumeChartView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewQuoteChartPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewQuoteChartPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout params suited to parent.
    // addView then attaches it only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_quote_chart_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewQuoteChartPageBinding bind(@NonNull View rootView) {
    // Holds whichever id is being looked up, so after a break it names the view that was missing.
    int id;
    // Lookups run from chartProgress to volumeChartView. For example, if both chartView and
    // volumeChartView are absent, the search stops at chartView, and that is the id reported.
    missingId: {
      id = R.id.chartProgress;
      ProgressBar chartProgress = ViewBindings.findChildViewById(rootView, id);
      if (chartProgress == null) {
        break missingId;
      }

      id = R.id.chartView;
      ChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.closingAuctionChart;
      CallAuctionChartView closingAuctionChart = ViewBindings.findChildViewById(rootView, id);
      if (closingAuctionChart == null) {
        break missingId;
      }

      id = R.id.openingAuctionChart;
      CallAuctionChartView openingAuctionChart = ViewBindings.findChildViewById(rootView, id);
      if (openingAuctionChart == null) {
        break missingId;
      }

      id = R.id.volumeChartView;
      VolumeChartView volumeChartView = ViewBindings.findChildViewById(rootView, id);
      if (volumeChartView == null) {
        break missingId;
      }

      // Reached only after all five views were found; the cast requires the layout's top element
      // to be a LinearLayout.
      return new ViewQuoteChartPageBinding((LinearLayout) rootView, chartProgress, chartView,
          closingAuctionChart, openingAuctionChart, volumeChartView);
    }
    // Converts the numeric id to its resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
