/*
 * Backs the quick-setting list: each SettingItem's type picks one of three row layouts, and its
 * kind decides what the row shows and does. Switch and tab rows read their state from SpHelper or
 * the runtime curve data, write the user's choice back, and post a fenshi, k-line or danmaku
 * change through BusAnno. Kind-1 forward rows show a stock name resolved from setStockInfo's
 * stock; a tap dismisses the dialog and starts a SettingTask. stockName is cached during binding
 * and read later by click and tab handlers.
 */
package com.evtanix.android.component.fenshitab.quicksetting;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.TechIntroducePage;
import com.evtanix.android.component.fenshitab.danmaku.generated.anno.EventsDefineAsQuickSettingEvent;
import com.evtanix.android.component.fenshitab.danmaku.model.DanmakuSwitchObservable;
import com.evtanix.android.component.fenshitab.fund.analysis.views.FundAnalysisTabBar;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.busannocore.BusAnno;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

import unnamed.ActionRequest;
import unnamed.CurveRuntimeDataStruct;
import unnamed.Intrinsics;
import unnamed.Logger;
import unnamed.QuickSettingDialog;
import unnamed.ResourceUtil;
import unnamed.RuntimeDataManager;
import unnamed.SettingItem;
import unnamed.SettingTask;
import unnamed.SettingsStore;
import unnamed.SpHelper;
import unnamed.Statistics;
import unnamed.ToastUtils;
import unnamed.UiThreadHelper2;

public final class SettingAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final List<SettingItem> settingList;
    private EQBasicStockInfo stockInfo;
    /**
     * Starts as "" and is replaced whenever a kind-1 forward row is bound while stockInfo is set.
     * An empty value triggers the flag in showDiejiaHint and suppresses the toast in saveCurveTab.
     */
    private String stockName;
    /**
     * Selects the fenshi or kxian key prefix, which event kind 5 posts, and how resolveStock
     * treats the stock.
     */
    private final boolean isFenshi;

    private final QuickSettingDialog dialog;
    private final Context context;

    public final Context getContext() {
        return this.context;
    }

    public SettingAdapter(Context context, List<SettingItem> settingList, boolean isFenshi, QuickSettingDialog dialog) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(settingList, "settingList");
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        this.context = context;
        this.settingList = settingList;
        this.isFenshi = isFenshi;
        this.dialog = dialog;
        this.stockName = "";
    }

    public final void setStockInfo(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is the view type that onCreateViewHolder switches on.
        return settingList.get(position).getType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        // Type 2 inflates a switch row, type 3 a tab row, and any other type falls back to a
        // forward row.
        switch (viewType) {
            case 2: {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_switch, viewGroup, false);
                Intrinsics.checkExpressionValueIsNotNull(v, "LayoutInflater.from(view\u2026, false\n                )");
                return new SwitchViewHolder(v);
            }
            case 3: {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tab, viewGroup, false);
                Intrinsics.checkExpressionValueIsNotNull(v, "LayoutInflater.from(view\u2026, false\n                )");
                return new TabViewHolder(v);
            }
            default: {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_forward, viewGroup, false);
                Intrinsics.checkExpressionValueIsNotNull(v, "LayoutInflater.from(view\u2026, false\n                )");
                return new ForwardViewHolder(v);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.settingList.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        SettingItem item = settingList.get(position);
        TextView titleView = holder.getTitleView();
        titleView.setText(item.getTitle());
        titleView.setTextColor(ResourceUtil.getColor(titleView.getContext(), R.color.hxColorWhite));
        if (holder instanceof ForwardViewHolder) {
            if (item.getKind() == 1) {
                TextView forwardView = ((ForwardViewHolder) holder).getForwardTextView();
                // Without stockInfo, the row shows the last cached name, which is "" until a stock
                // has been resolved.
                if (stockInfo != null) {
                    EQBasicStockInfo stock = stockInfo;
                    if (stock == null) {
                        Intrinsics.throwNpe();
                    }
                    EQBasicStockInfo info = 
												SettingsStore.INSTANCE.resolveStock(stock, isFenshi);
                    String mStockName;
										// A missing resolved stock and a null name both become "",
										// so stockName is never null.
										if (info == null || (mStockName = info.mStockName) == null) {
											 mStockName = "";
										}
										this.stockName = mStockName;
                }
                forwardView.setText(stockName);
                forwardView.setTextColor(ResourceUtil.getColor(forwardView.getContext(), R.color.red_ef4035));
            }

            // Every forward row gets a click handler, but onQuickSetItem acts only for kind 1.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onQuickSetItem(item.getKind());
                }
            });
        } else if (holder instanceof SwitchViewHolder) {
            setupSwitchIcon(item, (SwitchViewHolder) holder);
            HXSwitchButtonNew hxsbn = ((SwitchViewHolder) holder).getSwitchButton();
            // The switch shows the stored state before its listener is attached; each later change
            // goes through applySwitch.
            hxsbn.setCheckStatus(isItemChecked(item));
            hxsbn.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
                @Override
                public final void onChanged(HXSwitchButtonNew switchBtn, boolean checked) {
                    applySwitch(item, checked);
                }
            });
        } else if (holder instanceof TabViewHolder) {
            FundAnalysisTabBar bar = ((TabViewHolder) holder).getTabBar();
            adjustWidth(item, (View) bar);
            bar.setBackground();
            Context context = bar.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            bar.setTextSize((float) context.getResources().getDimensionPixelSize(R.dimen.font_13px) * 1.0F);
            // getItemStatus supplies the index shown as selected; a tab click passes the tapped
            // index to applyTabSelection.
            bar.setItems(item.getTabTitles(), getItemStatus(item));
            bar.setOnTabClickListener(new FundAnalysisTabBar.OnTabClickListener() {
                @Override
                public final void onTabSelected(int position, String selected) {
                    applyTabSelection(bar, item, position);
                }
            });
        }
    }

    private final void adjustWidth(SettingItem item, View refView) {
        ViewGroup.LayoutParams lp = refView.getLayoutParams();
        Resources res = this.context.getResources();
        int sizeId = 0;
        // Only kinds 2 and 8 map to a width dimension (margin_160px and margin_278px); every other
        // kind keeps resource id 0.
        switch (item.getKind()) {
            case 2:
                sizeId = R.dimen.margin_160px;
                break;
            case 8:
                sizeId = R.dimen.margin_278px;
                break;
            default:
                break;
        }
        lp.width = res.getDimensionPixelSize(sizeId);
        refView.setLayoutParams(lp);
    }

    private final void setupSwitchIcon(SettingItem item, SwitchViewHolder holder) {
        // Only kind 5 shows the help icon, which opens the matching introduce page when tapped.
        if (item.getKind() == 5) {
            ImageView iv = holder.getIconView();
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(ResourceUtil.getDrawableId(iv.getContext(), R.drawable.icon_jiuzhuan3));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    openIntroducePage(new TechIntroducePage.IntroduceParam(R.layout.page_tech_introduce_jiuzhuan, "func_explain_jiuzhuan"));
                }
            });
        }
    }

    private final void openIntroducePage(TechIntroducePage.IntroduceParam presetPage) {
        // The page parameter travels in an EQGotoParam on the request, and MiddlewareProxy then
        // executes the request.
        ActionRequest action = new ActionRequest(1, 2743);
        action.addParam(new EQGotoParam(0, presetPage));
        MiddlewareProxy.executorAction(action);
    }

    private final void onQuickSetItem(int kind) {
        switch (kind) {
            case 1:
                // Kind 1 acts only when a stock has been set. The hint check runs before the
                // dialog is dismissed and the task starts.
                if (stockInfo != null) {
                    showDiejiaHint();
                    runQuickSetup();
                }
                break;
            default:
                break;
        }
    }

		private final void showDiejiaHint() {
			// When no stock name has been resolved, clears the statistics flag named from
			// getPrefKey: "fenshi_quickset_diejia.jihuo" when isFenshi is true.
			if (TextUtils.isEmpty(stockName)) {
				Statistics.setFlag(getPrefKey() + "_diejia.jihuo", false);
			}
		}

		private final String getPrefKey() {
			// Yields "fenshi_quickset" or "kxian_quickset" depending on isFenshi.
			StringBuilder builder = new StringBuilder();
			builder.append(this.isFenshi ? "fenshi" : "kxian");
			builder.append("_quickset");
			return builder.toString();
		}

		private final void runQuickSetup() {
			// The dialog is dismissed first, then passed to SettingTask with the context, the
			// stock and the mode.
			this.dialog.dismiss();
			Context ctx = this.context;
			EQBasicStockInfo stock = stockInfo;
			// onQuickSetItem calls this only when stockInfo is set, so the null branch does not
			// run from that path.
			if (stock == null) {
				Intrinsics.throwNpe();
			}
			boolean fenshi = isFenshi;
			QuickSettingDialog dialog = this.dialog;
			new SettingTask(ctx, stock, fenshi, dialog).execute();
		}

		private final boolean isItemChecked(SettingItem receiver) {
			// When nothing is stored, kind 5 defaults to off and kinds 6 and 7 default to on. Kind
			// 9 is on only when its stored int is 1, and every other kind reads as off.
			boolean checked = true;
			switch (receiver.getKind()) {
				case 5:
					checked = SpHelper.getBoolean(receiver.getSpName(), receiver.getSpKey(), false);
					break;
				case 6:
				case 7:
					checked = SpHelper.getBoolean(receiver.getSpName(), receiver.getSpKey(), true);
					break;
				case 9:
					// Kind 9 reads fixed keys here, but applySwitch writes to the item's own
					// spName and spKey. The state round-trips only when the item carries these
					// same keys.
					int status = SpHelper.getInt("sp_cfq_setting", "sp_kgap_setting", 0);
					checked = status == 1;
					break;
				default:
					checked = false;
			}
			return checked;
		}

		private final void applySwitch(SettingItem item, boolean checked) {
			int status;
			switch (item.getKind()) {
				// Kind 5 saves the flag, then notifies the fenshi chart with tab 0, or the k-line
				// chart when isFenshi is false.
				case 5:
					SpHelper.putBoolean(item.getSpName(), item.getSpKey(), checked);
					if (isFenshi) {
						postFenshiTechEvent(0);
						break;
					} else {
						postKlineTechEvent();
						break;
					}
				case 6:
					// Kind 6 is not written through SpHelper here; the danmaku observable receives
					// the new state before the event is posted.
					DanmakuSwitchObservable.INSTANCE.configDanmakuSetting(checked);
					postDanmakuEvent(checked);
					break;
				case 7:
					SpHelper.putBoolean(item.getSpName(), item.getSpKey(), checked);
					postKlineTechEvent();
					break;
				case 9:
					// Kind 9 stores the switch as 1 or 0, and isItemChecked compares against 1.
					status = checked ? 1 : 0;
					SpHelper.putInt(item.getSpName(), item.getSpKey(), status);
					postKlineTechEvent();
					break;
				default:
					break;
			}
		}

		private final int getItemStatus(SettingItem receiver) {
			int num = 0;
			switch (receiver.getKind()) {
				// Kind 2's selected tab is the stored index, or 0 when nothing is stored.
				case 2:
					num = SpHelper.getInt(receiver.getSpName(), receiver.getSpKey(), 0);
					break;
				case 8:
					RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
					Intrinsics.checkExpressionValueIsNotNull(manager, "MiddlewareProxy.getmRuntimeDataManager()");
					CurveRuntimeDataStruct curve = manager.getCurveRuntimeDataStruct();
					Intrinsics.checkExpressionValueIsNotNull(curve, "MiddlewareProxy.getmRunt\u2026().curveRuntimeDataStruct");
					// Tab type 10 shows as index 0 and any other value as index 1, matching the
					// mapping in saveCurveTab.
					num = curve.getTabType() != 10 ? 1 : 0;
					break;
				default:

			}
			return num;
		}

		private final void applyTabSelection(FundAnalysisTabBar bar, SettingItem item, int pos) {
			switch (item.getKind()) {
				case 2:
					// Kind 2 stores the tapped index as is and notifies the fenshi chart with tab
					// 2.
					SpHelper.putInt(item.getSpName(), item.getSpKey(), pos);
					postFenshiTechEvent(2);
					break;
				case 8:
					saveCurveTab(bar, pos);
					postKlineTechEvent();
					break;
				default:
					break;
			}
		}

		private final void saveCurveTab(FundAnalysisTabBar bar, int pos) {
			// The stored value is read before it is overwritten below, so the toast compares
			// against the previous choice. It shows when a stock name is known, the previous value
			// was 10 and any index other than 0 is tapped.
			int status = SpHelper.getInt("sp_cfq_setting", "sp_key_cfq_setting", 0);
			if (!TextUtils.isEmpty(stockName) && status == 10) {
				int i = 0;
				if (pos != i) {
					showTabToast();
				}
			}
			if (MiddlewareProxy.getmRuntimeDataManager() != null) {
				// Index 0 maps to 10 and any other index to 0, so tapping index 1 stores 0. The
				// runtime data and the preference are written together so they agree, and nothing
				// is written when the runtime manager is null.
				int value = pos == 0 ? 10 : 0;
				RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
				Intrinsics.checkExpressionValueIsNotNull(manager, "MiddlewareProxy.getmRuntimeDataManager()");
				CurveRuntimeDataStruct curve = manager.getCurveRuntimeDataStruct();
				Intrinsics.checkExpressionValueIsNotNull(curve, "curveRuntimeDataStruct");
				curve.setTabType(value);
				SpHelper.putInt("sp_cfq_setting", "sp_key_cfq_setting", value);
			}
		}

		private final void showTabToast() {
			// The toast is posted to the UI thread through UiThreadHelper2 rather than shown
			// directly.
			UiThreadHelper2.post(new Runnable() {
				@Override
				public final void run() {
					ToastUtils.show(getContext(), getContext().getResources().getString(R.string.tech_cfq_tip), 0, 80, 0, 700);
				}
			});
		}

		private final void postDanmakuEvent(boolean checked) {
			String eventType = "EventBus";
			String logMsg = "EventBus: SettingAdapter postDanmakuEventBus";
			Logger.log(eventType, logMsg);
			// Each post method logs with "EventBus" and then posts on its own BusAnno channel;
			// this one carries the switch state.
			BusAnno.Companion.get().by(EventsDefineAsQuickSettingEvent.class).onDanmakuChange().post(checked);
		}

		private final void postFenshiTechEvent(int tab) {
			String eventType = "EventBus";
			String logMsg = "EventBus: SettingAdapter postFenshiTechSetting";
			Logger.log(eventType, logMsg);
			// Carries the tab value: 0 from the kind-5 switch and 2 from the kind-2 tab.
			BusAnno.Companion.get().by(EventsDefineAsQuickSettingEvent.class).onFenshiTechSettingChange().post(tab);
		}

		private final void postKlineTechEvent() {
			String eventType = "EventBus";
			String logMsg = "EventBus: SettingAdapter postKlineTechSetting";
			Logger.log(eventType, logMsg);
			// Always carries true, so the k-line listener learns only that some setting changed.
			BusAnno.Companion.get().by(EventsDefineAsQuickSettingEvent.class).onKlineTechSettingChange().post(true);
		}

}
