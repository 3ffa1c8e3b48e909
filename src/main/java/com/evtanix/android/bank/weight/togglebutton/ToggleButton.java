package com.evtanix.android.bank.weight.togglebutton;

public class ToggleButton extends android.view.View {
    private int visibility;
    private Object toggleOn;
    private com.evtanix.android.bank.weight.togglebutton.ToggleButton.OnToggleChanged onToggleChanged;
    public Object isToggleOn() { return toggleOn; }
    public void setOnToggleChanged(com.evtanix.android.bank.weight.togglebutton.ToggleButton.OnToggleChanged onToggleChanged) { this.onToggleChanged = onToggleChanged; }
    public void setToggleOff() { }
    public void setToggleOn() { }
    public void setVisibility(int visibility) { this.visibility = visibility; }
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
