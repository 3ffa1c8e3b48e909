/*
 * Shows the user's simulated-trading matches in a sliding list and lets the user open, delete or
 * leave them. On each return to the foreground, MatchQueryTask sends a query for the user name.
 * Its reply is parsed on the main thread by loadMatchList, which sets MoniManager's main account,
 * puts the leading match first, copies the list to the runtime data manager, and then
 * updateListView removes the yybId "1" entry before drawing. Delete and exit go through a confirm
 * dialog to MatchActionTask, which queries again on success. Both tasks register with
 * InstanceManager for a request id and release themselves after one reply.
 */
package com.evtanix.android.weituo.moni;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CbasNames;
import unnamed.StringResources;
import unnamed.ComponentPage;
import unnamed.DataReceiver2;
import unnamed.CustomToast;
import unnamed.SlideListAdapter;
import unnamed.ItemClickListener;
import unnamed.ArrayUtils;
import unnamed.DialogFactory;
import unnamed.MoniAccount;
import unnamed.MoniManager;
import unnamed.RuntimeDataManager;
import unnamed.Request;
import unnamed.RequestWithId;
import unnamed.RuntimeParam;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.ResourceMessage;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.ResponseData;
import unnamed.UserInfo;

public class WeituoLoginMoniUserMore extends RelativeLayout
        implements ComponentPage, ItemClickListener {
    /**
     * Starts GONE and is shown by updateListView after the first non-empty load.
     */
    private HXMoniSlideScrollView scrollView;
    private HXMoniSlideListView listView;
    /**
     * Shared by the adapter, loadMatchList and the click handlers; the adapter reads it directly,
     * so every change must be followed by a redraw of listView.
     */
    private ArrayList<MoniAccount> matchList = new ArrayList();
    /**
     * Bound to the main looper so the task callbacks can hand UI work to the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public WeituoLoginMoniUserMore(Context context) {
        super(context);
    }

    public WeituoLoginMoniUserMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.bindViews();
        // The adapter is set while matchList is still empty; rows appear after the first query
        // reply.
        this.setupAdapter();
    }

    private void setupAdapter() {
        this.listView.setAdapter(new WeituoLoginMoniUserMore.MatchListAdapter());
        this.listView.notifyAllDataChanged();
    }

    /**
     * Removes only the first entry with yybId "1"; the loop stops right after the removal, so the
     * index shift never skips an element.
     */
    private void removeDefaultMatch() {
        if (this.matchList != null) {
            int index;
            for (index = 0; index < this.matchList.size(); ++index) {
                MoniAccount match = this.matchList.get(index);
                if (match != null) {
                    if ("1".equals(match.yybId)) {
                        this.matchList.remove(index);
                        break;
                    }
                }
            }
        }
    }

    private void bindViews() {
        this.scrollView = (HXMoniSlideScrollView) this.findViewById(R.id.scrollview);
        this.listView = (HXMoniSlideListView) this.findViewById(R.id.match_list);
        // The list stays hidden until updateListView first makes it VISIBLE.
        this.scrollView.setVisibility(View.GONE);
        this.listView.setOnHXSlideOnItemClickListener(this);
    }

    private void applyTheme() {
        this.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // Every return to the foreground reapplies the background colour and sends a fresh query
        // without a refresh.
        this.applyTheme();
        new MatchQueryTask(false).request();
    }

    @Override
    public void onRemove() {
        // Releases the shared MoniManager when the page goes away.
        MoniManager.getInstance().release();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    /**
     * Opens the URL through middleware action 2808 as runtime parameter 19.
     */
    private void openUrl(String url) {
        RequestWithId action = new RequestWithId(1, 2808);
        action.setParam(new RuntimeParam(19, url));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * An actionType of 0 shows nothing; 1 asks to delete, and any other value asks to exit. Only
     * the confirm button sends MatchActionTask, and both buttons close the dialog.
     */
    protected void showMatchActionDialog(final String matchUserId, final int actionType, final int position) {
        if (actionType != 0) {
            String message;
            if (actionType == 1) {
                message = this.getContext().getString(R.string.dialog_delete_match);
            } else {
                message = this.getContext().getString(R.string.dialog_exit_match);
            }

            String title = this.getContext().getString(R.string.dialog_title_tishi);
            String confirmText = this.getContext().getString(R.string.moni_sure);
            String cancelText = this.getContext().getString(R.string.moni_cancle);
            // The dialog is shown before its buttons are found, so ok_btn and cancel_btn must be
            // present in the dialog's layout.
            final Dialog dialog = DialogFactory.createConfirmDialog(this.getContext(), title, message, cancelText, confirmText);
            dialog.show();
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    new MatchActionTask(actionType, matchUserId).request();
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Draws only when matchList is empty. It swaps the list rows for a themed "no match" view and
     * sets this page's height to the sum of two dimension resources, so the page must already have
     * layout params.
     */
    private void showEmptyView() {
        if (this.matchList != null) {
            if (this.matchList.size() == 0) {
                if (this.listView != null) {
                    View emptyView = LayoutInflater.from(this.getContext()).inflate(R.layout.page_moni_match_nomessage, null);
                    emptyView.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.apply_item_bg));
                    TextView messageView = (TextView) emptyView.findViewById(R.id.no_match_message);
                    TextView secondMessageView = (TextView) emptyView.findViewById(R.id.no_match_message2);
                    TextView noMatchView = (TextView) emptyView.findViewById(R.id.no_match);
                    messageView.setTextColor(ThemeManager.getColor(this.getContext(), R.color.dark_textcolor));
                    secondMessageView.setTextColor(ThemeManager.getColor(this.getContext(), R.color.dark_textcolor));
                    noMatchView.setTextColor(ThemeManager.getColor(this.getContext(), R.color.dark_textcolor));
                    this.listView.removeAllViews();
                    this.listView.addView(emptyView);
                    int height = HexinApplication.getApp().getResources().getDimensionPixelOffset(R.dimen
                            .moni_match_manager_no_message) + HexinApplication.getApp().getResources()
                            .getDimensionPixelOffset(R.dimen.moni_match_button_layout_height);
                    this.getLayoutParams().height = height;
                    this.requestLayout();
                }
            }
        }
    }

    /**
     * A match whose endFlag is not "1" is verified, and status 5 runs action 2697 on the UI
     * thread. An ended match opens its jump URL instead, built as moni_item_jump_url plus the
     * yybId, then "&userid=" and the middleware user id. Both cases send two statistics events.
     */
    @Override
    public void onItemClick(int position) {
        if (this.matchList != null) {
            // position comes from the adapter; it holds only while matchList has not changed since
            // the rows were drawn.
            MoniAccount match = this.matchList.get(position);
            if (match != null) {
                if (!"1".equals(match.endFlag)) {
                    // The listener is set on the singleton before verify is called, so it is in
                    // place for the result, and it replaces any listener set earlier.
                    MoniManager.getInstance().setVerifyListener(new MoniManager.VerifyListener() {
                        public void onShowDialog(String message, String extra) {
                        }

                        public void onVerifyResult(int status, ResponseData result) {
                            if (status == 5) {
                                final Request gotoAction = new RequestWithId(1, 2697);
                                WeituoLoginMoniUserMore.this.post(new Runnable() {
                                    public void run() {
                                        MiddlewareProxy.executorAction(gotoAction);
                                    }
                                });
                            }
                        }
                    });
                    MoniManager.getInstance().verify(match);
                } else {
                    this.openUrl(StringResources.getInstance().getString(R.string.moni_item_jump_url) + match.yybId
                            + "&userid=" + MiddlewareProxy.getUserId());
                }

                Statistics.sendEvent(String.format(CbasNames.MATCH_ITEM_POSITION_FORMAT, Integer.valueOf(position)));
                Statistics.sendEvent(String.format(CbasNames.MATCH_ITEM_YYBID_FORMAT, match.yybId));
            }
        }
    }

    /**
     * Builds matchList from the query rows. Rows with yybid "1" become the main account, rows with
     * "27515" the leading match, and the rest keep their order. The leading match, or the yybid
     * "1" match if there is none, goes to index 0. When the row count is zero, matchList and the
     * view are left as they were.
     */
    private void loadMatchList(List<HashMap<String, String>> matches, boolean refresh) {
        MoniAccount defaultMatch;
        // the yybid "27515" match is listed first, otherwise the yybid "1" match
        MoniAccount firstMatch = null;
        if (ArrayUtils.getSize(matches) > 0) {
            // Both branches clear defaultMatch; with refresh, the runtime manager's moni account
            // is also cleared first.
            if (!refresh) {
                defaultMatch = null;
            } else {
                // the logged-in match is the runtime's moni account
                if (MiddlewareProxy.getmRuntimeDataManager() != null) {
                    MiddlewareProxy.getmRuntimeDataManager().setMoniAccount(null);
                }
                defaultMatch = null;
            }

            // The old list is cleared only once rows have arrived.
            this.matchList.clear();
            int count = matches.size();
            int index;
            for (index = 0; index < count; ++index) {
                HashMap<String, String> row = matches.get(index);
                if (!"1".equals(row.get("yybid"))) {
                    if (!"27515".equals(row.get("yybid"))) {
                        MoniAccount match = MoniManager.parseAccount(new MoniAccount(), row);
                        this.matchList.add(match);
                    } else {
                        // When several rows have this yybid, each one is parsed into the result of
                        // the one before.
                        firstMatch = MoniManager.parseAccount(firstMatch, row);
                    }
                } else {
                    defaultMatch = MoniManager.parseAccount(defaultMatch, row);
                    // Every yybid "1" row updates MoniManager's main account, which the login
                    // panel reads for its logo and capital.
                    MoniManager.getInstance().setMainAccount(defaultMatch);
                }
            }

            if (firstMatch == null) {
                firstMatch = defaultMatch;
            }

            if (firstMatch != null) {
                this.matchList.add(0, firstMatch);
                // The runtime copy is taken while the yybid "1" match may still be in matchList;
                // updateListView removes it only from the displayed list. Without a leading match,
                // nothing is synced.
                this.syncRuntimeMatches();
                if (refresh) {
                    // Only a refresh load verifies the leading match.
                    MoniManager.getInstance().verify(firstMatch);
                }
            }

            this.updateListView();
        }
    }

    /**
     * Copies matchList to the runtime data manager and clears the selected match there when it is
     * no longer listed; it does nothing when there is no runtime data manager.
     */
    private void syncRuntimeMatches() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            // A shallow copy, so the later removal from matchList does not change the runtime
            // list; the MoniAccount objects themselves are shared.
            runtimeDataManager.setMatchList((ArrayList) this.matchList.clone());
            MoniAccount selectedMatch = runtimeDataManager.getSelectedMatch();
            // A selected match that is no longer listed is cleared; the check relies on
            // MoniAccount.equals.
            if (!this.matchList.contains(selectedMatch)) {
                runtimeDataManager.setSelectedMatch((MoniAccount) null);
            }
        }
    }

    /**
     * Shows the scroll view, removes the yybid "1" match, and then either draws the empty view or
     * asks the list to rebuild from the adapter.
     */
    private void updateListView() {
        if (this.scrollView.getVisibility() != View.VISIBLE) {
            this.scrollView.setVisibility(View.VISIBLE);
        }

        this.removeDefaultMatch();
        // The old rows are removed first, so a redraw never adds to rows left from the last load
        // or to the empty view.
        this.listView.removeAllViews();
        if (this.matchList != null) {
            if (this.matchList.size() == 0) {
                this.showEmptyView();
            } else {
                this.listView.notifyAllDataChanged();
            }
        }
    }

    /**
     * Reads rows live from matchList, so getCount and getView always reflect its current contents.
     */
    class MatchListAdapter implements SlideListAdapter {

        /**
         * Keeps the looked-up child views on the row's tag, so a reused row skips findViewById.
         */
        class MatchItemHolder {
            public TextView accountView;
            public TextView deleteView;
            public ImageView logoView;
            public TextView nameView;
            public TextView stateView;
        }

        MatchListAdapter() {
        }

        public int getCount() {
            return WeituoLoginMoniUserMore.this.matchList.size();
        }

        /**
         * A new row is inflated and themed only when convertView is null; a reused row gets its
         * holder from the tag. A null entry in matchList leaves a reused row showing its old
         * values.
         */
        public View getView(final int position, View convertView) {
            MatchItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(WeituoLoginMoniUserMore.this.getContext()).inflate(R
                        .layout.page_moni_match_manager_swipteview, null);
                convertView.setBackgroundColor(ThemeManager.getColor(WeituoLoginMoniUserMore.this.getContext(), R
                        .color.apply_item_bg));
                ImageView logoView = (ImageView) convertView.findViewById(R.id.moni_item_logo);
                TextView nameView = (TextView) convertView.findViewById(R.id.moni_item_match_name);
                TextView accountView = (TextView) convertView.findViewById(R.id.moni_item_account_name);
                TextView stateView = (TextView) convertView.findViewById(R.id.moni_item_state);
                TextView deleteView = (TextView) convertView.findViewById(R.id.txt_delete);
                holder = new MatchItemHolder();
                holder.accountView = accountView;
                holder.logoView = logoView;
                holder.deleteView = deleteView;
                holder.nameView = nameView;
                holder.stateView = stateView;
                convertView.setTag(holder);
            } else {
                holder = (MatchItemHolder) convertView.getTag();
            }

            final MoniAccount match = WeituoLoginMoniUserMore.this.matchList.get(position);
            String yybId;
            if (match != null) {
                String endFlag = match.endFlag;
                String runningFlag = match.runningFlag;
                // endFlag "1" marks the match as ended, and its swipe action deletes it. Otherwise
                // runningFlag "1" marks it as running and anything else as not started, and both
                // offer exit.
                if ("1".equals(endFlag)) {
                    holder.stateView.setText(HexinApplication.getApp().getString(R.string.match_stat_ended));
                    holder.stateView.setTextColor(ThemeManager.getColor(WeituoLoginMoniUserMore.this.getContext(), R
                            .color.dark_textcolor));
                    holder.deleteView.setText(HexinApplication.getApp().getString(R.string.match_delete_text));
                } else {
                    if ("1".equals(runningFlag)) {
                        holder.stateView.setText(HexinApplication.getApp().getString(R.string.match_stat_ing));
                        holder.stateView.setTextColor(ThemeManager.getColor(WeituoLoginMoniUserMore.this.getContext(), R
                                .color.feedback_reply_content_color));
                        holder.deleteView.setText(HexinApplication.getApp().getString(R.string.match_exit_text));
                    } else {
                        holder.stateView.setText(HexinApplication.getApp().getString(R.string.match_stat_no_start));
                        // Unlike the other states, this colour is read straight from resources
                        // rather than through ThemeManager.
                        holder.stateView.setTextColor(HexinApplication.getApp().getResources()
                                .getColor(R.drawable.yyb_tel_btn_color_normal));
                        holder.deleteView.setText(HexinApplication.getApp().getString(R.string.match_exit_text));
                    }
                }

                holder.accountView.setText(WeituoLoginMoniUserMore.this.getResources().getString(R
                        .string.moni_zjzh) + match.accountId);
                holder.accountView.setTextColor(ThemeManager.getColor(WeituoLoginMoniUserMore.this
                        .getContext(), R.color.dark_textcolor));
                yybId = match.yybId;
                // yybId "1" and "27515" get the moni logo, and every other match gets the contest
                // logo.
                if (!"1".equals(yybId)) {
                    if (!"27515".equals(yybId)) {
                        holder.logoView.setImageResource(R.drawable.monidasai_logo_image);
                    } else {
                        holder.logoView.setImageResource(R.drawable.moni_logo_image);
                    }
                } else {
                    holder.logoView.setImageResource(R.drawable.moni_logo_image);
                }

                String matchName = match.matchName;
                holder.nameView.setText(matchName);
                // 1: delete an ended match, 2: exit a match
                final int actionType = "1".equals(match.endFlag) ? 1 : 2;
                holder.deleteView.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        // The account id, not the yybId, is what MatchActionTask sends as p_usrid.
                        WeituoLoginMoniUserMore.this.showMatchActionDialog(match.accountId, actionType, position);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Sends one delete or exit request for a match account and handles its single reply.
     */
    public class MatchActionTask implements DataReceiver2 {
        public String matchUserId;
        public int actionType;

        public MatchActionTask(int actionType, String matchUserId) {
            this.matchUserId = matchUserId;
            this.actionType = actionType;
        }

        /**
         * A reply that is not a ResourceMessage is dropped, but the instance is still released.
         */
        public void receive(DataStruct data) {
            if ((data instanceof ResourceMessage)) {
                ResourceMessage response = (ResourceMessage) data;
                ResponseData result = new ResponseData();
                // The reply bytes are parsed as XML into ResponseData's code, message and data
                // list.
                HexinUtils.stuffXml(new ByteArrayInputStream(response.getData()), result);
                if ("0".equals(result.code)) {
                    // A success reloads the list with a fresh query, so the deleted or exited
                    // match disappears.
                    new MatchQueryTask(false).request();
                } else {
                    if (!TextUtils.isEmpty(result.message)) {
                        final String message = result.message;
                        // The toast is posted to the main-looper handler because receive may run
                        // off the UI thread; an empty or null message shows nothing.
                        WeituoLoginMoniUserMore.this.handler.post(new Runnable() {
                            public void run() {
                                CustomToast.makeText(WeituoLoginMoniUserMore.this.getContext(), message, 2000, 1).show();
                            }
                        });
                    }
                }
            }

            // Release frees the request id from sendRequest, so each task handles exactly one
            // reply.
            InstanceManager.releaseInstance(this);
        }

        public void request() {
            String params = this.buildActionParams();
            // sendRequest registers this task to get its id, or -1 if InstanceManager's queue is
            // full.
            MiddlewareProxy.request(2110, 1101, this.sendRequest(), params);
        }

        /**
         * Type 1 builds the delete query and type 2 the exit query, each ending with p_usrid set
         * to the account id; any other type yields an empty string, which request still sends.
         */
        private String buildActionParams() {
            StringBuilder builder = new StringBuilder();
            if (this.actionType == 1) {
                builder.append("host=trade\r\nurl=verify?reqtype=my_bisai_mobile_del&p_usrid=").append(this.matchUserId);
            } else {
                if (this.actionType == 2) {
                    builder.append("host=trade\r\nurl=verify?reqtype=hzpt_bisai_ts&p_type=1&p_usrid=").append(this.matchUserId);
                }
            }

            return builder.toString();
        }

        public int sendRequest() {
            int instanceId = -1;
            try {
                instanceId = InstanceManager.getInstanceId(this);
            } catch (QueueFullException e) {
                Logger.logException(e);
            }

            return instanceId;
        }
    }

    /**
     * Fetches the user's match list and passes the rows to loadMatchList, carrying refreshFlag
     * through to it.
     */
    public class MatchQueryTask implements DataReceiver2 {
        private boolean refreshFlag;

        public MatchQueryTask(boolean refreshFlag) {
            this.refreshFlag = refreshFlag;
        }

        public void receive(final DataStruct data) {
            if ((data instanceof ResourceMessage)) {
                // All parsing and handling run inside the posted runnable, because loadMatchList
                // and the toasts touch views.
                WeituoLoginMoniUserMore.this.handler.post(new Runnable() {
                    public void run() {
                        ResponseData result = new ResponseData();
                        HexinUtils.stuffXml(new ByteArrayInputStream(((ResourceMessage) data).getData()), result);
                        if (!"0".equals(result.code)) {
                            // A failure with a non-empty message shows that message; an empty one
                            // shows data_error_tips instead.
                            if (!"".equals(result.message)) {
                                CustomToast.makeText(WeituoLoginMoniUserMore.this.getContext(), result.message, 2000, 0)
                                        .show();
                            } else {
                                CustomToast
                                        .makeText(WeituoLoginMoniUserMore.this.getContext(), WeituoLoginMoniUserMore
                                                        .this.getResources().getString(R.string.data_error_tips),
                                                2000, 0).show();
                            }
                        } else {
                            WeituoLoginMoniUserMore.this.loadMatchList(result.dataList, MatchQueryTask.this
                                    .refreshFlag);
                        }
                    }
                });
            }

            // The instance is released right after posting; the runnable keeps its own reference
            // to data.
            InstanceManager.releaseInstance(this);
        }

        /**
         * With no user info or no user name, no request is sent and no id is registered.
         */
        public void request() {
            String params = this.buildQueryParams();
            if (params != null) {
                MiddlewareProxy.request(2110, 1101, this.sendRequest(), params);
            }
        }

        /**
         * Trims the user name and URL-encodes it as UTF-8 into the name parameter, so "a b"
         * becomes "a+b". If encoding throws, the untrimmed name is sent as it is.
         */
        private String buildQueryParams() {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            String params = null;
            if (userInfo != null) {
                String userName = userInfo.getUserName();
                if (userName != null) {
                    String trimmedName = userName.trim();
                    try {
                        userName = URLEncoder.encode(trimmedName, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        Logger.logException(e);
                    }

                    StringBuilder builder = new StringBuilder();
                    builder.append("host=trade\r\nurl=verify?reqtype=qry_usr_bisai_mobile&name=")
                            .append(userName);
                    params = builder.toString();
                }
            }

            return params;
        }

        public int sendRequest() {
            int instanceId = -1;
            try {
                instanceId = InstanceManager.getInstanceId(this);
            } catch (QueueFullException e) {
                Logger.logException(e);
            }

            return instanceId;
        }
    }
}
