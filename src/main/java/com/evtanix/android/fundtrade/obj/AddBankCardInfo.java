/*
 * Carries a bank card's bank name, code, branch, capital method and class name between Android
 * components by way of a Parcel. writeToParcel writes the five strings in one fixed order, and
 * CREATOR.createFromParcel reads them back in that same order into a new instance. Adding,
 * removing or reordering a field therefore means changing both methods together, or values land in
 * the wrong fields.
 */
package com.evtanix.android.fundtrade.obj;

public class AddBankCardInfo implements android.os.Parcelable {
    private java.lang.String bankName;
    private java.lang.String bankCode;
    private java.lang.String branchBank;
    private java.lang.String capitalMethod;
    private java.lang.String className;
    public java.lang.String getBankCode() { return bankCode; }
    public java.lang.String getBankName() { return bankName; }
    public java.lang.String getBranchBank() { return branchBank; }
    public java.lang.String getCapitalMethod() { return capitalMethod; }
    public java.lang.String getClassName() { return className; }
    public void setBankCode(java.lang.String bankCode) { this.bankCode = bankCode; }
    public void setBankName(java.lang.String bankName) { this.bankName = bankName; }
    public void setBranchBank(java.lang.String branchBank) { this.branchBank = branchBank; }
    public void setCapitalMethod(java.lang.String capitalMethod) { this.capitalMethod = capitalMethod; }
    public void setClassName(java.lang.String className) { this.className = className; }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString gives null back, so any field may be
        // unset when the card is sent.
        dest.writeString(bankName);
        dest.writeString(bankCode);
        dest.writeString(branchBank);
        dest.writeString(capitalMethod);
        dest.writeString(className);
    }

    public static final Creator<AddBankCardInfo> CREATOR = new Creator<AddBankCardInfo>() {
        @Override
        public AddBankCardInfo createFromParcel(android.os.Parcel source) {
            AddBankCardInfo value = new AddBankCardInfo();
            value.bankName = source.readString();
            value.bankCode = source.readString();
            value.branchBank = source.readString();
            value.capitalMethod = source.readString();
            value.className = source.readString();
            return value;
        }

        @Override
        public AddBankCardInfo[] newArray(int size) {
            // Used when an array of cards is read; every slot starts as null until the framework
            // fills it.
            return new AddBankCardInfo[size];
        }
    };
}
