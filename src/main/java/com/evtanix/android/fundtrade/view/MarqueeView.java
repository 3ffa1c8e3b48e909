package com.evtanix.android.fundtrade.view;

public class MarqueeView extends android.view.View {
    private int textSize;
    private int speed;
    private java.lang.String text;
    public void requestFocus() { }
    public void setSpeed(int speed) { this.speed = speed; }
    public void setText(java.lang.String text) { this.text = text; }
    public void setTextSize(float arg0) { }
    public void setTextSize(int textSize) { this.textSize = textSize; }
}
