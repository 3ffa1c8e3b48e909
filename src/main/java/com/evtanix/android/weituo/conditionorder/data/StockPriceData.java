package com.evtanix.android.weituo.conditionorder.data;

/** The price condition's input (100301): the price, and whether it is reached rising or falling. */
public class StockPriceData {

    private String price;
    private boolean rise = true;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isRise() {
        return rise;
    }

    public void setRise(boolean rise) {
        this.rise = rise;
    }
}
