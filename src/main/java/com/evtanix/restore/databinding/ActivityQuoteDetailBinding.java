/*
 * Binds the views of the activity_quote_detail layout to typed, final fields so callers can reach
 * each one without their own findViewById calls. Control enters through either inflate overload,
 * which inflates the layout and hands the root to bind. bind can also be called directly on a view
 * that already holds that layout. bind looks up 50 child ids one at a time, in field order, and
 * calls the private constructor only when every one is found, so a returned binding never has an
 * unset view field. If any id is missing it throws NullPointerException naming the first missing
 * id instead of returning a partial binding.
 */
package com.evtanix.restore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.restore.R;

/**
 * Holds nothing but the views found by bind, all in final fields. Instances come only from the
 * static factories, because the constructor is private.
 */
public final class ActivityQuoteDetailBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot. bind casts the given root
   * to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is set once in the constructor and is never null in a returned binding,
   * since bind throws before construction if any lookup returns null.
   */
  @NonNull
  public final TextView btn5Day;

  @NonNull
  public final TextView btnAddWatch;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final TextView btnDay;

  @NonNull
  public final TextView btnFunction;

  @NonNull
  public final TextView btnMinute;

  @NonNull
  public final TextView btnMonth;

  @NonNull
  public final TextView btnMore;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPrev;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final TextView btnSell;

  @NonNull
  public final TextView btnWeek;

  /**
   * Typed as the androidx ViewPager, so the layout element with this id must be that class or a
   * subclass. Otherwise the typed lookup in bind fails with a ClassCastException when its result
   * is assigned.
   */
  @NonNull
  public final ViewPager chartPager;

  @NonNull
  public final LinearLayout gridExtendInfo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout quoteModuleContent;

  @NonNull
  public final LinearLayout quoteModuleTabs;

  @NonNull
  public final TextView tabCapital;

  @NonNull
  public final TextView tabDiagnosis;

  @NonNull
  public final TextView tabFinance;

  @NonNull
  public final TextView tabHighlights;

  @NonNull
  public final TextView tabNews;

  @NonNull
  public final TextView tabOrderBook;

  @NonNull
  public final TextView tabOverview;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView tvAmplitude;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvCommissionRatio;

  @NonNull
  public final TextView tvFiveRange;

  @NonNull
  public final TextView tvHigh;

  @NonNull
  public final TextView tvLow;

  @NonNull
  public final TextView tvMAInfo;

  @NonNull
  public final TextView tvMarketCap;

  @NonNull
  public final TextView tvOpen;

  @NonNull
  public final TextView tvOpenPrice;

  @NonNull
  public final TextView tvPB;

  @NonNull
  public final TextView tvPE;

  @NonNull
  public final TextView tvPrevClose;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceChange;

  @NonNull
  public final TextView tvRealtimeStatus;

  @NonNull
  public final TextView tvStockCode;

  @NonNull
  public final TextView tvStockName;

  @NonNull
  public final TextView tvTotalVolume;

  @NonNull
  public final TextView tvTurnover;

  @NonNull
  public final TextView tvTurnoverRate;

  @NonNull
  public final TextView tvVolume;

  @NonNull
  public final TextView tvVolumeRatio;

  /**
   * Takes every view in the same order as the fields, and bind passes them by position. Adding,
   * removing or reordering a field means changing this parameter list and the call in bind
   * together. Otherwise views land in the wrong fields, and when two neighbours share a type the
   * compiler won't catch the swap.
   */
  private ActivityQuoteDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btn5Day,
      @NonNull TextView btnAddWatch, @NonNull ImageView btnBack, @NonNull TextView btnBuy,
      @NonNull TextView btnDay, @NonNull TextView btnFunction, @NonNull TextView btnMinute,
      @NonNull TextView btnMonth, @NonNull TextView btnMore, @NonNull ImageView btnNext,
      @NonNull ImageView btnPrev, @NonNull ImageView btnSearch, @NonNull TextView btnSell,
      @NonNull TextView btnWeek, @NonNull ViewPager chartPager,
      @NonNull LinearLayout gridExtendInfo, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout quoteModuleContent, @NonNull LinearLayout quoteModuleTabs,
      @NonNull TextView tabCapital, @NonNull TextView tabDiagnosis, @NonNull TextView tabFinance,
      @NonNull TextView tabHighlights, @NonNull TextView tabNews, @NonNull TextView tabOrderBook,
      @NonNull TextView tabOverview, @NonNull RelativeLayout toolbar, @NonNull TextView tvAmplitude,
      @NonNull TextView tvChange, @NonNull TextView tvCommissionRatio,
      @NonNull TextView tvFiveRange, @NonNull TextView tvHigh, @NonNull TextView tvLow,
      @NonNull TextView tvMAInfo, @NonNull TextView tvMarketCap, @NonNull TextView tvOpen,
      @NonNull TextView tvOpenPrice, @NonNull TextView tvPB, @NonNull TextView tvPE,
      @NonNull TextView tvPrevClose, @NonNull TextView tvPrice, @NonNull TextView tvPriceChange,
      @NonNull TextView tvRealtimeStatus, @NonNull TextView tvStockCode,
      @NonNull TextView tvStockName, @NonNull TextView tvTotalVolume, @NonNull TextView tvTurnover,
      @NonNull TextView tvTurnoverRate, @NonNull TextView tvVolume,
      @NonNull TextView tvVolumeRatio) {
    // Plain assignments with no checks, relying on bind to have proven each argument non-null
    // before calling.
    this.rootView = rootView;
    this.btn5Day = btn5Day;
    this.btnAddWatch = btnAddWatch;
    this.btnBack = btnBack;
    this.btnBuy = btnBuy;
    this.btnDay = btnDay;
    this.btnFunction = btnFunction;
    this.btnMinute = btnMinute;
    this.btnMonth = btnMonth;
    this.btnMore = btnMore;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.btnSearch = btnSearch;
    this.btnSell = btnSell;
    this.btnWeek = btnWeek;
    this.chartPager = chartPager;
    this.gridExtendInfo = gridExtendInfo;
    this.progressBar = progressBar;
    this.quoteModuleContent = quoteModuleContent;
    this.quoteModuleTabs = quoteModuleTabs;
    this.tabCapital = tabCapital;
    this.tabDiagnosis = tabDiagnosis;
    this.tabFinance = tabFinance;
    this.tabHighlights = tabHighlights;
    this.tabNews = tabNews;
    this.tabOrderBook = tabOrderBook;
    this.tabOverview = tabOverview;
    this.toolbar = toolbar;
    this.tvAmplitude = tvAmplitude;
    this.tvChange = tvChange;
    this.tvCommissionRatio = tvCommissionRatio;
    this.tvFiveRange = tvFiveRange;
    this.tvHigh = tvHigh;
    this.tvLow = tvLow;
    this.tvMAInfo = tvMAInfo;
    this.tvMarketCap = tvMarketCap;
    this.tvOpen = tvOpen;
    this.tvOpenPrice = tvOpenPrice;
    this.tvPB = tvPB;
    this.tvPE = tvPE;
    this.tvPrevClose = tvPrevClose;
    this.tvPrice = tvPrice;
    this.tvPriceChange = tvPriceChange;
    this.tvRealtimeStatus = tvRealtimeStatus;
    this.tvStockCode = tvStockCode;
    this.tvStockName = tvStockName;
    this.tvTotalVolume = tvTotalVolume;
    this.tvTurnover = tvTurnover;
    this.tvTurnoverRate = tvTurnoverRate;
    this.tvVolume = tvVolume;
    this.tvVolumeRatio = tvVolumeRatio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Satisfies ViewBinding by returning the same root instance passed to bind. This is the view a
    // caller hands to setContentView or adds to a container.
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so layout attributes declared on the root
   * element are not turned into layout params for any container. Use the three-argument overload
   * when a parent is known.
   */
  @NonNull
  public static ActivityQuoteDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally attaches it, then binds it. The returned binding's root is
   * always the inflated view, never parent.
   */
  @NonNull
  public static ActivityQuoteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent while still returning the inflated root itself. With attachToRoot true, inflate
    // would return parent instead, and bind would then search the wrong tree and cast parent to
    // LinearLayout.
    View root = inflater.inflate(R.layout.activity_quote_detail, parent, false);
    // Attaching is done by hand after inflation. When attachToParent is true, parent must be
    // non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so when an id is missing the exception comes from here, with
    // root already added to parent.
    return bind(root);
  }

  /**
   * Requires rootView to be the root of an activity_quote_detail layout (a LinearLayout) whose
   * descendants carry all 50 ids with matching view types. It returns a full binding or throws,
   * and never returns null.
   */
  @NonNull
  public static ActivityQuoteDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id set and report it below.
    int id;
    missingId: {
      // Lookups run in field declaration order, so when several ids are absent only the earliest
      // in this sequence is reported. For example, if btnBack and tvPrice are both missing, the
      // block stops at btnBack and never checks tvPrice.
      id = R.id.btn5Day;
      // findChildViewById searches beneath rootView, and the result type is inferred from the
      // local variable. A view of another class under this id therefore surfaces as a
      // ClassCastException rather than as the missing-view error below.
      TextView btn5Day = ViewBindings.findChildViewById(rootView, id);
      if (btn5Day == null) {
        break missingId;
      }

      id = R.id.btnAddWatch;
      TextView btnAddWatch = ViewBindings.findChildViewById(rootView, id);
      if (btnAddWatch == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBuy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btnDay;
      TextView btnDay = ViewBindings.findChildViewById(rootView, id);
      if (btnDay == null) {
        break missingId;
      }

      id = R.id.btnFunction;
      TextView btnFunction = ViewBindings.findChildViewById(rootView, id);
      if (btnFunction == null) {
        break missingId;
      }

      id = R.id.btnMinute;
      TextView btnMinute = ViewBindings.findChildViewById(rootView, id);
      if (btnMinute == null) {
        break missingId;
      }

      id = R.id.btnMonth;
      TextView btnMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnMonth == null) {
        break missingId;
      }

      id = R.id.btnMore;
      TextView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnNext;
      ImageView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      ImageView btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnSell;
      TextView btnSell = ViewBindings.findChildViewById(rootView, id);
      if (btnSell == null) {
        break missingId;
      }

      id = R.id.btnWeek;
      TextView btnWeek = ViewBindings.findChildViewById(rootView, id);
      if (btnWeek == null) {
        break missingId;
      }

      id = R.id.chartPager;
      ViewPager chartPager = ViewBindings.findChildViewById(rootView, id);
      if (chartPager == null) {
        break missingId;
      }

      id = R.id.gridExtendInfo;
      LinearLayout gridExtendInfo = ViewBindings.findChildViewById(rootView, id);
      if (gridExtendInfo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.quoteModuleContent;
      LinearLayout quoteModuleContent = ViewBindings.findChildViewById(rootView, id);
      if (quoteModuleContent == null) {
        break missingId;
      }

      id = R.id.quoteModuleTabs;
      LinearLayout quoteModuleTabs = ViewBindings.findChildViewById(rootView, id);
      if (quoteModuleTabs == null) {
        break missingId;
      }

      id = R.id.tabCapital;
      TextView tabCapital = ViewBindings.findChildViewById(rootView, id);
      if (tabCapital == null) {
        break missingId;
      }

      id = R.id.tabDiagnosis;
      TextView tabDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (tabDiagnosis == null) {
        break missingId;
      }

      id = R.id.tabFinance;
      TextView tabFinance = ViewBindings.findChildViewById(rootView, id);
      if (tabFinance == null) {
        break missingId;
      }

      id = R.id.tabHighlights;
      TextView tabHighlights = ViewBindings.findChildViewById(rootView, id);
      if (tabHighlights == null) {
        break missingId;
      }

      id = R.id.tabNews;
      TextView tabNews = ViewBindings.findChildViewById(rootView, id);
      if (tabNews == null) {
        break missingId;
      }

      id = R.id.tabOrderBook;
      TextView tabOrderBook = ViewBindings.findChildViewById(rootView, id);
      if (tabOrderBook == null) {
        break missingId;
      }

      id = R.id.tabOverview;
      TextView tabOverview = ViewBindings.findChildViewById(rootView, id);
      if (tabOverview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAmplitude;
      TextView tvAmplitude = ViewBindings.findChildViewById(rootView, id);
      if (tvAmplitude == null) {
        break missingId;
      }

      id = R.id.tvChange;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tvCommissionRatio;
      TextView tvCommissionRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvCommissionRatio == null) {
        break missingId;
      }

      id = R.id.tvFiveRange;
      TextView tvFiveRange = ViewBindings.findChildViewById(rootView, id);
      if (tvFiveRange == null) {
        break missingId;
      }

      id = R.id.tvHigh;
      TextView tvHigh = ViewBindings.findChildViewById(rootView, id);
      if (tvHigh == null) {
        break missingId;
      }

      id = R.id.tvLow;
      TextView tvLow = ViewBindings.findChildViewById(rootView, id);
      if (tvLow == null) {
        break missingId;
      }

      id = R.id.tvMAInfo;
      TextView tvMAInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMAInfo == null) {
        break missingId;
      }

      id = R.id.tvMarketCap;
      TextView tvMarketCap = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketCap == null) {
        break missingId;
      }

      id = R.id.tvOpen;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      id = R.id.tvOpenPrice;
      TextView tvOpenPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenPrice == null) {
        break missingId;
      }

      id = R.id.tvPB;
      TextView tvPB = ViewBindings.findChildViewById(rootView, id);
      if (tvPB == null) {
        break missingId;
      }

      id = R.id.tvPE;
      TextView tvPE = ViewBindings.findChildViewById(rootView, id);
      if (tvPE == null) {
        break missingId;
      }

      id = R.id.tvPrevClose;
      TextView tvPrevClose = ViewBindings.findChildViewById(rootView, id);
      if (tvPrevClose == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceChange;
      TextView tvPriceChange = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceChange == null) {
        break missingId;
      }

      id = R.id.tvRealtimeStatus;
      TextView tvRealtimeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRealtimeStatus == null) {
        break missingId;
      }

      id = R.id.tvStockCode;
      TextView tvStockCode = ViewBindings.findChildViewById(rootView, id);
      if (tvStockCode == null) {
        break missingId;
      }

      id = R.id.tvStockName;
      TextView tvStockName = ViewBindings.findChildViewById(rootView, id);
      if (tvStockName == null) {
        break missingId;
      }

      id = R.id.tvTotalVolume;
      TextView tvTotalVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalVolume == null) {
        break missingId;
      }

      id = R.id.tvTurnover;
      TextView tvTurnover = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnover == null) {
        break missingId;
      }

      id = R.id.tvTurnoverRate;
      TextView tvTurnoverRate = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnoverRate == null) {
        break missingId;
      }

      id = R.id.tvVolume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      // Last lookup. Getting past this check means all 50 locals are non-null.
      id = R.id.tvVolumeRatio;
      TextView tvVolumeRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvVolumeRatio == null) {
        break missingId;
      }

      // The cast to LinearLayout is not checked earlier in bind, so any other root type throws
      // ClassCastException here, only after every lookup has succeeded.
      return new ActivityQuoteDetailBinding((LinearLayout) rootView, btn5Day, btnAddWatch, btnBack,
          btnBuy, btnDay, btnFunction, btnMinute, btnMonth, btnMore, btnNext, btnPrev, btnSearch,
          btnSell, btnWeek, chartPager, gridExtendInfo, progressBar, quoteModuleContent,
          quoteModuleTabs, tabCapital, tabDiagnosis, tabFinance, tabHighlights, tabNews,
          tabOrderBook, tabOverview, toolbar, tvAmplitude, tvChange, tvCommissionRatio, tvFiveRange,
          tvHigh, tvLow, tvMAInfo, tvMarketCap, tvOpen, tvOpenPrice, tvPB, tvPE, tvPrevClose,
          tvPrice, tvPriceChange, tvRealtimeStatus, tvStockCode, tvStockName, tvTotalVolume,
          tvTurnover, tvTurnoverRate, tvVolume, tvVolumeRatio);
    }
    // Reached only through a break, since the block's normal end is the return above.
    // getResourceName turns the int id into a readable name in package:type/entry form. For
    // example, a missing btnBack is reported with a name ending in :id/btnBack.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, keeping the @NonNull contract on bind. Both inflate
    // overloads pass this exception on to their callers unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
