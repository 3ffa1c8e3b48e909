package com.evtanix.util.bubblelayout;

/** The edge of a BubbleLayout that its arrow sticks out of. */
public enum ArrowDirection {
    TOP, BOTTOM
}
