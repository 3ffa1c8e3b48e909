/*
 * Shows drawable resources as this view's image content by decoding them to bitmaps.
 * decodeSampledBitmapFromResource and setBackgroundResource go through BitmapDecoder to a
 * requested size, the latter using the view's current width and height. setBackground and
 * getBitmapAutoSize instead decode the raw resource stream at full size. Every path leaves the
 * view unchanged when decoding yields null, and recycleBitmap frees the bitmap currently shown.
 */
package com.melretor.hexin.android.fundtrade.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;

import unnamed.BitmapDecoder;

public class HexinFundImageView extends ImageView {

	public HexinFundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HexinFundImageView(Context context) {
		super(context);
	}
	
	public void decodeSampledBitmapFromResource(int reqWidth, int reqHeight, int resId){
		 Bitmap b =BitmapDecoder . decodeSampledBitmap(this.getResources(), resId, reqWidth, reqHeight, false);
		 if(b != null)
			 setImageBitmap(b);
	}

	public Bitmap getBitmapAutoSize(int resId){

		Bitmap b=null;

		BitmapFactory.Options options;
		InputStream is = this.getResources().openRawResource(resId);
		
		  BufferedInputStream bis = null;
		  try{
			  bis = new BufferedInputStream(is);
			  options = new BitmapFactory.Options();
			  // Decodes the whole image at its native size, with no sampling; purgeable and
			  // input-shareable let the system drop pixel memory and rebuild it from the stream.
			  options.inJustDecodeBounds = false;
			  options.inPurgeable = true;
			  options.inInputShareable = true;
			
			  b = BitmapFactory.decodeStream(bis, null, options);

		  }catch(Exception ex)
		  {
			  ex.printStackTrace();
		  }catch(OutOfMemoryError ex)
		  {
			  // An image too large to decode ends up here, so the caller gets null instead of a
			  // crash.
			  ex.printStackTrace();
		  }finally
		  {
			  try{
				  
				  bis.close();
				  is.close();
			  }catch(Exception ex)
			  {
				  ex.printStackTrace();
			  }
		  }
		return b;
	}
	public void recycleBitmap()
	{
		Drawable d = getDrawable();
		if(d!=null)
		{
			// The current drawable must be a BitmapDrawable, which is what setImageBitmap
			// installs.
			BitmapDrawable bd =(BitmapDrawable) d;
			bd.setCallback(null);
			if(bd.getBitmap()!=null&&!bd.getBitmap().isRecycled())
				bd.getBitmap().recycle();
		}
	}
	public void setBackground(int id){
		Bitmap b = getBitmapAutoSize(id);
    	if(b!=null)
    		this.setImageBitmap(b);
	}
	
	@Override
	public void setBackgroundResource(int resid){
		Bitmap b =BitmapDecoder . decodeSampledBitmap(this.getResources(), resid, this.getWidth(), this.getHeight(), false);
		 if(b != null)
			 setImageBitmap(b);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}
}
