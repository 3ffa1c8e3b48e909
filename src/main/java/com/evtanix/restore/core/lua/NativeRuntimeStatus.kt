package com.evtanix.restore.core.lua

/** 原生运行时所处阶段及可区分的失败原因。 */
data class NativeRuntimeStatus(
    val phase: NativeRuntimePhase = NativeRuntimePhase.UNLOADED,
    val failure: NativeRuntimeFailure? = null,
)
