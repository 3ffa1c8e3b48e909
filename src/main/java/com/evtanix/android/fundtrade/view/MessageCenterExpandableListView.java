/*
 * Shows grouped messages in a pull-to-refresh expandable list that refreshes only from the top. A
 * list of group titles, plus a map from each title to that group's messages, feeds the inner
 * MessageAdapter. After every data or read-state change, every group is expanded again. Marking
 * messages read sets the flag on the bean the adapter holds, redraws the list, and persists the
 * change through MessageCenterUtil.saveRead. The adapter keeps the caller's list and map as given,
 * so any change to those beans shows up on the next redraw.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshExpandableListView;
import com.evtanix.android.fundtrade.obj.MessageCenterBean;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.MessageCenterUtil;
import unnamed.ResourceIds;

public class MessageCenterExpandableListView extends PullToRefreshExpandableListView
{
    /**
     * Created by initView, which every constructor calls; the null checks in the public methods
     * guard against it being unset.
     */
    private MessageAdapter adapter = null;

    public MessageCenterExpandableListView(Context context)
    {
        super(context);
        initView();
    }

    /**
     * The mode argument is not read here; initView sets the same pull mode as the other
     * constructors.
     */
    public MessageCenterExpandableListView(Context context, int mode)
    {
        super(context);
        initView();
    }

    public MessageCenterExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }
    
    private void initView()
    {
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new MessageAdapter(getContext());
        // A zero-width indicator area and a null indicator drawable together hide the default
        // expand/collapse arrow.
        getRefreshableView().setIndicatorBounds(0,0);
        getRefreshableView().setGroupIndicator(null);
        getRefreshableView().setAdapter(adapter);
        // At construction the adapter has no data, so getGroupCount is 0 and this loop does
        // nothing; groups are really expanded after setMessageList.
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            getRefreshableView().expandGroup(i); 
        }
    }
    
    /**
     * Every title in gouparList must be a key in childMap, because the adapter looks up each
     * group's children by its title.
     */
    public void setMessageList(List<String> gouparList, Map<String, List<MessageCenterBean>> childMap)
    {
        if (adapter != null)
        {
            adapter.setData(gouparList, childMap);
            adapter.notifyDataSetChanged();
            // Expanding must come after notifyDataSetChanged, so the list already knows the new
            // groups and can expand every one of them.
            for (int i = 0; i < adapter.getGroupCount(); i++)
            {
                getRefreshableView().expandGroup(i); 
            }
        }
    }
    
    public void setMessageRead(int groupPostion, int childPostion)
    {
        if (adapter != null)
        {
            // getChild returns the bean stored in the caller's map, so setRead changes that shared
            // object; for example (1, 0) marks the first message of the second group.
            MessageCenterBean message = (MessageCenterBean)adapter.getChild(groupPostion, childPostion);
            message.setRead(true);
            adapter.notifyDataSetChanged();
            for (int i = 0; i < adapter.getGroupCount(); i++)
            {
                getRefreshableView().expandGroup(i); 
            }
            // Persisting happens after the redraw, so the title turns grey even before saveRead
            // returns.
            MessageCenterUtil.saveRead(getContext(), message);
        }
    }
    
    public void setAllMessageRead()
    {
        if (adapter != null)
        {
            // getMessageMap returns Object, so the map is cast back to its declared type.
            Map<String, List<MessageCenterBean>> map = (Map<String, List<MessageCenterBean>>)adapter.getMessageMap();
            if (map != null)
            {
                Set<String> type = map.keySet();
                Iterator<String> it = type.iterator();
                while (it.hasNext())
                {
                    List<MessageCenterBean> messages = map.get(it.next());
                    // Each message is saved one by one, so a map holding 3 and 4 messages leads to
                    // 7 saveRead calls.
                    for (MessageCenterBean message : messages)
                    {
                        message.setRead(true);
                        MessageCenterUtil.saveRead(getContext(), message);
                    }
                }
                // A single redraw and re-expand after the whole loop, instead of one per message.
                adapter.notifyDataSetChanged();
                for (int i = 0; i < adapter.getGroupCount(); i++)
                {
                    getRefreshableView().expandGroup(i); 
                }
            }
        }
    }
    
    public MessageCenterBean getMessageFromAdapter(int groupPostion, int childPostion)
    {
        return adapter != null ? (MessageCenterBean)adapter.getChild(groupPostion, childPostion) : null;
    }
    
    /**
     * The wrapper is not itself an ExpandableListView, so click listeners are passed to the inner
     * refreshable view.
     */
    public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener listener)
    {
        getRefreshableView().setOnGroupClickListener(listener);
    }
    
    public void setOnChildClickListener(ExpandableListView.OnChildClickListener listener)
    {
        getRefreshableView().setOnChildClickListener(listener);
    }
    
    class MessageAdapter extends BaseExpandableListAdapter
    {
        private Context context = null;
        private List<String> gouparList = null;
        private Map<String, List<MessageCenterBean>> childMap = null;
        public MessageAdapter(Context context)
        {
            this.context = context;
        }
        
        /**
         * Only stores the references; the caller must call notifyDataSetChanged, as setMessageList
         * does.
         */
        public void setData(List<String> gouparList, Map<String, List<MessageCenterBean>> childMap)
        {
            this.gouparList = gouparList;
            this.childMap = childMap;
        }
        
        @Override
        public int getGroupCount()
        {
            // No data yet means no groups, which keeps the list empty before setMessageList.
            return gouparList == null ? 0 : gouparList.size();
        }
    
        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Looks up the group's title, then takes the size of that title's message list.
            return childMap == null ? 0 : childMap.get(gouparList.get(groupPosition)).size();
        }
    
        @Override
        public Object getGroup(int groupPosition)
        {
            return gouparList == null ? null : gouparList.get(groupPosition);
        }
    
        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return childMap == null ? null : childMap.get(gouparList.get(groupPosition)).get(childPosition);
        }
        
        public Object getMessageMap()
        {
            return childMap;
        }
    
        /**
         * Ids are plain positions, which matches hasStableIds returning false: an id is not kept
         * when groups shift.
         */
        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }
    
        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }
    
        @Override
        public boolean hasStableIds()
        {
            return false;
        }
    
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent)
        {
            // Recycled rows are reused and only inflated when the list has none to give back.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.ft_message_center_group_layout, null);
            }
            TextView titleText = (TextView)convertView.findViewById(ResourceIds.IdRes.group_title);
            titleText.setText(gouparList.get(groupPosition));
            return convertView;
        }
    
        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.ft_message_center_child_layout, null);
            }
            TextView title = (TextView)convertView.findViewById(ResourceIds.IdRes.ft_message_title_text);
            TextView time = (TextView)convertView.findViewById(ResourceIds.IdRes.ft_message_time_text);
            TextView content = (TextView)convertView.findViewById(ResourceIds.IdRes.ft_message_content_text);
            MessageCenterBean message = childMap.get(gouparList.get(groupPosition)).get(childPosition);
            title.setText(message.getTitle());
            time.setText(message.getTime());
            content.setText(message.getContent());
            // Read messages get a lighter grey title (136,136,136) and unread ones a darker title
            // (50,50,50).
            if (message.isRead())
            {
                title.setTextColor(Color.rgb(136, 136, 136));
            }
            else
            {
                title.setTextColor(Color.rgb(50, 50, 50));
            }
            return convertView;
        }
    
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }
        
    }
}
