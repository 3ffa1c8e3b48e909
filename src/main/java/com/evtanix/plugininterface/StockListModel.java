package com.evtanix.plugininterface;

public class StockListModel {
}
