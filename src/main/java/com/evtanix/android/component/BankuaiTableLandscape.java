/*
 * Landscape sector table that asks the server for a window of rows and rebuilds its table model
 * from each reply. request and dataSetChanged first reload the saved sort lines, then send the
 * text from buildRequestText with ids 2241 and 1283 and this component's instance id.
 * requestOnScroll sends an update once the visible rows leave the loaded window. receive copies
 * every configured column of a DataMessage into value and color arrays, wraps them in a new
 * TableModel, gives it to the adapter and the model field, and posts a BankuaiRefreshTask to the
 * handler. init, run from onFinishInflate, must finish before any of these, since they read model
 * and listview.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.BankuaiRefreshTask;
import unnamed.TableModel;
import unnamed.TableAdapter;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;

/**
 * Landscape sector table. It builds paged, sorted requests from the visible rows and turns each
 * DataMessage reply into a fresh TableModel.
 */
public class BankuaiTableLandscape extends ColumnDragableTable implements Component, PacketReceiver {
   /**
    * Tag for the log lines written by receive and request.
    */
   private String logTag = "AndroidBankuaiTableLandscape"; //日志标记

   /**
    * Data ids of the displayed columns, in display order; receive reads one reply column per
    * entry, so the length sets the width of its value and color arrays.
    */
   private final int[] columnIds = new int[] { 55, 10, 34313, 34386, 19, 13, 5 }; //行情
   /**
    * Only read by the log line in dataSetChanged.
    */
   private int sortId;

   /**
    * One sort state per header title, each set to -1 in init and handed to the header.
    */
   private int[] sortStates;
   /**
    * Filled only by the attribute constructor; init reads its length to size sortStates.
    */
   private String[] tableNames = null;

   /**
    * While true, receive returns at once and the current model is kept.
    */
   private boolean ignoreResponses = false;

   /**
    * Fallback sort block, one key=value pair per line, appended when sortParams is null.
    */
   private String defaultSortParams = "sortorder=0\n" + "sortid=34313";
   /**
    * Replaced by loadSortParams on every request and dataSetChanged, which may return null.
    */
   private String sortParams = defaultSortParams;
   
   public BankuaiTableLandscape(Context context) {
      super(context);
   }

   public BankuaiTableLandscape(Context context, AttributeSet attrs) {
      super(context, attrs);
      tableNames = context.getResources().getStringArray(R.array.bankuai_landscape_tablenames);
   }
   
   /**
    * Reads the stored sort string for the model's page id, falling back to the default-sort
    * property; returns null when either key is missing, and buildRequestText then uses
    * defaultSortParams. Needs a non-null model, so it only runs after init.
    */
   private String loadSortParams()
   {
      String defaultSortKey = null;
      String sortKey = getSaveKey(this.model.getPageId());
      String result = null;

      // No save key for this page means no stored or default sort can be looked up.
      if(sortKey == null)
      {
         return null;
      }
      
      result = getStrConfigValue(sortKey);

      // Nothing stored yet for this page, so the property named by the default sort key is used
      // instead.
      if(result == null)
      {
         defaultSortKey = getDefaultSortKey(this.model.getPageId());

         if(defaultSortKey == null)
         {
            return null;
         }

         result = getStrPropertyValues(defaultSortKey);
      }

      return result;
   }
   
   /**
    * Builds the request text from the visible rows: with an empty or missing model it asks for 40
    * rows from row 0. Example: first visible 30, last visible 45 gives startrow max(30-20,0)=10
    * and rowcount min(15+40,40)=40.
    */
   private String buildRequestText()
   {
      StringBuilder result = new StringBuilder();
      int startrow = 0; //参数startrow表示从第startrow行开始请求
      int rowcount = 40; //每次请求40条数据
      int firstItemPosition = 0;
      int lastItemPosition = 0;

      if(this.model != null && this.model.rowCount > 0) //表单有数据
      {
         firstItemPosition = this.listview.getFirstVisiblePosition();
         lastItemPosition = this.listview.getLastVisiblePosition();

         // Starts the window up to 20 rows above the first visible row, clamped at row 0.
         startrow = Math.max(firstItemPosition - 20, 0);
         // Whenever the last visible position is not below the first, the sum is at least 40, so
         // the request stays at 40 rows.
         rowcount = Math.min((lastItemPosition - firstItemPosition) + 40, 40);
      }

      if(sortParams == null)
         sortParams = defaultSortParams;

      // Result has the form "rowcount=40\nstartrow=10\n" followed by the sort lines, e.g.
      // "sortorder=0\nsortid=34313".
      result.append("rowcount=").append(rowcount).append("\n")
         .append("startrow=").append(startrow).append("\n")
         .append(sortParams);

      Logger.info("========getRequestText", result.toString());

      return result.toString();
   }

   /**
    * Returns the table's own array, not a copy, so writes to it change what receive reads.
    */
   public static int[] getColumnIds(
      BankuaiTableLandscape table)
   {
      return table.columnIds;
   }

   /**
    * Returns the table's own array, which is null for a table built with the one-argument
    * constructor.
    */
   public static String[] getTableNames(BankuaiTableLandscape table)
   {
      return table.tableNames;
   }

   /**
    * Ignores the text and reports 0.
    */
   public int OnNotifyProcess(String text)
   {
      return 0;
   }

   /**
    * 重载父类的请求函数，根据当前的状态进行请求操作。
    * */
   @Override
   protected void requestOnScroll()
   {
      // No model yet means no window to compare against.
      if(this.model == null)
         return;
      
      super.requestOnScroll();    //调用父类函数

      int firstItemPosition = this.listview.getFirstVisiblePosition();
      int lastItemPosition = this.listview.getLastVisiblePosition();

      // Example: startRow 20 and rowCount 40 cover positions 20 to 59; first visible 15 or last
      // visible 60 triggers a request, positions inside leave it alone.
      int firstItemIndex = this.model.startRow;

      // The lower-bound check runs even for an empty model; the upper-bound check needs rowCount
      // above 0.
      if(firstItemPosition < firstItemIndex || (lastItemPosition >= firstItemIndex + this.model.rowCount && this.model.rowCount > 0))
      {
         // Marks a request in flight before sending it.
         mBusy = true;  //标记当前正在进行数据请求
         AppCore.requestUpdate(2241, 1283, getInstanceId(), buildRequestText());
      }
   }

   /**
    * 表格内容元完成更新后的回调函数。
    * */
   @Override
   public void dataSetChanged()
   {
      //当用户选择表头，点击后，之前的数据就会自动请求到新的数据
      sortParams = loadSortParams();
      AppCore.requestUpdate(2241, 1283, getInstanceId(), buildRequestText());

      Logger.info("=====dataSetChanged", "currentSortId = " + this.sortId);

      if(this.simpleListAdapter != null)
         this.simpleListAdapter.notifyDataSetChanged();
   }

   /**
    * 获取组件的实例ID，获取失败时返回-1。
    * */
   public int getInstanceId()
   {
      // Stays -1 when InstanceManager throws, and that -1 is then passed on to the AppCore
      // requests.
      int instanceId = -1;
      try
      {
         instanceId = InstanceManager.getInstanceId(this);
      }
      catch(ComponentException e)
      {
         e.printStackTrace();
      }
      
      return instanceId;
   }
      
   /**
    *初始化表格所需要的model,Adapter,组件。
    */
   public void init()
   {
      Logger.info("====init", "init");
      // An empty model, so buildRequestText asks for rows from 0 until the first reply arrives.
      this.model = new TableModel(this);

      if(this.ignoreResponses)
      {
      }
      
      // The adapter is created before the list view lookup because setAdapter below needs it.
      this.simpleListAdapter = new TableAdapter(this);  //表格对应的适配器
                 
      this.listview = ((ColumnDragableListView)this.findViewById(R.id.dragable_listview));  //定义表格对应的listview

      this.listview.setAdapter(this.simpleListAdapter);  //将适配器绑定到listview上
      this.listview.setOnItemClickListener(this);        //设置单击事件处理接口为自己
      this.listview.setOnScrollListener(this);         //设置当内容区域滚动时的事件

      this.listview.setDragableListViewTouchListener(this);  //注册禁用全屏滚动事件处理类
      this.header = ((DragableListViewItemExt)findViewById(R.id.dragable_listview_header));  //定义表格的头部表格项
      this.header.setSortable(isHeadSortable());
      this.header.setMhandler(handler);
      this.toast = this.getResources().getString(R.string.list_notice);
      this.loading = this.getResources().getString(R.string.list_loading);
      // Requires tableNames to be non-null; the loop then sets every entry to -1.
      this.sortStates = new int[this.tableNames.length];
      int i = 0;
      do
      {
         if(i >= this.tableNames.length)
         {
            break;
         }
         sortStates[i] = -1;
         ++i;
      }
      while(true);
      // The header is given the same initial model as the adapter and list view.
      this.header.setModel(this.model);
      this.header.setValues(this.tableNames, this.sortStates);
      this.listview.setListHeader(this.header);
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
   public void onFinishInflate()
   {
      // The superclass runs first so the inflated children exist when init looks them up.
      super.onFinishInflate();
      init();
   }

   @Override
   public void onForeground()
   {
      Logger.info("====onForeground", "Enter into onForeground");
   }

   @Override
   public void onPageFinishInflate()
   {
   }

   @Override
   public void onRemove()
   {
      // Drops the model and adapter so later callbacks find them null, then unregisters this
      // instance.
      if(this.model != null)
         this.model = null;
      
      if(this.simpleListAdapter != null)
         this.simpleListAdapter = null;
      
      InstanceManager.removeInstance(this);
   }

 
   /**
    * 解析所需参数。
    * */
   @Override
   public void parseRuntimeParam(RuntimeParam param)
   {
   }

   /**
    * 接收到服务器的数据后处理函数。
    * 将请求到的数据构成相应的数据模型，并刷新界面。
    * */
   @Override
   public void receive(Message2 message)
   {
      Logger.info(logTag, "Enter into receive");
      // Drops the reply when responses are ignored, the message is null or not a DataMessage, or
      // no columns are configured.
      if((this.ignoreResponses == true) || (message == null) || ((message instanceof DataMessage) == false) || this.columnIds == null)
         return;

      DataMessage pkg = ((DataMessage)message); //获取服务器回复的应答数据包
      int rowNum = pkg.getRowCount();
      int colNum = pkg.getColumnCount();
      // Arrays are sized rows by configured columns, not by the reply's column count.
      int stockNum = this.columnIds.length;

      int[][] codes = new int[rowNum][stockNum];
      String[][] values = new String[rowNum][stockNum];
      pkg.getStartRow();

      for(int j = 0; j < stockNum; j ++)
      {
         String[] value = null;
         int[] code = null;

         int columnIndex = this.columnIds[j];
         // Column id 5 is fetched from the reply under id 4; every other id is read as listed.
         if(columnIndex == 5)
            columnIndex = 4;
         value = pkg.getData(columnIndex);  //从收到的字符串中抽取一列的字符串数据
         code = pkg.getDataColor(columnIndex);             //每列所有股票的高亮度数据

         // A column missing from the reply leaves its cells null in values and 0 in colors.
         if(value == null || code == null)
            continue;
         
         // Expects each returned column array to hold at least rowNum entries.
         for (int i = 0; i < rowNum; i ++)
         {                
            values[i][j] = value[i];
            codes[i][j] = code[i];
         }
      }

      TableModel data = new TableModel(this);
      Logger.info(logTag, "--------->receive class type " + data.hashCode());

      data.ids = this.columnIds; //显示的表头对应的表头item的id编号
      data.rowCount = rowNum;       //当前所请求的表格内容的行数
      // Taken from the reply, so it can differ from columnIds.length used to build the arrays.
      data.columnCount = colNum;       //当前所请求的表格内容的列数
      data.values = values;       //将字符串转换为二维数组进行保存
      data.colors = codes;        //高亮显示二位数组
      data.headers = this.tableNames;    //表头

      // Reads the total row count from id 34056 only when its data type, masked with 0x7000,
      // equals 0x2000; a null value gives 0.
      if((pkg.getDataType(34056) & 0x7000) == 8192)
      {
         int index = 34056;
         Object result = pkg.getExtData(index);
         data.totalCount = (result != null ? ((Integer)result).intValue() : 0);
      }

      // Same test for id 34055, whose Integer value becomes the model's start row, which
      // requestOnScroll compares against.
      if((pkg.getDataType(34055) & 0x7000) == 8192)
      {
         int index = 34055;
         Object result = pkg.getExtData(index);
         data.startRow = (result != null ? ((Integer)result).intValue() : 0);
      }

      // The adapter and the field get the new model together, and the redraw is posted to the
      // handler instead of running in receive.
      this.simpleListAdapter.setModel(data);
      this.model = data;

      this.handler.post(new BankuaiRefreshTask(this));
   }

   /**
    * 请求表格数据。
    * */
   @Override
   public void request()
   {
      // Reloads the stored sort first, then sends a full request rather than the update call used
      // on scroll.
      Logger.info(logTag, "Enter into request");
      sortParams = loadSortParams();
      AppCore.request(2241, 1283, getInstanceId(), buildRequestText());
   }

   @Override
   public void unlock()
   {
   }
}
