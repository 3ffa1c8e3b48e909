/*
 * Presents a chain of selectable levels as an expandable list with one group per model level. Each
 * group lists the menu entries of one block list, and the entry chosen in a group picks, through
 * getNextId, the block list behind the next group. initGroupInfos builds the chain from the root,
 * restoring saved data ids and menu ids when present. A child click rebuilds the groups that
 * follow. saveSelect writes the selection back to the data provider, using rules chosen by the
 * root block list's id.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.BlockList;
import unnamed.ChildInfo;
import unnamed.DataProvider;
import unnamed.GroupAdapter;
import unnamed.GroupInfo;

public class AndroidAssociatedExpandableList extends AndroidSpinnerGroup implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    private ExpandableListView expandableList;

    private GroupAdapter adapter;

    /**
     * One GroupInfo per built level, in order from the root; it can hold fewer entries than the
     * model has levels.
     */
    private ArrayList groupInfos;

    // ------------------------------------------------------------------------
    // constructors
    public AndroidAssociatedExpandableList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidAssociatedExpandableList(Context context) {
        super(context);
    }

    // ------------------------------------------------------------------------
    @Override
    public int getClassType() {
        return 0x25;
    }

    /**
     * 3012 is accepted here and by isBankuaiSortBy, so both page types treat it as a sort group.
     */
    public static boolean isMarketSortBy(int sortBy) {
        return sortBy == 3012 || sortBy == 3080
                || sortBy == 3081;
    }

    public static boolean isBankuaiSortBy(int sortBy) {
        return sortBy == 3012;
    }

    public static boolean isZJLXGGSortBy(int sortBy) {
        return sortBy == 3028;
    }

    public static boolean isZJLXBoardSortBy(int sortBy) {
        return sortBy == 3030;
    }

    public static boolean isZJLXLiquiditySortBy(int sortBy) {
        return sortBy == 3032;
    }

    /**
     * Builds one child per menu name, tagged with that position's menu id. The entry is the last
     * position whose menu id equals menuIndex, or 0 if none matches. Example: menu ids [10, 20,
     * 30] with menuIndex 20 give entry index 1. The block list must have at least one menu name.
     */
    public GroupInfo getGroupInfo(BlockList blockList, int menuIndex) {
        String[] menNames = blockList.getMenuNames();
        int size = menNames.length;
        ArrayList children = new ArrayList(size);
        int menuId = 0;
        int entryMenuIndex = 0;

        for (int i = 0; i < size; ++i) {
            menuId = blockList.getMenuId(i);
            children.add(new ChildInfo(menuId, menNames[i]));
            entryMenuIndex = (menuId == menuIndex) ? i : entryMenuIndex;
        }

        int titleId = blockList.getId();
        String titleName = blockList.getTitle();
        String entry = menNames[entryMenuIndex];
        return new GroupInfo(titleId, titleName, entry, entryMenuIndex, children);

    }

    /**
     * Returns null unless the root is the market page. The first three levels read their stored
     * ids, defaulting to 0, and any level beyond three gets 0.
     */
    public int[] getSavedMenuId(int size) {
        int[] menuIds = null;
        if (isMarketOrderPage()) {
            DataProvider dataProvider = AppContext.getSession().getDataProvider();
            menuIds = new int[size];
            
            for (int i = 0; i < size; ++i) {
                switch (i) {
                    case 0:
                        menuIds[i] = dataProvider.getInt("market_select_menuid1", 0);
                        break;
                    case 1:
                        menuIds[i] = dataProvider.getInt("market_select_menuid2", 0);
                        break;
                    case 2:
                        menuIds[i] = dataProvider.getInt("market_select_menuid3", 0);
                        break;
                    default:
                        menuIds[i] = 0;
                        break;
                }
            }
        }
        return menuIds;
    }

    /**
     * Used only when the saved text has exactly one line per title and per level. Each line is its
     * title followed by digits, so stripping the title length leaves the number; for example title
     * "Sort" and line "Sort12" give 12. A non-numeric remainder makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int[] getSavedDataId(int size) {
        int[] dataId = null;
        String projectName = model.getProjectName();
        String[] titles = model.getTitles();
        String savedString = AppContext.getSession().getDataProvider().getSavedSelection(projectName);
        if (savedString != null) {
            String[] savedMenuNames = savedString.split("\n");
            if (savedMenuNames.length == titles.length && savedMenuNames.length == size) {
                dataId = new int[size];
                for (int i = 0; i < size; ++i) {
                    // each saved entry is the title followed by the data id
                    String tmpName = savedMenuNames[i].subSequence(titles[i].length(),
                            savedMenuNames[i].length()).toString();
                    dataId[i] = Integer.valueOf(tmpName + "");
                }
            }
        }
        return dataId;
    }

    public void initGroupInfos() {
        int size = model.getLevelCount();
        groupInfos = new ArrayList(size);
        int[] savedDataId = getSavedDataId(size);
        int[] savedMenuId = getSavedMenuId(size);
        int menuIndex = 0;
        // The root group preselects by saved data id. The id for level 1 comes from saved slot 1
        // when it is set, and otherwise from the root's first next id.
        if (size > 0) {
            BlockList blockList = model.getRootBlockList();
            GroupInfo groupInfo = getGroupInfo(blockList,
                    savedDataId != null ? savedDataId[0] : 0);
            groupInfos.add(groupInfo);
            menuIndex = (savedMenuId != null && savedMenuId[1] != 0) ? savedMenuId[1] : blockList
                    .getNextId(0);
        }
        // Once menuIndex becomes 0 it never changes again, so every later level is skipped and the
        // chain ends early.
        for (int i = 1; i < size; ++i) {
            if (menuIndex != 0) {
                BlockList blockList = model.getBlockList(menuIndex);
                GroupInfo groupInfo = getGroupInfo(blockList,
                        savedDataId != null && savedDataId.length > i ? savedDataId[i] : 0);
                groupInfos.add(groupInfo);
                // The saved id for level i+1 is used only when it is set and level i also had one.
                // Otherwise the first next id of the block list is followed.
                if (savedMenuId != null && savedMenuId[i] != 0 && i < size - 1 && savedMenuId[i + 1] != 0) {
                    menuIndex = savedMenuId[i + 1];
                } else {
                    menuIndex = blockList.getNextId(0);
                }
            } 

        }
    }

    @Override
    public void init() {

        // init only creates and attaches the list view; groups and adapter are set up later in
        // setSpinner.
        expandableList = new ExpandableListView(this.getContext());
        
        this.addView(expandableList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

    }

    /**
     * Nothing is wired for a model with no levels, so adapter stays null and no click listeners
     * are set.
     */
    @Override
    public void setSpinner() {

        if (model.getLevelCount() > 0) {
            initGroupInfos();

            adapter = new GroupAdapter(this.getContext(), groupInfos);
            expandableList.setOnChildClickListener(this);
            expandableList.setOnGroupClickListener(this);
            expandableList.setAdapter(adapter);
            
        }

    }

    /**
     * Acts only when the tapped row differs from the group's current selection: it updates the
     * entry and index, rebuilds the following groups and refreshes. Re-tapping the selected row
     * returns false and leaves the default handling in place.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        if (v instanceof ViewGroup) {
            String childText = ((TextView) ((LinearLayout) v).findViewById(R.id.item_title))
                    .getText().toString();
            final GroupInfo parentInfo = adapter.getGroupInfo(groupPosition);
            if (parentInfo.getSelectedIndex() != childPosition) {
                parentInfo.setEntry(childText);
                parentInfo.setSelectedIndex(childPosition);
                adapter.setGroupInfo(groupPosition, parentInfo);
                refreshGroupsAfter(groupPosition, childPosition);
                adapter.refresh();
                return true;
            } 
        }
        return false;
    }

    // Rebuilds the groups following the changed one until a group already matches its parent's selection.
    private void refreshGroupsAfter(int myPosition, int myChildPosition) {

        int size = model.getLevelCount();
        if (myPosition < size - 1) {
            BlockList parentBlockList = model.getBlockList(adapter.getGroupInfo(myPosition).getId());
            // The newly chosen child's next id names the block list that should back the following
            // group; if it already does, nothing below needs rebuilding.
            int nextId = parentBlockList.getNextId(myChildPosition);
            final GroupInfo nextMyInfo = adapter.getGroupInfo(myPosition + 1);
            if (nextId != nextMyInfo.getId()) {
                BlockList nextBlockList = model.getBlockList(nextMyInfo.getId());
                // The menu id selected in the old following group is carried over, so the rebuilt
                // group keeps the same choice when its new block list has that id and falls back
                // to index 0 otherwise.
                int nextMyChildPostion = nextBlockList.getMenuId(nextMyInfo.getSelectedIndex());
                boolean hasTreeAfter = true;
                int i = myPosition + 1;
                while (hasTreeAfter) {
                    nextBlockList = model.getBlockList(nextId);
                    GroupInfo nextInfo = getGroupInfo(nextBlockList, nextMyChildPostion);
                    // Each pass replaces level i, then looks one level further: it continues while
                    // the next group's block list no longer matches, and stops at the last level
                    // or at the first match.
                    groupInfos.set(i, nextInfo);
                    if (i < size - 1) {
                        nextId = nextBlockList.getNextId(nextInfo.getSelectedIndex());
                        if (nextId != adapter.getGroupInfo(i + 1).getId()) {
                            GroupInfo oldNextInfo = adapter.getGroupInfo(i + 1);
                            nextMyChildPostion = model.getBlockList(oldNextInfo.getId()).getMenuId(
                                    oldNextInfo.getSelectedIndex());
                            hasTreeAfter = true;
                            i++;
                        } else {
                            hasTreeAfter = false;
                        }
                    } else {
                        hasTreeAfter = false;

                    }
                }

               
            }
        }
    }

    /**
     * Data ids are collected for every level, but block and sort names are filled only for the
     * market, bankuai and ZJLX roots. Any other root saves data ids of 0 and null names. Only the
     * market branch also stores the first three group ids under the keys that getSavedMenuId reads
     * back.
     */
    public void saveSelect() {
        int projectId = model.getProjectId();
        int size = groupInfos.size();
        int[] selectDataIds = new int[size];
        String sortByName = null;
        String blockName = null;
        DataProvider dataProvider = AppContext.getSession().getDataProvider();

        if (isMarketOrderPage()) {
          
            for (int i = 0; i < size; ++i) {
                GroupInfo groupInfo = (GroupInfo) groupInfos.get(i);
                selectDataIds[i] = groupInfo.getDataId();
                // On the market page the block name is the visible entry of group 3004, while the
                // sort name comes from whichever group isMarketSortBy accepts.
                if (groupInfo.getId() == 3004) {
                    blockName = groupInfo.getEntry();
                } else if (isMarketSortBy(groupInfo.getId())) {
                    sortByName = groupInfo.getEntry();
                }

                int currentId = groupInfo.getId();
                switch (i) {

                    case 0:
                        dataProvider.putInt("market_select_menuid1", currentId);
                        break;
                    case 1:
                        dataProvider.putInt("market_select_menuid2", currentId);
                        break;
                    case 2:
                        dataProvider.putInt("market_select_menuid3", currentId);
                        break;
                    default:
                        break;
                }

            }
        } else if (isBankuaiOrderPage()) {
            for (int i = 0; i < size; ++i) {
                GroupInfo groupInfo = (GroupInfo) groupInfos.get(i);
                selectDataIds[i] = groupInfo.getDataId();
                // For bankuai and ZJLX pages the block name comes from a config value keyed by
                // group id, not from the entry the user picked.
                if (groupInfo.getId() == 3090) {
                    blockName = AppContext.getSession().getDataProvider().getConfigValue("305");
                } else if (isBankuaiSortBy(groupInfo.getId())) {
                    sortByName = groupInfo.getEntry();
                }
            }
            
        } else if (isZJLXGGOrderPage() || isZJLXBoardOrderPage() || isZJLXLiquidityOrderPage()) {
            for (int i = 0; i < size; ++i) {
                GroupInfo groupInfo = (GroupInfo) groupInfos.get(i);
                selectDataIds[i] = groupInfo.getDataId();
                switch (groupInfo.getId()) {
                    case 3027:
                        blockName = AppContext.getSession().getDataProvider().getConfigValue("317");
                        break;
                    case 3028:
                    case 3030:
                    case 3032:
                        sortByName = groupInfo.getEntry();
                        break;
                    case 3029:
                        blockName = AppContext.getSession().getDataProvider().getConfigValue("318");
                        break;
                    case 3031:
                        blockName = AppContext.getSession().getDataProvider().getConfigValue("319");
                        break;
                    default:
                        break;
                }
            }
        }
        
        dataProvider.saveSelection(projectId, selectDataIds, blockName, sortByName);
        
    }
    
    
    /**
     * Each page check compares only the root block list's id, so exactly one branch of saveSelect
     * applies per model.
     */
    public boolean isBankuaiOrderPage() {
        return model.getRootBlockList().getId() == 3090;
    }    
    
    public boolean isZJLXGGOrderPage() {
        return model.getRootBlockList().getId() == 3027;  
    }
    
    public boolean isZJLXBoardOrderPage() {
        return model.getRootBlockList().getId() == 3029;
    }
    
    public boolean isZJLXLiquidityOrderPage() {
        return model.getRootBlockList().getId() == 3031;
    }

    public boolean isMarketOrderPage() {
        return model.getRootBlockList().getId() == 3019;
    }

    /**
     * Keeps at most one group open: it collapses every other expanded group, toggles the tapped
     * one and returns true so the list's own expand handling does not run as well.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        int size = parent.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < size; ++i) {
            if (groupPosition != i && parent.isGroupExpanded(i)) {
                parent.collapseGroup(i);
            }
        }
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else if (!parent.isGroupExpanded(groupPosition)) {
            parent.expandGroup(groupPosition);
        }

        return true;
    }

}
