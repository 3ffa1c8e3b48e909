package com.evtanix.restore.services.realtime

/**
 * 保存一次实时接口访问的结果、完成时间、耗时和错误信息。
 *
 * @param value 接口成功返回的数据；失败时为空。
 * @param completedAtMillis 接口返回或失败完成的时间戳（毫秒）。
 * @param durationMillis 本次接口访问耗时（毫秒）。
 * @param error 本次接口访问失败时的异常。
 */
data class RealtimeResult<T>(
    val value: T?,
    val completedAtMillis: Long,
    val durationMillis: Long,
    val error: Throwable?,
) {
    /**
     * Depends only on error, so a success may still carry a null value.
     */
    val isSuccess: Boolean
        get() = error == null
}
