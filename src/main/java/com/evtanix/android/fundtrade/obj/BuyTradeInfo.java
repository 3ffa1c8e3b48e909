/*
 * Holds the result of a fund trade, such as the serial number, fund, fee, messages and title, and
 * passes it between Android components as a Parcelable. writeToParcel flattens the fields into a
 * Parcel in a fixed sequence. CREATOR rebuilds a new instance by reading that same sequence back
 * through the setters, so the two lists must stay aligned entry for entry.
 */
package com.evtanix.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyTradeInfo implements Parcelable{
	
	private String appSheetSerialNo;
	public String getAppSheetSerialNo() {
		return appSheetSerialNo;
	}
	public void setAppSheetSerialNo(String appSheetSerialNo) {
		this.appSheetSerialNo = appSheetSerialNo;
	}
	/**
	 * Kept as a boxed Integer, so it is null until set. writeToParcel unboxes it, and a null here
	 * makes that call throw NullPointerException.
	 */
	private Integer position;
	public Integer getPosition() {
		return position;
	}
	public void setPosition(Integer position) {
		this.position = position;
	}
	private String fundCode;//基金代码
	public String getFundCode() {
		return fundCode;
	}
	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}
	private String tradeCode;//单据类型
	public String getTradeCode() {
		return tradeCode;
	}
	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}
	
	private double tradeFee;//总费用
	public double getTradeFee() {
		return tradeFee;
	}
	public void setTradeFee(double tradeFee) {
		this.tradeFee = tradeFee;
	}
	private String tradeInfo;//基金列表信息字符串
	public String getTradeInfo() {
		return tradeInfo;
	}
	public void setTradeInfo(String tradeInfo) {
		this.tradeInfo = tradeInfo;
	}
	private String tradeMessage;//提示信息，一般显示成功
	public String getTradeMessage() {
		return tradeMessage;
	}
	public void setTradeMessage(String tradeMessage) {
		this.tradeMessage = tradeMessage;
	}
	private String fundName;//基金名称
	public String getFundName() {
		return fundName;
	}
	public void setFundName(String fundName) {
		this.fundName = fundName;
	}
	private String title;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Lives only in memory: writeToParcel and CREATOR skip it, so an instance rebuilt from a
	 * Parcel has it null.
	 */
	private String isTradeSuccess;

	public String getIsTradeSuccess() {
		return isTradeSuccess;
	}

	public void setIsTradeSuccess(String isTradeSuccess) {
		this.isTradeSuccess = isTradeSuccess;
	}

	/**
	   * 内容接口描述，说明返回Parcelable对象的内容描述，
	   * 基本上所有的情况都返回0。只有当前对象中存在文件描述符时，
	   * 此方法返回1。一般不处理注释位可以直接返回0即可。
	   */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	   * 你真正执行分包的功能的位置，该功能将被存储起来，
	   * 然后在需要还原原来对象的时候拿出来使用，读包和
	   * 写包的顺序必须一致否则会出现数据异常。
	   */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appSheetSerialNo);
		dest.writeString(tradeMessage);
		// writeInt takes a primitive, so position is auto-unboxed here and must already be set;
		// the matching readInt sits in the same third slot of createFromParcel.
		dest.writeInt(position);
		dest.writeString(fundCode);
		dest.writeString(tradeCode);
		dest.writeDouble(tradeFee);
		dest.writeString(tradeInfo);
		dest.writeString(fundName);
		dest.writeString(title);
		
	}
	
	/**
	   * 这个属性是静态，而且不能为空，而且属性名字必须是CREATOR否则的话会运行时错误。
	   * 这个函数包含了一个规范，实现从在序列化容器中读取字节流的实例。 
	   * 一般的我们只需要先读包然后再存到我们实例中然后返回就可以了，
	   * 注意包的读取必须遵循分包的顺序，哪个先哪个后。
	   */
	public static final Parcelable.Creator<BuyTradeInfo> CREATOR  
		= new Parcelable.Creator<BuyTradeInfo>() {
		public BuyTradeInfo createFromParcel(Parcel in) {
			// A fresh object is filled through the setters in write order. tradeMessage is read
			// second, not next to the other display strings, because that is where writeToParcel
			// put it.
			BuyTradeInfo buyTradeInfo=new BuyTradeInfo();
			buyTradeInfo.setAppSheetSerialNo(in.readString());
			buyTradeInfo.setTradeMessage(in.readString());
			// readInt's result is autoboxed into the Integer field, so a rebuilt object always has
			// a non-null position even though the field allows null.
			buyTradeInfo.setPosition(in.readInt());
			buyTradeInfo.setFundCode(in.readString());
			buyTradeInfo.setTradeCode(in.readString());
			buyTradeInfo.setTradeFee(in.readDouble());
			buyTradeInfo.setTradeInfo(in.readString());
			buyTradeInfo.setFundName(in.readString());
			buyTradeInfo.setTitle(in.readString());
			return buyTradeInfo;
		}
		// Required by the Parcelable contract for typed arrays; it returns an array of nulls of
		// the requested length.
		public BuyTradeInfo[] newArray(int size) {
			return new BuyTradeInfo[size];
		}
	};
}
