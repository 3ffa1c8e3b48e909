/*
 * Gathers the string keys used for host configuration lookups as constants, plus one set that
 * holds them together.
 */
package com.evtanix.restore.core.lua

/**
 * 委托插件使用的 HostConfig key。
 */
object WeiTuoHostConfigKey {
    const val CONFIG_FILE_PATH = "ConfigFilePath"
    const val PHONE = "Phone"
    const val SYSTEM_BOOT_TIME = "SysBootTime"
    const val APPLET_VERSION = "AppletVersion"
    const val USER_ID = "Userid"
    const val SESSION_ID = "SessionId"
    const val IMEI = "IMEI"
    const val IMSI = "IMSI"
    const val UDID = "UDID"
    const val IPV4_ENVIRONMENT = "IPv4Environment"
    const val MOBILE_SERVER = "MobileServer"
    const val CLIENT_IP = "ClientIp"
    const val NET_TYPE = "NetType"
    const val RELOAD_LUA = "ReloadLua"
    const val REQUEST_MD5 = "ReqMd5Str"
    const val SSL_CERT_FILE_PATH = "SSLCertFilePath"
    const val GET_WT_HQ = "GetWtHq"
    const val REPLACE_MSG_LOAD_FLAG = "ReplaceMsgLoadFlag"

    /** 二进制中观察到的明文键。 */
    val binaryObservedKeys: Set<String> = setOf(
        CONFIG_FILE_PATH,
        PHONE,
        SYSTEM_BOOT_TIME,
        APPLET_VERSION,
        USER_ID,
        SESSION_ID,
        IMEI,
        IMSI,
        UDID,
        IPV4_ENVIRONMENT,
        MOBILE_SERVER,
        CLIENT_IP,
        NET_TYPE,
        RELOAD_LUA,
        REQUEST_MD5,
        SSL_CERT_FILE_PATH,
        GET_WT_HQ,
        REPLACE_MSG_LOAD_FLAG,
    )
}
