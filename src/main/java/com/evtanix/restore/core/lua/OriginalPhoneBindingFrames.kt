/*
 * Holds the values as const vals, which Kotlin inlines at each use site, so a changed value
 * reaches only code that is compiled against it again.
 */
package com.evtanix.restore.core.lua

/** Page, frame and action identifiers of the phone binding and rebinding requests. */
internal object OriginalPhoneBindingFrames {
  /**
   * The TYPE10 steps use their own page ids; TYPE10_SEND_CODE_PAGE_ID has the same value as
   * PAGE_ID.
   */
  const val TYPE10_MOBILE_LOGIN_PAGE_ID = 1_001
  const val TYPE10_MOBILE_LOGIN_FRAME_ID = 2_054
  const val TYPE10_SEND_CODE_PAGE_ID = 1_101
  const val TYPE10_SEND_CODE_FRAME_ID = 4_222
  const val TYPE10_SEND_CODE_ACTION = "wlh_thsreg_modify"

  const val PAGE_ID = 1_101
  const val RSA_KEY_FRAME_ID = 2_026
  const val SEND_REBIND_CODE_FRAME_ID = 4_225
  const val SEND_REBIND_CODE_ACTION = "common_signcode_send"
  const val VERIFY_REBIND_CODE_FRAME_ID = 4_226
  const val VERIFY_REBIND_CODE_ACTION = "common_signcode_check"
  const val CHECK_MASKED_PHONE_FRAME_ID = 4_235
  const val CHECK_MASKED_PHONE_ACTION = "check_hide_mobile"
  const val SEND_BIND_CODE_FRAME_ID = 4_224
  const val SEND_BIND_CODE_ACTION = "pa_modify_active_info_v2"
  const val SUBMIT_BIND_CODE_FRAME_ID = 4_223
  const val SUBMIT_BIND_CODE_ACTION = "wlh_check_signcode_mobile"
  const val SEND_EXISTING_PHONE_CODE_FRAME_ID = 4_232
  /**
   * This is the same action string as SEND_REBIND_CODE_ACTION; the two requests differ only in
   * frame id.
   */
  const val SEND_EXISTING_PHONE_CODE_ACTION = "common_signcode_send"
  const val VERIFY_EXISTING_PHONE_FRAME_ID = 4_233
  const val VERIFY_EXISTING_PHONE_ACTION = "trade_mobile_get"
}
