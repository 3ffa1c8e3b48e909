/*
 * These are the lifecycle phases, and NativeRuntimeStatus starts at UNLOADED with no failure.
 */
package com.evtanix.restore.core.lua

/** 新版交易安全原生库的可观察生命周期。 */
enum class NativeRuntimePhase {
    UNLOADED,
    LOADED,
    INITIALIZING,
    READY,
    REJECTED,
    CLOSED,
    ERROR,
}
