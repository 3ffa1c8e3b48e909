/*
 * Describes a stock as it is passed between pages: name, code, market id, pending order price and
 * quantity, and a string map of extra parameters. Constructors give the name, code and market both
 * to the StockInfo parent and to this class's own public fields, and every method here reads only
 * the own fields. Two objects count as equal when code and market match, which isSameStockInfo,
 * equals and hashCode all follow. getDpInfo maps the stock code's prefix to an index stock and
 * caches it. cloneStockInfo, the copy constructor and transfer each copy a different subset of
 * fields.
 */
package com.evtanix.app.event.struct;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.TextUtil;
import unnamed.StockInfoTransfer;
import unnamed.Logger;
import unnamed.NumberStringUtil;
import unnamed.StockInfo;

/**
 * 功能: 栏目跳转使用的股票对象
 * The same stock as StockInfo, which the older pages read: the constructors give its names too.
 */
public class EQBasicStockInfo extends StockInfo implements Serializable, Cloneable  {
	
	/**
	 * Set alongside the values handed to super; later direct writes change only these fields.
	 */
	public String mStockName;
	public String mStockCode;
	/*股票市场id*/
	public String mMarket;
	/*当前委托价格*/
	public String mPrice;
	/*当前委托股数*/
	public int mWTOrderNum;
	
	public String mWtAmount;
	public String mFzAmount;
	/**
	 * Stays 0 unless the int constructor sets it; the market-string constructors leave it
	 * untouched.
	 */
	public int mMarketType = 0;
	public int mStockType = 0;
	/**
	 * Defaults to true, including for objects built by the copy constructor or cloneStockInfo,
	 * since neither copies it.
	 */
	private boolean mJumpNeedMarketId = true;

	public String mStockPingY;//有可能是拼音，也可能是类型

	public static final String PARAMS_KEY_SHOWCODE = "showcode";
	
	// 私有数据成员
	private EQBasicStockInfo marketInfo = null;

	public static final String PARAMS_KEY_STOCK_ATTR = "stockAttr";
	
	/**
	 * 
	 * @Description:传递对应的参数的时候的key
	 */
	public static final String PARAMS_KEY_GNW = "gnw";
	
	public static final String PARAMS_KEY_LOGO_TYPE = "logoType";

	/**
	 * 扩展参数
	 */
	public HashMap<String ,String> mMoreParams;
	
	/**
	 * Leaves every string null, so mStockCode must be assigned before getDpInfo is called.
	 */
	public EQBasicStockInfo(){}
	
	public EQBasicStockInfo(String stockName, String stockCode){
		super(stockName, stockCode);
	    this.mStockName = stockName;
		this.mStockCode = stockCode;
	}
	
	public EQBasicStockInfo(String stockName, String stockCode, String market, String stockPingy){
		super(stockName, stockCode, market);
	    this.mStockName = stockName;
		this.mStockCode = stockCode;
		this.mMarket = market;
		this.mStockPingY = stockPingy;
		
	}
	
	/**
	 * Sets a numeric market type but leaves mMarket null, so isMarketIdValiable is false for this
	 * object until mMarket is assigned.
	 */
	public EQBasicStockInfo(String stockName,String stockCode,int marketType){
		super(stockName, stockCode);
		this.mStockName = stockName;
		this.mStockCode = stockCode;
		this.mMarketType = marketType;
		
	}

	public EQBasicStockInfo(String stockName, String stockCode, String market){
		super(stockName, stockCode, market);
	    this.mStockName = stockName;
		this.mStockCode = stockCode;
		this.mMarket = market;
	}
	
	/**
	 * Copies name, code, price, market and market type only; order quantity, pinyin, stock type
	 * and the amounts keep their defaults. A null info throws at the super call.
	 */
	public EQBasicStockInfo(EQBasicStockInfo info){
		super(info.mStockName, info.mStockCode, info.mMarket);
		this.mStockName = info.mStockName;
		this.mStockCode = info.mStockCode;
		this.mPrice = info.mPrice;
		this.mMarket = info.mMarket;
		this.mMarketType = info.mMarketType;
		if(info.mMoreParams != null){
			// getMoreParams returns the field itself, so both objects share one map and a change
			// made through either is seen by the other.
			this.mMoreParams = info.getMoreParams();
		}
	}

	/**
	 * 功能： 根据股票个股info，创建对应的大盘指数stockinfo
	 * @return EQBasicStockInfo 股票对象
	 */
	public EQBasicStockInfo getDpInfo() {
        // Builds the index once and then returns the same cached object, so a later change to
        // mStockCode does not change the result, and a caller that edits the returned object edits
        // the cache.
        if (marketInfo == null) {
	        marketInfo = new EQBasicStockInfo();
	        // A null mStockCode throws here. Prefixes are tried in order, and "002" must come
	        // before "0": for "002415", "6" and "3" fail, "002" matches and gives 399005 in market
	        // 32, whereas with the "0" test first it would get 399001.
	        if (this.mStockCode.startsWith("6")) {
	            marketInfo.mStockName = "上证指数";
	            marketInfo.mStockCode = "1A0001";
	            marketInfo.mMarket = "16";
				return marketInfo;
	        } else if (this.mStockCode.startsWith("3")) {
	            marketInfo.mStockName = "创业板指";
	            marketInfo.mStockCode = "399006";
	            marketInfo.mMarket = "32";
				return marketInfo;
	        } else if (this.mStockCode.startsWith("002")) {
	            marketInfo.mStockName = "中小板指";
	            marketInfo.mStockCode = "399005";
	            marketInfo.mMarket = "32";
	    		return marketInfo;
	        } else if (this.mStockCode.startsWith("0")) {
	            marketInfo.mStockName = "深证成指";
	            marketInfo.mStockCode = "399001";
	            marketInfo.mMarket = "32";
	    		return marketInfo;
	        }
        } else {
			return marketInfo;
        }
		// Reached only when no prefix matched, for example a code starting with "8"; the cache is
		// cleared so the next call tries again.
		marketInfo = null;
		return null;
	}

	/**
	 * @Description:市场id 是否有效
	 * @return boolean true 可用
	 */
	public boolean isMarketIdValiable(){
		// Rejects null, blank after trimming, and the literal texts "null", "-1" and "--"; the
		// literal comparisons are not trimmed.
		return !(mMarket == null || "".equals(mMarket.trim()) || "null".equals(mMarket) || "-1".equals(mMarket) || "--".equals(mMarket));
	}

	/**
	 * 功能：股票名称是否有效
	 * @return boolean true 可用
	 */
	public boolean isStockNameValiable(){
		// Same rule as the market check, except that "-1" counts as a usable name.
		return !(mStockName == null || "".equals(mStockName.trim())|| "null".equals(mStockName) || "--".equals(mStockName));
	}

	
	/**
	 * 功能：股票代码是否有效
	 * @return boolean true 可用
	 */
	public boolean isStockCodeValiable(){
		return !(mStockCode == null || "".equals(mStockCode.trim())|| "null".equals(mStockCode) || "--".equals(mStockCode));
	}
	
	/**
	 * 功能：现价为空，并且股数大于0，需要去补充
	 * @return boolean true 需要补充
	 */
	public boolean isNeedFillPriceAndOrderNum(){
		// True only when NumberStringUtil.isEmpty judges the price empty and the order quantity is
		// above zero; a quantity of 0 or less always gives false.
		return NumberStringUtil.isEmpty(mPrice) && (mWTOrderNum > 0);
	}
	
	/**
	 * 功能：清除价格和委托股数
	 */
	public void clearPriceAndOrderNumData(){
		mPrice = null;
		mWTOrderNum = 0;
	}
	
	/**
	 * 功能：无法继续扩展的参数，使用hashmap 形式存到 StockInfo 中
	 * 
	 * @param moreParams
	 */
	public void setMoreParams(HashMap<String, String> moreParams){
		// Keeps the caller's map itself, not a copy.
		this.mMoreParams= moreParams;
	}
	/**
	 * 功能：获取扩展参数集合
	 */
	public HashMap<String, String> getMoreParams(){
		return this.mMoreParams;
	}

	/**
	 * 功能: 根据对应的key获取数据
	 * @param key 扩展字段的关键字
	 * @param defaultValue 默认数据
	 */
	public String getMoreParamValue( String key,String defaultValue){
		// Falls back to defaultValue when there is no map, when the key is absent, or when null is
		// stored under it; a stored empty string is returned as it is.
		if(mMoreParams != null){
			String vluek = mMoreParams.get(key);
			if(vluek != null){
				defaultValue = vluek;
			}
		}
		return defaultValue;
	}

	/**
	 * If the parent refuses to clone, the exception is logged and this same instance is returned,
	 * so the result may not be a separate object.
	 */
	@Override
	public Object clone() {
		Object obj = this;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			Logger.logException(e);
		}
		return obj;
	}
	
	/**
	 * 功能：判断股票信息是否相同，是，则true,否则false
	 * 
	 * @param info
	 *            比较的股票
	 * @return boolean true 相同
	 */
	public boolean isSameStockInfo(EQBasicStockInfo info){
		// Same test as equals, but it takes the concrete type and returns false for null;
		// TextUtils.equals treats two nulls as equal.
		return (info != null && TextUtils.equals(mStockCode, info.mStockCode) && TextUtils.equals(mMarket, info.mMarket));
	}
	
	/**
	 * 功能: 返回一个从复制的对象，防止之间的影响。
	 * 
	 * @return EQBasicStockInfo stock info 复制
	 */
	public EQBasicStockInfo cloneStockInfo(){
	    // The new object comes from the no-argument constructor, so only these five own fields
	    // carry over; the extras map, order quantity and jump flag keep their defaults.
	    EQBasicStockInfo cloneStockInfo = new EQBasicStockInfo();
		cloneStockInfo.mStockName = this.mStockName;
		cloneStockInfo.mStockCode = this.mStockCode;
		cloneStockInfo.mPrice = this.mPrice;
		cloneStockInfo.mMarket = this.mMarket;
		cloneStockInfo.mMarketType = this.mMarketType;
		return cloneStockInfo;
	}
	
	@Override
	public String toString() {
		// Missing fields print as the word null, for example "StockName: null StockCode: 300001
		// mMarketid: 32".
		StringBuffer sb = new StringBuffer("StockName: ");
		if(mStockName != null){
			sb.append(mStockName).append(" StockCode: ");
		}else{
			sb.append("null").append(" StockCode: ");
		}
		
		if(mStockCode != null){
			sb.append(mStockCode).append(" mMarketid: ");
		}else{
			sb.append("null").append(" mMarketid: ");
		}
		
		if(mMarket != null){
			sb.append(mMarket);
		}else{
			sb.append("null");
		}

		return sb.toString();
	}


	/**
	 * @Description:跳转时是否需要配置mMarket字段
	 * @return boolean true 跳转配置mMarket
	 */
	public boolean isJumpNeedMarketId() {
		return mJumpNeedMarketId;
	}

	/**
	 * @Description:设置跳转时是否需要配置mMarket字段
	 * @param isNeedMarketId true 需要
	 */
	public void setJumpNeedMarketId(boolean isNeedMarketId) {
		this.mJumpNeedMarketId = isNeedMarketId;
	}


	/**
	 * @Description:根据扩展参数gnw判断
	 */
	public boolean isCWFund() {
		// A missing or null gnw entry reaches TextUtil.isTrue as an empty string.
		String currentGNW = getMoreParamValue(PARAMS_KEY_GNW,"");
		return TextUtil.isTrue(currentGNW);
	}


	/**
	 * 功能：转换为StockInfoTransfer
	 * @param info 股票基础实例
	 * @return StockInfoTransfer
	 */
	public static StockInfoTransfer transfer(EQBasicStockInfo info) {
	    // Copies seven identity fields into the transfer object; price, order quantity, the jump
	    // flag and the extras map are not carried. Null input gives null.
	    if (info == null) {
	    	return null;
		}
		StockInfoTransfer holderTransfer = new StockInfoTransfer();
		holderTransfer.code = info.mStockCode;
		holderTransfer.name = info.mStockName;
		holderTransfer.stockType = info.mStockType;
		holderTransfer.pingY = info.mStockPingY;
		holderTransfer.market = info.mMarket;
		holderTransfer.fzAmount = info.mFzAmount;
		holderTransfer.marketType = info.mMarketType;
		return holderTransfer;
	}

	@Override
	public int hashCode() {
		// Hashes code and market joined as one string, with a null field contributing the text
		// null, so objects that equals accepts always hash alike; code "1" with market "23" and
		// code "12" with market "3" also collide, which equals still separates.
		return (this.mStockCode + this.mMarket).hashCode();
	}
	@Override
	public boolean equals(Object o) {
		// Only EQBasicStockInfo instances, subclasses included, can compare equal; name, price and
		// every other field are ignored.
		if(o instanceof EQBasicStockInfo){
			EQBasicStockInfo compare = (EQBasicStockInfo)o;
			return TextUtils.equals(this.mStockCode, compare.mStockCode)&&TextUtils.equals(this.mMarket, compare.mMarket);
		}
		return false;
	}
}
