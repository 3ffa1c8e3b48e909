/*
 * Shows a list of URLs one page at a time in a Browser view, with a title bar and previous and
 * next buttons. parseRuntimeParam takes a BrowserListData, copies its title, URL, seq and uptime
 * lists, position, count flag and part into fields, then refreshPage sets the title, loads the
 * current URL through MailUtil.formatUrl and updates the buttons. onClick moves the position one
 * step through getLastUrl or getNextUrl, rebuilds the title, records a visit with AppCore when
 * part and seq are set, and loads the URL. The three lists share one index, position.
 * onPageFinishInflate looks up the views these methods use, so it has to run before
 * parseRuntimeParam.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.MailUtil;
import unnamed.AppCore;
import unnamed.SkinResource;
import unnamed.Component;
import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.BrowserListData;

/**
 * 浏览器控件
 * */

public class BrowserList extends LinearLayout implements View.OnClickListener, Component
{

   private TextView titleView;
   private ImageView nextButton;
   private ImageView lastButton;
   private Browser browser;

   /**
    * Holds URL strings; position indexes it and the two lists below.
    */
   private List urlList;
   /**
    * Sequence numbers as strings, parsed to int when a visit is recorded.
    */
   private List seqList;
   /**
    * Entries are cast to Long by getUptime.
    */
   private List uptimeList;
   private String title;
   private int position;
   /**
    * When true, the title is cut short and followed by a position counter.
    */
   private boolean showCount = false;
   /**
    * When non-null, each navigation records a visit under this value.
    */
   private String part;

   public BrowserList(Context context)
   {
      super(context);
   }

   public BrowserList(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   /**
    * 设置标题栏文字
    * @param str　标题文字
    * @return　返回该文字的SpannableStringBuilder格式
    * */
   private CharSequence buildTitleText(String str)
   {
      // Returns "" for a null title. With showCount, "ABCDEFG" at position 2 of 10 URLs becomes
      // "ABCD...3/10", charStart 7 and charEnd 11, so "3/10" is drawn at 0.7 size; "News" at
      // position 0 of 5 becomes "News1/5" with "1/5" shrunk. Without showCount charStart equals
      // the length, the span test fails and the plain title is returned.
      SpannableStringBuilder spannedTitle = null;
      CharSequence emptyTitle = "";

      if(str == null)
         return emptyTitle;
      
      int charStart = str.length();
      String buildStr = str;
      if(isShowCount())
      {
         int clamp = str.length();
         StringBuilder stringBuilder = new StringBuilder();
         if(str.length() > 4)
         {
            stringBuilder.append(str.substring(0, 4));
            stringBuilder.append("...");
            clamp = 7;
         }
         else
         {
            stringBuilder.append(str);
         }

         stringBuilder.append(getPosition() + 1).append("/").append(getTotalCount());
         buildStr = stringBuilder.toString();
         charStart = clamp; 
      }

      int charEnd = buildStr.length();
      if(charStart >= 0 && charEnd > charStart && buildStr.length() >= charEnd)
      {
         spannedTitle = new SpannableStringBuilder(buildStr);

         spannedTitle.setSpan(
                  new RelativeSizeSpan(0.7F), //public RelativeSizeSpan(float proportion)
                  charStart, charEnd,
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

         return spannedTitle;
      }
      
      return buildStr;  
   }

   /**
    * Needs urlList to be non-null, since its size is logged before the page loads.
    */
   private void refreshPage()
   {
      String str = getTitle();
      titleView.setText(buildTitleText(str));
      str = MailUtil.formatUrl(getCurrentUrl());
      Logger.d("BrowserList", "urlList.size()=" + urlList.size());
      browser.loadCustomerUrl(str);
      updateNavButtons();
   }

   private void updateNavButtons()
   {
      int lastButtonResId = SkinResource.getDrawableId("zx_left_button", -1);
      int nextButtonResId = SkinResource.getDrawableId("zx_right_button", -1);
      
      // Position 0 greys out the back button and the last index greys out the forward one; a
      // one-URL list greys out both.
      if(getPosition() == 0)
         lastButtonResId = SkinResource.getDrawableId("zx_left_button_disable", -1);
      if(getPosition() == -1 + urlList.size())
         nextButtonResId = SkinResource.getDrawableId("zx_right_button_disable", -1);

      lastButton.setImageResource(lastButtonResId);
      nextButton.setImageResource(nextButtonResId);

      // Redraws so the new button images show at once.
      invalidate();
   }

   public int OnNotifyProcess(String text)
   {
      return 0;
   }
   
   /**
    * Returns null when position is outside the list.
    */
   public String getCurrentUrl()
   {
      if((this.position >= 0) && (this.position <= -1 + this.urlList.size()))
         return (String)this.urlList.get(this.position);
      else
         return null;
   }

   /**
    * Moves position back one before returning that URL; at index 0 or beyond the end it returns
    * null and leaves position unchanged.
    */
   public String getLastUrl()
   {
      if((this.position > 0) && (this.position <= -1 + this.urlList.size()))
      {
         this.position = (-1 + this.position);
         return (String)this.urlList.get(this.position);
      }
      else
      {
         return null;
      }
   }

   /**
    * Moves position forward one before returning that URL; at the last index it returns null and
    * leaves position unchanged.
    */
   public String getNextUrl()
   {
      if((this.position >= 0) && (this.position < -1 + this.urlList.size()))
      {
         this.position = (1 + this.position);
         return (String)this.urlList.get(this.position);
      }
      else
      {
         return null;
      }
   }

   public String getPart()
   {
      return this.part;
   }

   public int getPosition()
   {
      return this.position;
   }

   /**
    * Uses position with no range check, so seqList needs an entry at every position urlList has.
    */
   public String getSeq()
   {
      if(this.seqList != null)
         return (String)this.seqList.get(this.position);
      else
         return null;
   }

   public List getSeqList()
   {
      return this.seqList;
   }

   public String getTitle()
   {
      return this.title;
   }

   /**
    * Returns 0 when no URL list has been set.
    */
   public int getTotalCount()
   {
      if(this.urlList != null)
         return this.urlList.size();
      else
         return 0;
   }

   /**
    * Uses position with no range check and needs each entry to be a Long.
    */
   public long getUptime()
   {
      if(this.uptimeList != null)
         return ((Long)this.uptimeList.get(this.position)).longValue();
      else
         return 0L;
   }

   public List getUptimeList()
   {
      return this.uptimeList;
   }

   public List getUrlList()
   {
      return this.urlList;
   }

   public boolean isShowCount()
   {
      return this.showCount;
   }

   @Override
   public void lock()
   {
   }

   @Override
   public void onActivity()
   {
   }

   @Override
   public void onBackground()
   {
   }

   @Override
   public void onClick(View v)
   {
      int viewId = v.getId();
      String currentUrl = null;

      switch(viewId)
      {
      case R.id.btn_browserlist_last:
      {
         // Nothing to go back to at the first page; the button images are still refreshed below.
         if(getPosition() <= 0)
            break;
         
         currentUrl = getLastUrl();
         // The title is rebuilt after the move so the counter shows the new position.
         String title = getTitle();
         this.titleView.setText(buildTitleText(title));
         Logger.d("BrowserList", "last onclick:" + currentUrl);
         if(currentUrl != null)
         {
            if(getPart() != null)
            {
               String seq = getSeq();
               int seqNum = 0;
               if(seq != null)
               {
                  // Integer.parseInt throws NumberFormatException for a non-numeric seq.
                  seqNum = Integer.parseInt(seq);
                  AppCore.recordVisit(seqNum, getPart(), getUptime());
               }
            }
            this.browser.loadCustomerUrl(currentUrl);
         }
      }
      break;
      case R.id.btn_browserlist_next:
      {
         // getNextUrl also returns null at the last index, so the page then stays as it is.
         if(getPosition() >= getTotalCount())
            break;

         currentUrl = getNextUrl();
         String title = getTitle();
         this.titleView.setText(buildTitleText(title));
         
         Logger.d("BrowserList", "next onclick:" + currentUrl);
         if(currentUrl != null)
         {
            if(getPart() != null)
            {
               String seq = getSeq();
               int seqNum = 0;

               if(seq != null)
               {                  
                  seqNum = Integer.parseInt(seq);
                  AppCore.recordVisit(seqNum, getPart(), getUptime());
               }
            }

            this.browser.loadCustomerUrl(currentUrl);
         }
      }
      break;
      default:
         break;
      }
      
      // Runs for both buttons, including the early breaks.
      updateNavButtons();
   }

   @Override
   public void onForeground()
   {
   }

   @Override
   public void onPageFinishInflate()
   {
      // Calls the View inflate hook directly, since this is the component page hook, not the View
      // one.
      super.onFinishInflate();

      Logger.d("BrowserList", "onPageFinishInflate");
      this.titleView = ((TextView)findViewById(R.id.browserlist_title));
      this.nextButton = ((ImageView)findViewById(R.id.btn_browserlist_next));
      this.lastButton = ((ImageView)findViewById(R.id.btn_browserlist_last));
      this.nextButton.setOnClickListener(this);
      this.lastButton.setOnClickListener(this);

      this.browser = ((Browser)findViewById(R.id.browserlist));
   }

   @Override
   public void onRemove()
   {
      // Destroys the browser before dropping the reference so its resources are freed.
      this.browser.destroy();
      this.browser = null;
   }

   @Override
   public void parseRuntimeParam(RuntimeParam param)
   {
      Logger.d("BrowserList", "parseRuntimeParam");
      // Only value type 24 carries a BrowserListData; any other parameter is ignored.
      if((param == null) || (param.getValueType() != 24))
         return;
      BrowserListData data = (BrowserListData)param.getValue();

      this.setTitle(data.getTitle());
      this.setUrlList(data.getUrlList());
      this.setSeqList(data.getSeqList());
      this.setUptimeList(data.getUptimeList());
      // The position is stored unchecked; getCurrentUrl returns null if it falls outside the list.
      this.setPosition(data.getPosition());
      this.setShowCount(data.isShowCount());
      this.setPart(data.getPart());
      this.refreshPage();
   }

   public void setPart(String newPart)
   {
      this.part = newPart;
   }

   public void setPosition(int newPosition)
   {
      this.position = newPosition;
   }

   public void setSeqList(List newSeqList)
   {
      this.seqList = newSeqList;
   }

   public void setShowCount(boolean show)
   {
      this.showCount = show;
   }

   public void setTitle(String newTitle)
   {
      this.title = newTitle;
   }

   public void setUptimeList(List newUptimeList)
   {
      this.uptimeList = newUptimeList;
   }

   public void setUrlList(List newUrlList)
   {
      this.urlList = newUrlList;
   }

   @Override
   public void unlock()
   {
   }
}
