/*
 * Returns a localized description for a fund type and lets the user dismiss it for good.
 * getFundDesc maps each type constant to a string resource, unless a per-type boolean under
 * "sp_key_revenue_rank_<type>_desc" in the "sp_hexin_new" store is set. closeFundDesc sets that
 * boolean, and no method here clears it, so a closed description stays hidden. Unknown, null or
 * empty types and a null context all give an empty string.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.content.res.Resources;

import com.evtanix.fund.file.MelretorSPConfig;

import unnamed.ResourceIds;

/**
 * @ClassName: FundDescFactory
 * @Description: 基金描述工厂类
 */
public class FundDescFactory {
    //基金类型
    public static final String FUND_TYPE_HBX = "hbx"; // 货币型
    public static final String FUND_TYPE_GPX = "gpx"; // 股票型
    public static final String FUND_TYPE_ZSX = "zsx"; // 指数型
    public static final String FUND_TYPE_HHX = "hhx"; // 混合型
    public static final String FUND_TYPE_BBX = "bbx"; // 保本型
    /**
     * Matching uses case-sensitive equals, so this type must be passed in upper case while the
     * others are lower case; "qdii" matches nothing.
     */
    public static final String FUND_TYPE_QDII = "QDII"; // qdii型
    public static final String FUND_TYPE_ZQX = "zqx"; // 债券型

    /**
     * Static members only; the class is not meant to be instantiated.
     */
    private FundDescFactory() {

    }

    /**
     * @param context
     * @param type
     * @Title: getFundDesc
     * @Description: 获取基金描述
     */
    public static String getFundDesc(Context context, String type) {
        String dec = "";
        // Example: after closeFundDesc(ctx, "gpx"), the gpx branch sees isClose return true and
        // fails, no later branch matches "gpx", and dec stays "".
        if (checkValue(context, type)) {
            if (FUND_TYPE_HBX.equals(type) && !isClose(context, "sp_key_revenue_rank_hbx_desc")) {
                dec = getStringById(context, ResourceIds.Str.fund_revenue_rank_hbx_dec);
            } else if (FUND_TYPE_GPX.equals(type) && !isClose(context, "sp_key_revenue_rank_gpx_desc")) {
                dec = getStringById(context, ResourceIds.Str.fund_revenue_rank_gpx_dec);
            } else if (FUND_TYPE_ZSX.equals(type) && !isClose(context, "sp_key_revenue_rank_zsx_desc")) {
                dec = getStringById(context, ResourceIds.Str.fund_revenue_rank_zsx_dec);
            } else if (FUND_TYPE_HHX.equals(type) && !isClose(context, "sp_key_revenue_rank_hhx_desc")) {
                dec = getStringById(context, ResourceIds.Str.fund_revenue_rank_hhx_dec);
            } else if (FUND_TYPE_BBX.equals(type) && !isClose(context, "sp_key_revenue_rank_bbx_desc")) {
                dec = getStringById(context, ResourceIds.Str.fund_revenue_rank_bbx_dec);
            } else if (FUND_TYPE_QDII.equals(type) && !isClose(context, "sp_key_revenue_rank_qdii_desc")) {
                dec = getStringById(context, ResourceIds.Str.fund_revenue_rank_qdii_dec);
            } else if (FUND_TYPE_ZQX.equals(type) && !isClose(context, "sp_key_revenue_rank_zqx_desc")) {
                dec = getStringById(context, ResourceIds.Str.fund_revenue_rank_zqx_dec);
            }
        }
        return dec;
    }

    /**
     * @param context
     * @param type
     * @Title: closeFundDesc
     * @Description: 关闭描述
     */
    public static void closeFundDesc(Context context, String type) {
        // An unrecognized type writes nothing, so it can never be marked closed.
        if (checkValue(context, type)) {
            if (FUND_TYPE_HBX.equals(type)) {
                setClose(context, "sp_key_revenue_rank_hbx_desc");
            } else if (FUND_TYPE_GPX.equals(type)) {
                setClose(context, "sp_key_revenue_rank_gpx_desc");
            } else if (FUND_TYPE_ZSX.equals(type)) {
                setClose(context, "sp_key_revenue_rank_zsx_desc");
            } else if (FUND_TYPE_HHX.equals(type)) {
                setClose(context, "sp_key_revenue_rank_hhx_desc");
            } else if (FUND_TYPE_BBX.equals(type)) {
                setClose(context, "sp_key_revenue_rank_bbx_desc");
            } else if (FUND_TYPE_QDII.equals(type)) {
                setClose(context, "sp_key_revenue_rank_qdii_desc");
            } else if (FUND_TYPE_ZQX.equals(type)) {
                setClose(context, "sp_key_revenue_rank_zqx_desc");
            }

        }
    }

    /**
     * @param context
     * @param type
     * @Title: setClose
     * @Description: 记录描述已关闭
     */
    private static void setClose(Context context, String type) {
        // The type parameter is the full preference key, not a fund type constant.
        if (context != null) {
            MelretorSPConfig.saveValue(context, type, true, "sp_hexin_new");
        }
    }

    /**
     * @param context
     * @param type
     * @Title: isClose
     * @Description: 是否已关闭
     */
    private static boolean isClose(Context context, String type) {
        // A null context counts as closed, so no description is shown; getFundDesc already filters
        // out a null context through checkValue first.
        return context == null ? true : MelretorSPConfig.getBooleanValue("sp_hexin_new", type);
    }

    /**
     * @param context
     * @param type
     * @Title: checkValue
     * @Description: 参数验证
     */
    private static boolean checkValue(Context context, String type) {
        // Rejects a null context and a null or empty type; both public methods then do nothing.
        return context != null && type != null && !"".equals(type);
    }

    /**
     * @param context
     * @param id
     * @Title: getStringById
     * @Description: 根据ID获取字符串
     */
    private static String getStringById(Context context, int id) {
        // A missing resource id yields an empty string rather than an exception.
        String string = "";
        try {
            string = context.getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return string;
    }
}
