/*
 * Builds and drives a fixed eight-entry menu list on top of CustomShowTypeList. initData fills the
 * inherited items array from the parallel static tables below and from string-array resources,
 * adjusts the entries for the login state, then calls refreshList. onItemClick maps the clicked
 * entry's function id to a request handed to AppCore.executeRequest. removeAt shrinks items by one
 * and leaves redrawing to its caller, so initData calls it before refreshList.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.CustomShowTypeList;
import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.ZhuanQuItem;
import unnamed.LoginHelper;
import unnamed.StringUtil;
import unnamed.UserInfo;
import unnamed.BaseRequest;
import unnamed.ActionRequest;
import unnamed.FrameOperation;
import unnamed.ParamPair;

public class MyZhuanQuList extends CustomShowTypeList
{
    /**
     * Shared by every instance and reloaded from resources on each initData call; both arrays need
     * at least as many entries as itemTypes, or the fill loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static       String[] titles = null;
    private static       String[] hints  = null;
    /**
     * urls, functionIds, itemTypes and itemFlags are parallel tables of eight entries each; index
     * i of every table feeds the i-th ZhuanQuItem.
     */
    private static final String[] urls   =
    { null, "http://i.stockapp.example/mobile/index.php?platform=gphone", null, null, null, null, null, null };
    private static final int[] functionIds =
    { 0, 65042, 2054, 0, 2008, 2010, 2011, 65034 };
    private static final int[] itemTypes =
    { 0, 2, 2, 0, 2, 2, 2, 2 };
    private static final int[] itemFlags =
    { 0, 1, 1, 0, 1, 1, 1, 1 };
    
    public MyZhuanQuList(Context context)
    {
        super(context);
    }
    
    public MyZhuanQuList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public MyZhuanQuList(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public void initData(boolean isLogin)
    {
        titles = getResources().getStringArray(R.array.my_zhuanqu_titles);
        hints = getResources().getStringArray(R.array.my_zhuanqu_hints);
        items = new ZhuanQuItem[itemTypes.length];
        for (int i = 0; i < itemTypes.length; i++)
        {
            ZhuanQuItem item = new ZhuanQuItem();
            item.setFlag(itemFlags[i]);
            item.setType(itemTypes[i]);
            item.setUrl(urls[i]);
            item.setFunctionId(functionIds[i]);
            item.setTitle(titles[i]);
            item.setHint(hints[i]);
            items[i] = item;
        }
        // Logged out: the entry at index 2 gets a login prompt as its title and loses its hint and
        // url. Index 1 is then removed, so that entry moves up to index 1 and the list has seven
        // rows.
        if (!isLogin)
        {
            ZhuanQuItem item = new ZhuanQuItem();
            item = items[2];
            item.setTitle("请先登录");
            item.setHint(null);
            item.setUrl(null);
            removeAt(1);
        }
        else
        {
            UserInfo userInfo = AppCore.getUserInfo();
            if (userInfo != null)
            {
                String userName = userInfo.getUserName();
                if (userName != null)
                {
                    // Logged in with a known name: temporary users see a fixed label and others
                    // see their user name as the title of row 1, whose hint is cleared.
                    if (userInfo.isTemporaryUser())
                    {
                        items[1].setTitle("个人中心");
                    }
                    else
                    {
                        items[1].setTitle(userName);
                    }
                    items[1].setHint(null);
                }
            }
        }
        refreshList();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Entries whose id matches no case, such as the id 0 rows, build no request. 65034 only
        // flips the login state through LoginHelper and sends nothing.
        super.onItemClick(parent, view, position, id);
        ZhuanQuItem item = (ZhuanQuItem) adapter.getItem(position);
        int functionId = item.getFunctionId();
        BaseRequest req = null;
        switch (functionId)
        {
            case 2054:
            {
                req = new ActionRequest(1, 0, false);
            }
                break;
            case 2008:
            case 2010:
            case 2011:
            {
                req = new FrameOperation(0, functionId);
            }
                break;
            case 65042:
            {
                // A null url becomes an empty string before it is attached as parameter 19.
                String url = StringUtil.valueOrDefault(item.getUrl(), "");
                req = new FrameOperation(1, 2300);
                req.setParam(new ParamPair(19, url));
                break;
            }
            case 65034:
            {
                LoginHelper loginHelper = LoginHelper.getInstance();
                loginHelper.setLoginState(false);
            }
                break;
            default:
                break;
        }
        if (req != null)
            AppCore.executeRequest(req);
    }
    
    /**
     * Rebuilds items without the given index by copying the other entries in order; e.g. length 8
     * with index 1 gives length 7 holding old rows 0 and 2..7. A null or empty array or an index
     * at or past the end leaves items unchanged, and removing the only row sets items to null.
     */
    public void removeAt(int index)
    {
        if (items != null && items.length > 0 && index < items.length)
        {
            if (items.length == 1 && index == 0)
            {
                items = null;
            }
            else
            {
                int newLength = items.length;
                ZhuanQuItem[] oldItems = items;
                items = new ZhuanQuItem[newLength - 1];
                int j = 0;
                for (int i = 0; i < newLength; i++)
                {
                    if (i != index)
                    {
                        items[j] = oldItems[i];
                        j++;
                    }
                }
            }
        }
    }
}
