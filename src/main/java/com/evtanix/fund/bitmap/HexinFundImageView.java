package com.evtanix.fund.bitmap;

public class HexinFundImageView extends android.view.View {
    private int visibility;
    private com.evtanix.android.bank.melretor.fragment.NewsTextPageFragment onClickListener;
    private int backgroundResource;
    private android.graphics.Bitmap imageBitmap;
    private android.graphics.drawable.Drawable backgroundDrawable;
    public void clearAnimation() { }
    public Object recycleBitmap() { return null; }
    public void setBackgroundDrawable(android.graphics.drawable.Drawable backgroundDrawable) { this.backgroundDrawable = backgroundDrawable; }
    public void setBackgroundResource(int backgroundResource) { this.backgroundResource = backgroundResource; }
    public void setImageBitmap(android.graphics.Bitmap imageBitmap) { this.imageBitmap = imageBitmap; }
    public void setOnClickListener(android.view.View.OnClickListener arg0) { }
    public void setOnClickListener(com.evtanix.android.bank.melretor.fragment.NewsTextPageFragment onClickListener) { this.onClickListener = onClickListener; }
    public void setVisibility(int visibility) { this.visibility = visibility; }
}
