package com.evtanix.android.component.fenshitab.danmaku;

/** What the time-share page does with its danmaku, handed to the danmaku bar (setDanmakuAction). */
public interface IDanmakuAction {
}
