/*
 * Lets a tester edit per-key test URLs held by StringResources, filter them by keyword, save them
 * back, and turn a downloaded test tabconfig on or off. If no config is cached, the URL list is
 * downloaded over HTTP and handed to UrlConfigHandler, which parses it and fills the list. The
 * tabconfig download follows the same path and is written to a file in the app's files directory.
 * allItems holds every entry and filteredItems the subset shown; rows edit the shared entry
 * objects in place, and saveModify saves each enabled entry's URL and removes each disabled one.
 * HTTP results reach the view as message codes 1 to 4 on a handler that holds the view weakly.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.net.http.HttpRequest;
import com.evtanix.plat.android.net.http.HttpRequestListener;
import com.evtanix.plat.android.net.http.HttpRequestProcessor;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringResources;

/**
 * 修改测试环境服务器地址
 *
 */
public class ModifyUrlView extends RelativeLayout {

    /**
     * 地址列表
     */
    private ListView listView;
    /**
     * 过滤地址列表的关键字EditText
     */
    private EditText keyEdit;
    /**
     * 下载并启用测试tabconfig文件的按钮
     */
    private Button tabConfigButton;

    /**
     * Created in the constructor, so it exists before any download started in onFinishInflate can
     * reply.
     */
    private Handler handler;

    /**
     * A shared instance; the tabconfig flag and the saved URLs live there, not in this view.
     */
    private StringResources urlConfigManager;
    /**
     * 所有URL配置
     */
    private List<StringResources.ConfigItem> allItems;
    /**
     * 过滤后的URL配置
     */
    private List<StringResources.ConfigItem> filteredItems;

    public ModifyUrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before inflation; the views are bound later, in initViews.
        initFields();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A null list means nothing is cached yet, so it is downloaded, and the list stays empty
        // until message 1 arrives.
        allItems = urlConfigManager.getConfigItems();
        if (allItems == null) {
            downloadUrlConfig();
        } else {
            // Starts unfiltered, with every entry shown.
            filteredItems.addAll(allItems);
        }
        // Runs whether or not a download was started, so the adapter is in place when the handler
        // later calls notifyDataSetChanged.
        initViews();
    }

    /**
     * 初始化各个字段
     */
    private void initFields() {
        urlConfigManager = StringResources.getInstance();
        // This list is only cleared or added to, never reassigned, so the adapter and the row
        // listeners keep working on the same object.
        filteredItems = new ArrayList<StringResources.ConfigItem>();

        handler = new UrlConfigHandler(this);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        keyEdit = (EditText) findViewById(R.id.et_key);
        keyEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                // Typing does nothing before the list is loaded; once it is loaded, each change
                // rebuilds the filter from allItems.
                if (allItems != null) {
                    filteredItems.clear();
                    String key = s.toString();
                    for (StringResources.ConfigItem item : allItems) {
                        // Whether an entry is kept is decided by ConfigItem.matches; an empty key
                        // is passed to it like any other key.
                        if (item.matches(key)) {
                            filteredItems.add(item);
                        }
                    }
                    ((UrlAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        });

        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(new UrlAdapter());

        tabConfigButton = (Button) findViewById(R.id.b_download_tabconfig);
        tabConfigButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Works as a toggle: when the test tabconfig is off, it downloads it and turns it
                // on when message 3 arrives; when it is on, it only clears the flag and resets the
                // label, leaving the written file in place.
                if (!urlConfigManager.isTestTabConfigEnabled()) {
                    downloadTabConfig();
                } else {
                    tabConfigButton.setText("下载并使用测试tabconfig");
                    urlConfigManager.setTestTabConfigEnabled(false);
                }
            }
        });

        // The label reflects the stored flag when the view opens; otherwise the layout's own text
        // stays.
        if (urlConfigManager.isTestTabConfigEnabled()) {
            tabConfigButton.setText("已经启用测试tabconfig");
        }
    }

    /**
     * 保存修改的地址列表
     */
    public void saveModify() {
        // Nothing is saved before the list has loaded.
        if (allItems != null) {
            for (StringResources.ConfigItem item : allItems) {
                if (item.enabled) {
                    // An edited URL replaces testUrl only when it is non-empty; with testUrl "a"
                    // and editedUrl "", "a" is saved.
                    if (!TextUtils.isEmpty(item.editedUrl)) {
                        item.testUrl = item.editedUrl;
                    }
                    urlConfigManager.saveUrl(item.key, item.testUrl);
                } else {
                    // Disabled entries are removed instead of saved.
                    urlConfigManager.removeUrl(item.key);
                }
            }
        }
    }

    /**
     * 下载测试地址列表
     */
    private void downloadUrlConfig() {
        HttpRequest httpRequest = new HttpRequest(
                "http://test.example/eq/download/app/urlconfig.txt");
        HttpRequestProcessor httpRequestProcessor = new HttpRequestProcessor();
        // The callbacks only send messages; parsing and view updates happen in UrlConfigHandler on
        // the handler's thread.
        httpRequestProcessor.execute(httpRequest, new HttpRequestListener() {

            public void onSuccess(byte[] data, String url, String encoding) {
                Message message = Message.obtain();
                message.what = 1;
                // The bytes are decoded with the platform default charset; the reported encoding
                // is not used.
                message.obj = new String(data);
                handler.sendMessage(message);
            }

            public void onProgress(String progress) {

            }

            public void onError(Object error, String url) {
                // Errors and timeouts are handled the same way.
                handler.sendEmptyMessage(2);
            }

            public void onTimeout(Object error, String url) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 下载并应用测试文件tabconfig
     */
    private void downloadTabConfig() {
        HttpRequest httpRequest = new HttpRequest(
                "http://test.example/eq/download/app/tabconfig.txt");
        HttpRequestProcessor httpRequestProcessor = new HttpRequestProcessor();
        httpRequestProcessor.execute(httpRequest, new HttpRequestListener() {

            public void onSuccess(byte[] data, String url, String encoding) {
                Message message = Message.obtain();
                // Code 3 carries the tabconfig text, and code 4 reports a failed tabconfig
                // download.
                message.what = 3;
                message.obj = new String(data);
                handler.sendMessage(message);
            }

            public void onProgress(String progress) {

            }

            public void onError(Object error, String url) {
                handler.sendEmptyMessage(4);
            }

            public void onTimeout(Object error, String url) {
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * 地址列表Adapter
     *
     */
    class UrlAdapter extends BaseAdapter {

        public Object getItem(int position) {
            return getItemAt(position);
        }

        public int getCount() {
            // The count follows the filtered list, so a filter change only needs
            // notifyDataSetChanged.
            return filteredItems == null ? 0 : filteredItems.size();
        }

        public StringResources.ConfigItem getItemAt(int position) {
            return filteredItems.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            TextChangeWatcher textChangeWatcher = null;
            CheckedListener checkedListener = null;
            ViewHolder viewHolder = null;
            // Each new row gets one text watcher and one checkbox listener, kept in the widgets'
            // tags; recycled rows reuse them and only change the position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.list_item_modify_url, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                viewHolder.releaseUrlView = (TextView) convertView
                        .findViewById(R.id.tv_release_url);
                viewHolder.testUrlEdit = (EditText) convertView
                        .findViewById(R.id.et_test_url);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.cbox);

                textChangeWatcher = new TextChangeWatcher();
                viewHolder.testUrlEdit.addTextChangedListener(textChangeWatcher);
                viewHolder.testUrlEdit.setTag(textChangeWatcher);

                checkedListener = new CheckedListener();
                viewHolder.checkBox.setOnCheckedChangeListener(checkedListener);
                viewHolder.checkBox.setTag(checkedListener);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                textChangeWatcher = (TextChangeWatcher) viewHolder.testUrlEdit.getTag();
                checkedListener = (CheckedListener) viewHolder.checkBox.getTag();
            }

            // Positions must be updated before the setText and setChecked calls below, because
            // those calls fire the listeners, which would otherwise write into the entry the row
            // showed before.
            textChangeWatcher.setPosition(position);
            checkedListener.setPosition(position);

            StringResources.ConfigItem item = getItemAt(position);
            viewHolder.nameView.setText(item.name);
            viewHolder.releaseUrlView.setText(item.releaseUrl);
            // Shows the edited value if there is one, otherwise the stored test URL; the watcher
            // then copies the shown text into editedUrl.
            viewHolder.testUrlEdit.setText(TextUtils.isEmpty(item.editedUrl) ? item.testUrl : item.editedUrl);
            viewHolder.checkBox.setChecked(item.enabled);

            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView releaseUrlView;
            EditText testUrlEdit;
            CheckBox checkBox;
        }


    }


    class TextChangeWatcher implements TextWatcher {
        /**
         * This is an index into filteredItems; because both lists share the entry objects, the
         * edit also reaches allItems and saveModify.
         */
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            filteredItems.get(position).editedUrl = s.toString();
        }

    }

    class CheckedListener implements CompoundButton.OnCheckedChangeListener {

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Writes through the shared entry object, so saveModify sees the new enabled state.
            filteredItems.get(position).enabled = isChecked;
        }
    }

    /**
     * 下载地址列表Handler
     *
     */
    static class UrlConfigHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding the view; messages that arrive
         * after the view is collected are dropped.
         */
        private WeakReference<ModifyUrlView> viewRef;

        public UrlConfigHandler(ModifyUrlView view) {
            viewRef = new WeakReference<ModifyUrlView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ModifyUrlView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 1:
                        StringBuffer contents = new StringBuffer(msg.obj.toString());
                        // The downloaded text is parsed into the manager, and the list is then
                        // read back from it.
                        view.urlConfigManager.parseConfig(contents.toString());
                        view.allItems = view.urlConfigManager.getConfigItems();
                        if (view.allItems != null) {
                            // Appends to filteredItems, which is still empty when the download was
                            // started from onFinishInflate.
                            view.filteredItems.addAll(view.allItems);
                            ((UrlAdapter) view.listView.getAdapter()).notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        Toast.makeText(view.getContext(), "下载测试urlconfig文件失败",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // The target is "test_tabconfig" in the app's private files directory, and
                        // it is written on the handler's thread.
                        File targetFile = new File(view.getContext().getFilesDir()
                                + "/test_tabconfig");
                        String content = msg.obj.toString();

                        HexinUtils.writeStringCache(targetFile, content);
                        // The flag is set only after the file is written, and the label is changed
                        // to match.
                        StringResources.getInstance().setTestTabConfigEnabled(true);
                        view.tabConfigButton.setText("已经启用测试tabconfig");
                        break;
                    case 4:
                        Toast.makeText(view.getContext(), "下载测试tabconfig文件失败",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

}
