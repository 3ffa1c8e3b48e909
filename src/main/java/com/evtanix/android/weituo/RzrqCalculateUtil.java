/*
 * Totals three figures for a batch of refreshed quotes against the full holding list: today's
 * profit, holding profit and, when asked, total cost in RMB terms. For each refreshed code that
 * passes isValidCode, every matching holding has its cost and quantity parsed into the model's
 * calc fields and is converted with rate info found from the cost's money unit. If that holding is
 * in RMB and marked as supporting calculation, it gets its market value updated and its profit
 * figures written back onto the model. Codes with no holding but with a deal record today add only
 * a deal-based profit.
 */
package com.evtanix.android.weituo;

import android.text.TextUtils;

import com.evtanix.plugininterface.ChiCangYingKuiResult;
import com.evtanix.plugininterface.DRCJModel;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.ListUtils;

public class RzrqCalculateUtil extends WeiTuoCalculateUtil {

    /**
     * 计算今日盈亏
     * 
     * @param realStockCodes
     *            需要更新的股票的代码
     * @param costPrices
     *            需要更新的股票的成本价
     * @param shizhijias
     *            需要更新的股票的市值
     * @param stockListModelList
     *            完整的持仓数据
     * @param drcjModelVector
     *            当日成交数据
     * @param realLength
     *            需要更新的股票集合的长度
     * @param calRatio
     *            是否计算总成本
     * @return ChiCangYingKuiResult -- 包括当日盈亏， 持仓盈亏， 总成本， 更新数据是否成功
     */
    public ChiCangYingKuiResult calculateHoldingProfit(String[] realStockCodes, String[] costPrices,
            String[] shizhijias, List<StockListModel> stockListModelList,
            Vector<DRCJModel> drcjModelVector, int realLength, boolean calRatio) {
        ChiCangYingKuiResult chiCangYingKuiResult = null;// 返回值
        boolean result = false;// 更新是否成功
        double dryk = 0;// 当日盈亏
        double chicangyk = 0;// 持仓盈亏
        double totalChenben = 0;// 总成本

        // When realLength is not positive or this guard on the inputs fails, zeros are returned
        // marked as a successful update, while mismatched array lengths or a list with no cost at
        // all return zeros marked as failed.
        if (realLength > 0 && ListUtils.allNotNull(new Object[]{realStockCodes, costPrices, shizhijias, stockListModelList})) {
            if (!ListUtils.checkArrayLength(realLength, new String[][]{realStockCodes, costPrices, shizhijias})) {
                // 数组越界.
                return new ChiCangYingKuiResult(0, 0, 0, false);
            }

            // Checked once for the whole list: if not one holding has cost text the batch fails,
            // but an empty list passes.
            if (!hasCostPrice(stockListModelList)) {
                return new ChiCangYingKuiResult(0, 0, 0, false);
            }

            if (ListUtils.checkArrayLength(realLength, new String[][]{realStockCodes, costPrices, shizhijias})) {
                // Index i ties the three arrays together: realStockCodes[i], costPrices[i] and
                // shizhijias[i] describe the same quote.
                for (int i = 0; i < realLength; i++) {
                    String stockCode = realStockCodes[i];
                    if (!isValidCode(stockCode)) {
                        continue;
                    }
                    // One code can match several holdings, and each is processed on its own.
                    ArrayList<StockListModel> stockList = findStocksByCode(stockCode, stockListModelList);
                    // 持仓过有该标的
                    if (!stockList.isEmpty()) {
                        for (StockListModel model : stockList) {
                            String chenben = model.chenben;// 成本
                            int surportcal = model.surportcal;// 是否支持计算盈亏
                            // Holdings without cost text add nothing to any total.
                            if (chenben != null) {
                                // 计算成本
                                model.calChenben = parseDouble(removeMoneyUnit(chenben));
                                model.calChicang = parseHolding(model.chicang);
                                double price2rmb = 1.0;// 汇率
                                double priceRate = 1.0;// 转义倍数
                                String bizcode = "";// 代表货币
                                String moneyType = getMoneyType(chenben);// 货币单位
                                // Without rate info the defaults stand: a rate of 1.0, a
                                // multiplier of 1.0 and an empty bizcode.
                                WeiTuoCalculateUtil.RateInfo rateInfo = getRateInfoByMoneyType(moneyType);
                                if (rateInfo != null) {
                                    price2rmb = rateInfo.price2rmb;
                                    priceRate = rateInfo.priceRate;
                                    bizcode = rateInfo.bizcode;
                                }
                                // 计算成本
                                if (calRatio) {
                                    // Total cost is added before the currency and support checks,
                                    // so non-RMB holdings still count here after conversion; for
                                    // example calChenben 10.5, calChicang 200 and price2rmb 1.0
                                    // give 2100, and a negative product is left out.
                                    double db1 = model.calChenben * model.calChicang * price2rmb;
                                    if (db1 >= 0) {
                                        totalChenben = totalChenben + db1;
                                    }
                                }
                                if (!"RMB".equals(moneyType)) {
                                    // 不支持计算盈亏的币种,跳过
                                    continue;
                                }
                                if (surportcal != 1) {
                                    // 不支持计算盈亏,跳过
                                    continue;
                                }

                                double cb = parseDouble(costPrices[i]);// 最新一次的成本
                                double sz = parseDouble(shizhijias[i]);// 市值
                                // This break leaves the loop over this code's holdings, so its
                                // later holdings are skipped too, while the outer loop goes on to
                                // the next code.
                                if (cb == 0) {
                                    // 成本为零点问题,该处特殊处理.
                                    break;
                                }

                                // A zero market value falls back to the parsed cost before it is
                                // passed to calculateProfit.
                                if (sz == 0) {
                                    sz = model.calChenben;
                                }
                                // 计算市值
                                model.calOldshizhi = parseDouble(removeMoneyUnit(model.oldshizhi));
                                model.calOldshijia = parseDouble(removeMoneyUnit(model.oldshijia));
                                model.calOldyingkui = parseDouble(removeMoneyUnit(model.oldyingkui));
                                model.calShizhi = parseDouble(removeMoneyUnit(model.shizhi));
                                result = updateShizhi(model, cb, bizcode, price2rmb);
                                // calShizhi is read again from model.shizhi after updateShizhi, so
                                // the daily difference uses the value as it stands after that
                                // call.
                                model.calShizhi = parseDouble(removeMoneyUnit(model.shizhi));

                                // 计算当日盈亏
                                if (result) {
                                    double sub = subtract(model.calShizhi, model.calOldshizhi);
                                    // 计算当日盈亏时换汇
                                    if (sub != 0) {
                                        // The difference is scaled by price2rmb before it joins
                                        // the day total, and a zero difference is skipped.
                                        dryk = dryk + sub * price2rmb;
                                    }
                                    // 计算持仓盈亏
                                    double loss = calculateProfit(model, drcjModelVector, sz, price2rmb, priceRate);
                                    // Besides adding to the holding total, the loss is stored
                                    // formatted on the model along with its ratio against
                                    // model.zrzc.
                                    model.setDryk(formatValue(loss));
                                    model.setDrykBi(calculateRatio(model.zrzc, loss));
                                    chicangyk = chicangyk + loss;
                                }
                            }
                        }
                    } else {
                        // A code missing from the holdings still counts when it traded today,
                        // using the refreshed market value from shizhijias[i].
                        if (hasDealRecord(stockCode, drcjModelVector)) {
                            double sz = parseDouble(shizhijias[i]);
                            double price2rmb = 1.0;// 汇率
                            double priceRate = 1.0;// 转义倍数
                            // Here the rate is looked up from the value's text rather than from a
                            // money unit, and no bizcode is taken.
                            WeiTuoCalculateUtil.RateInfo rateInfo = getRateInfoByPrice(String.valueOf(sz));
                            if (rateInfo != null) {
                                price2rmb = rateInfo.price2rmb;
                                priceRate = rateInfo.priceRate;
                            }
                            // A zero market value adds nothing to the holding total.
                            if (sz != 0) {
                                double loss = calculateDealProfit(stockCode, drcjModelVector, String.valueOf(sz), price2rmb, priceRate);
                                chicangyk = chicangyk + loss;
                            }
                        }
                    }
                }
                // 返回结果
                chiCangYingKuiResult = new ChiCangYingKuiResult(dryk, chicangyk, totalChenben, true);
            } else {
                // 数组的长度出现问题
                chiCangYingKuiResult = new ChiCangYingKuiResult(0, 0, 0, false);
            }
        } else {
            // 传入的持仓为0，或者stockCodes为空,且计算结果显示更新成功
            chiCangYingKuiResult = new ChiCangYingKuiResult(0, 0, 0, true);
        }
        return chiCangYingKuiResult;
    }

    /**
     * 判断持仓列表有没有成本
     */
    private boolean hasCostPrice(List<StockListModel> allStocks) {
        // TextUtils.isEmpty counts both null and "" as empty, so two holdings with null and ""
        // cost give false, while a null or empty list gives true.
        if (allStocks != null && allStocks.size() > 0) {
            for (int i = 0; i < allStocks.size(); i++) {
                if (!TextUtils.isEmpty(allStocks.get(i).chenben)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
