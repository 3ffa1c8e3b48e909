/*
 * Turns the trade screen layout into one object whose final fields hold its 39 required child
 * views plus the root, so screen code can use them without repeated id lookups. Both inflate
 * overloads inflate R.layout.activity_trade, optionally add the result to a parent, and pass the
 * root to bind. bind looks the ids up in a fixed order. It either builds the instance through the
 * private constructor or throws on the first id it cannot find. Nothing is mutated after
 * construction, so an instance is complete from the moment it exists.
 */
package com.evtanix.restore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
 * Implements ViewBinding so generic code can reach the root through getRoot. Instances come only
 * from bind, called directly or through inflate, because the constructor is private.
 */
public final class ActivityTradeBinding implements ViewBinding {
  /**
   * Holds the view handed to bind, cast to LinearLayout. A root of any other type makes bind throw
   * ClassCastException before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below holds the view found under the id of the same name, with the type bind
   * looked it up as. None is null, because bind throws rather than construct with a missing view.
   */
  @NonNull
  public final TextView btnCancelOrder;

  @NonNull
  public final TextView btnConditionOrder;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final TextView btnSubmitBuy;

  @NonNull
  public final TextView btnSubmitSell;

  @NonNull
  public final TextView btnTabOrders;

  @NonNull
  public final TextView btnTabPositions;

  @NonNull
  public final TextView btnTabTrades;

  /**
   * The three divider fields are typed as plain View, so a view of any class at those ids
   * satisfies the lookup.
   */
  @NonNull
  public final View dividerColumn1;

  @NonNull
  public final View dividerColumn2;

  @NonNull
  public final View dividerColumn3;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final RecyclerView listRecords;

  @NonNull
  public final LinearLayout orderActionBar;

  @NonNull
  public final LinearLayout positionSummaryContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout sectionTabs;

  @NonNull
  public final LinearLayout syncStatusContainer;

  @NonNull
  public final LinearLayout tableHeader;

  @NonNull
  public final TextView textAvailable;

  @NonNull
  public final TextView textBalance;

  @NonNull
  public final TextView textBrokerLoginState;

  /**
   * textColumn1 to textColumn4 are four separate ids, each checked on its own, so removing any one
   * of them from the layout makes bind fail even if the other three exist.
   */
  @NonNull
  public final TextView textColumn1;

  @NonNull
  public final TextView textColumn2;

  @NonNull
  public final TextView textColumn3;

  @NonNull
  public final TextView textColumn4;

  @NonNull
  public final TextView textDataState;

  @NonNull
  public final TextView textDayProfit;

  @NonNull
  public final TextView textFrozen;

  @NonNull
  public final TextView textFundMarketValue;

  @NonNull
  public final TextView textRealBalance;

  @NonNull
  public final TextView textSectionMeta;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textStockMarketValue;

  @NonNull
  public final TextView textTotalAssets;

  @NonNull
  public final TextView textTotalProfit;

  @NonNull
  public final TextView textUpdatedAt;

  @NonNull
  public final TextView textWithdrawable;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only stores references and checks nothing. It relies on bind to pass non-null views in the
   * argument order that matches this parameter list.
   */
  private ActivityTradeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancelOrder,
      @NonNull TextView btnConditionOrder, @NonNull ImageButton btnRefresh,
      @NonNull TextView btnSubmitBuy, @NonNull TextView btnSubmitSell,
      @NonNull TextView btnTabOrders, @NonNull TextView btnTabPositions,
      @NonNull TextView btnTabTrades, @NonNull View dividerColumn1, @NonNull View dividerColumn2,
      @NonNull View dividerColumn3, @NonNull LinearLayout emptyStateContainer,
      @NonNull RecyclerView listRecords, @NonNull LinearLayout orderActionBar,
      @NonNull LinearLayout positionSummaryContainer, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout sectionTabs, @NonNull LinearLayout syncStatusContainer,
      @NonNull LinearLayout tableHeader, @NonNull TextView textAvailable,
      @NonNull TextView textBalance, @NonNull TextView textBrokerLoginState,
      @NonNull TextView textColumn1, @NonNull TextView textColumn2, @NonNull TextView textColumn3,
      @NonNull TextView textColumn4, @NonNull TextView textDataState,
      @NonNull TextView textDayProfit, @NonNull TextView textFrozen,
      @NonNull TextView textFundMarketValue, @NonNull TextView textRealBalance,
      @NonNull TextView textSectionMeta, @NonNull TextView textStatus,
      @NonNull TextView textStockMarketValue, @NonNull TextView textTotalAssets,
      @NonNull TextView textTotalProfit, @NonNull TextView textUpdatedAt,
      @NonNull TextView textWithdrawable, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnCancelOrder = btnCancelOrder;
    this.btnConditionOrder = btnConditionOrder;
    this.btnRefresh = btnRefresh;
    this.btnSubmitBuy = btnSubmitBuy;
    this.btnSubmitSell = btnSubmitSell;
    this.btnTabOrders = btnTabOrders;
    this.btnTabPositions = btnTabPositions;
    this.btnTabTrades = btnTabTrades;
    this.dividerColumn1 = dividerColumn1;
    this.dividerColumn2 = dividerColumn2;
    this.dividerColumn3 = dividerColumn3;
    this.emptyStateContainer = emptyStateContainer;
    this.listRecords = listRecords;
    this.orderActionBar = orderActionBar;
    this.positionSummaryContainer = positionSummaryContainer;
    this.progressBar = progressBar;
    this.sectionTabs = sectionTabs;
    this.syncStatusContainer = syncStatusContainer;
    this.tableHeader = tableHeader;
    this.textAvailable = textAvailable;
    this.textBalance = textBalance;
    this.textBrokerLoginState = textBrokerLoginState;
    this.textColumn1 = textColumn1;
    this.textColumn2 = textColumn2;
    this.textColumn3 = textColumn3;
    this.textColumn4 = textColumn4;
    this.textDataState = textDataState;
    this.textDayProfit = textDayProfit;
    this.textFrozen = textFrozen;
    this.textFundMarketValue = textFundMarketValue;
    this.textRealBalance = textRealBalance;
    this.textSectionMeta = textSectionMeta;
    this.textStatus = textStatus;
    this.textStockMarketValue = textStockMarketValue;
    this.textTotalAssets = textTotalAssets;
    this.textTotalProfit = textTotalProfit;
    this.textUpdatedAt = textUpdatedAt;
    this.textWithdrawable = textWithdrawable;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same LinearLayout that was given to bind; placing it in a window or dialog is what
   * shows every bound view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * parent. The caller must place it, for example through setContentView(getRoot()).
   */
  @NonNull
  public static ActivityTradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because it is dereferenced
   * for addView. A null parent with false is allowed and behaves like the one-argument overload.
   */
  @NonNull
  public static ActivityTradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the new layout root rather than parent; parent,
    // when given, only supplies layout params. Attaching during inflation would hand bind the
    // parent instead of the layout's root.
    View root = inflater.inflate(R.layout.activity_trade, parent, false);
    // Adding after inflation, with the layout params already set, places the view in parent while
    // keeping the layout's own root in hand for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException when any required id is absent, and ClassCastException when the
   * root is not a LinearLayout. A view that has the right id but a different class also fails, at
   * the assignment to the typed local.
   */
  @NonNull
  public static ActivityTradeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before every lookup so that after a break it still holds the id that
      // failed. Checks run in field order, so if both textStatus and toolbar are missing, the
      // message names textStatus.
      id = R.id.btnCancelOrder;
      // ViewBindings.findChildViewById searches the views beneath rootView and returns null when
      // the id is absent; that null is what triggers the break below.
      TextView btnCancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelOrder == null) {
        break missingId;
      }

      id = R.id.btnConditionOrder;
      TextView btnConditionOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnConditionOrder == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnSubmitBuy;
      TextView btnSubmitBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitBuy == null) {
        break missingId;
      }

      id = R.id.btnSubmitSell;
      TextView btnSubmitSell = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitSell == null) {
        break missingId;
      }

      id = R.id.btnTabOrders;
      TextView btnTabOrders = ViewBindings.findChildViewById(rootView, id);
      if (btnTabOrders == null) {
        break missingId;
      }

      id = R.id.btnTabPositions;
      TextView btnTabPositions = ViewBindings.findChildViewById(rootView, id);
      if (btnTabPositions == null) {
        break missingId;
      }

      id = R.id.btnTabTrades;
      TextView btnTabTrades = ViewBindings.findChildViewById(rootView, id);
      if (btnTabTrades == null) {
        break missingId;
      }

      id = R.id.dividerColumn1;
      View dividerColumn1 = ViewBindings.findChildViewById(rootView, id);
      if (dividerColumn1 == null) {
        break missingId;
      }

      id = R.id.dividerColumn2;
      View dividerColumn2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerColumn2 == null) {
        break missingId;
      }

      id = R.id.dividerColumn3;
      View dividerColumn3 = ViewBindings.findChildViewById(rootView, id);
      if (dividerColumn3 == null) {
        break missingId;
      }

      id = R.id.emptyStateContainer;
      LinearLayout emptyStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateContainer == null) {
        break missingId;
      }

      id = R.id.listRecords;
      RecyclerView listRecords = ViewBindings.findChildViewById(rootView, id);
      if (listRecords == null) {
        break missingId;
      }

      id = R.id.orderActionBar;
      LinearLayout orderActionBar = ViewBindings.findChildViewById(rootView, id);
      if (orderActionBar == null) {
        break missingId;
      }

      id = R.id.positionSummaryContainer;
      LinearLayout positionSummaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (positionSummaryContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sectionTabs;
      LinearLayout sectionTabs = ViewBindings.findChildViewById(rootView, id);
      if (sectionTabs == null) {
        break missingId;
      }

      id = R.id.syncStatusContainer;
      LinearLayout syncStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (syncStatusContainer == null) {
        break missingId;
      }

      id = R.id.tableHeader;
      LinearLayout tableHeader = ViewBindings.findChildViewById(rootView, id);
      if (tableHeader == null) {
        break missingId;
      }

      id = R.id.textAvailable;
      TextView textAvailable = ViewBindings.findChildViewById(rootView, id);
      if (textAvailable == null) {
        break missingId;
      }

      id = R.id.textBalance;
      TextView textBalance = ViewBindings.findChildViewById(rootView, id);
      if (textBalance == null) {
        break missingId;
      }

      id = R.id.textBrokerLoginState;
      TextView textBrokerLoginState = ViewBindings.findChildViewById(rootView, id);
      if (textBrokerLoginState == null) {
        break missingId;
      }

      id = R.id.textColumn1;
      TextView textColumn1 = ViewBindings.findChildViewById(rootView, id);
      if (textColumn1 == null) {
        break missingId;
      }

      id = R.id.textColumn2;
      TextView textColumn2 = ViewBindings.findChildViewById(rootView, id);
      if (textColumn2 == null) {
        break missingId;
      }

      id = R.id.textColumn3;
      TextView textColumn3 = ViewBindings.findChildViewById(rootView, id);
      if (textColumn3 == null) {
        break missingId;
      }

      id = R.id.textColumn4;
      TextView textColumn4 = ViewBindings.findChildViewById(rootView, id);
      if (textColumn4 == null) {
        break missingId;
      }

      id = R.id.textDataState;
      TextView textDataState = ViewBindings.findChildViewById(rootView, id);
      if (textDataState == null) {
        break missingId;
      }

      id = R.id.textDayProfit;
      TextView textDayProfit = ViewBindings.findChildViewById(rootView, id);
      if (textDayProfit == null) {
        break missingId;
      }

      id = R.id.textFrozen;
      TextView textFrozen = ViewBindings.findChildViewById(rootView, id);
      if (textFrozen == null) {
        break missingId;
      }

      id = R.id.textFundMarketValue;
      TextView textFundMarketValue = ViewBindings.findChildViewById(rootView, id);
      if (textFundMarketValue == null) {
        break missingId;
      }

      id = R.id.textRealBalance;
      TextView textRealBalance = ViewBindings.findChildViewById(rootView, id);
      if (textRealBalance == null) {
        break missingId;
      }

      id = R.id.textSectionMeta;
      TextView textSectionMeta = ViewBindings.findChildViewById(rootView, id);
      if (textSectionMeta == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.textStockMarketValue;
      TextView textStockMarketValue = ViewBindings.findChildViewById(rootView, id);
      if (textStockMarketValue == null) {
        break missingId;
      }

      id = R.id.textTotalAssets;
      TextView textTotalAssets = ViewBindings.findChildViewById(rootView, id);
      if (textTotalAssets == null) {
        break missingId;
      }

      id = R.id.textTotalProfit;
      TextView textTotalProfit = ViewBindings.findChildViewById(rootView, id);
      if (textTotalProfit == null) {
        break missingId;
      }

      id = R.id.textUpdatedAt;
      TextView textUpdatedAt = ViewBindings.findChildViewById(rootView, id);
      if (textUpdatedAt == null) {
        break missingId;
      }

      id = R.id.textWithdrawable;
      TextView textWithdrawable = ViewBindings.findChildViewById(rootView, id);
      if (textWithdrawable == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all 39 lookups succeeded. The argument order must match the
      // constructor's parameter order exactly, because many adjacent parameters share a type and a
      // swap would still compile.
      return new ActivityTradeBinding((LinearLayout) rootView, btnCancelOrder, btnConditionOrder,
          btnRefresh, btnSubmitBuy, btnSubmitSell, btnTabOrders, btnTabPositions, btnTabTrades,
          dividerColumn1, dividerColumn2, dividerColumn3, emptyStateContainer, listRecords,
          orderActionBar, positionSummaryContainer, progressBar, sectionTabs, syncStatusContainer,
          tableHeader, textAvailable, textBalance, textBrokerLoginState, textColumn1, textColumn2,
          textColumn3, textColumn4, textDataState, textDayProfit, textFrozen, textFundMarketValue,
          textRealBalance, textSectionMeta, textStatus, textStockMarketValue, textTotalAssets,
          textTotalProfit, textUpdatedAt, textWithdrawable, toolbar);
    }
    // getResourceName turns the numeric id into its full name, of the form package:id/entry, for
    // example com.evtanix.restore:id/toolbar, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
