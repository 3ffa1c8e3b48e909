package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.FirstpageEntity;
import unnamed.FirstpageNodeEntity;
import unnamed.FirstpageNodeParam;
import unnamed.NodeConfig;
import unnamed.NodeDataListener;
import unnamed.NodeEntity;
import unnamed.PageLifecycle;
import unnamed.ThemeChangeListener;

/**
 * A node of the first page (FirstpageNodeCreator makes one for each node of the configuration): it
 * takes its configuration (setEnity), and on requestContent loads its data, first what it kept
 * (once), then from its server; the data reaches the node on the main thread (onDataReceived).
 * The nodes name these steps and the configuration under several names; each name here hands on
 * to the next, so a node overrides the one that it names:
 * load kept data: loadNodeData, loadData, loadEntityData, onPrepareData;
 * load from the server: reloadNodeData, refreshData, refreshEntityData, onDataReady;
 * data on the main thread: onDataReceived, handleData, layoutItems.
 */
public abstract class AbsFirstpageNode extends LinearLayout implements PageLifecycle, ThemeChangeListener,
        FirstpageNodeParam {

    /** The node's configuration (both names are the same object). */
    protected NodeConfig entity;
    protected NodeConfig nodeEntity;
    protected View rootView;
    /** Whether the node's dividers show (the node's layout of its items sets it). */
    protected boolean dividerVisible = true;
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean keptDataLoaded;

    public AbsFirstpageNode(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AbsFirstpageNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rootView = this;
    }

    public void setEnity(NodeConfig config) {
        setEnity((FirstpageNodeEntity) config);
    }

    public void setEnity(FirstpageNodeEntity config) {
        setEnity((FirstpageEntity) config);
    }

    public void setEnity(FirstpageEntity config) {
        setEnity((NodeEntity) config);
    }

    public void setEnity(NodeEntity config) {
        entity = config instanceof NodeConfig ? (NodeConfig) config : null;
        nodeEntity = entity;
    }

    public NodeConfig getFirstpageNodeEnity() {
        return entity;
    }

    /** Loads the node's data: the kept data the first time, then the server's. */
    public void requestContent(boolean newThread) {
        NodeConfig config = entity;
        if (config == null) {
            return;
        }
        if (!keptDataLoaded) {
            keptDataLoaded = true;
            loadNodeData(config, this);
        }
        reloadNodeData(config, this);
    }

    @Override
    public void notifyNodeDataArrive(final Object data) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                onDataReceived(data);
            }
        });
    }

    protected void loadNodeData(NodeEntity config, NodeDataListener listener) {
        loadData((FirstpageNodeEntity) config, this);
    }

    protected void loadData(FirstpageNodeEntity config, FirstpageNodeParam param) {
        loadEntityData((FirstpageEntity) config, param);
    }

    protected void loadEntityData(FirstpageEntity config, FirstpageNodeParam param) {
        onPrepareData(config, param);
    }

    protected void onPrepareData(NodeEntity config, FirstpageNodeParam param) {
    }

    protected void reloadNodeData(NodeEntity config, NodeDataListener listener) {
        refreshData((FirstpageNodeEntity) config, this);
    }

    protected void refreshData(FirstpageNodeEntity config, FirstpageNodeParam param) {
        refreshEntityData((FirstpageEntity) config, param);
    }

    protected void refreshEntityData(FirstpageEntity config, FirstpageNodeParam param) {
        onDataReady(config, param);
    }

    protected void onDataReady(NodeEntity config, FirstpageNodeParam param) {
    }

    protected void onDataReceived(Object data) {
        handleData(data);
    }

    protected void handleData(Object data) {
        layoutItems(data);
    }

    protected void layoutItems(Object data) {
    }

    /** The name of a kept file of the node: its address, with what a file name can't hold replaced. */
    protected String getCacheFileName(String url) {
        return url == null ? "null" : url.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    @Override
    public void notifyThemeChanged() {
    }
}
