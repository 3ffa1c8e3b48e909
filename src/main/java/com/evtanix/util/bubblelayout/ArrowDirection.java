package com.evtanix.util.bubblelayout;

public enum ArrowDirection {
    TOP, BOTTOM
}
