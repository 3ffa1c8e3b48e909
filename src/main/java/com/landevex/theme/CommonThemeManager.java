/*
 * Holds process-wide day/night theme state and resolves resources to their day or night variant.
 * Six lazy caches, one per resource kind (color, bitmap, drawable) and theme, are filled by
 * mappingRes. It looks up the resource named with a _night suffix and stores both the day and
 * night value for the caller's id in one pass. The getters read the cache for the current theme
 * and call mappingRes on a miss; colors are stored as values, drawables and bitmaps as resource
 * ids. changeMode flips the theme and notifies registered listeners, while setCurrentTheme changes
 * it silently.
 */
package com.landevex.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BitmapCache;
import unnamed.BitmapToneTransformer;
import unnamed.NightColorMapper;
import unnamed.PackageNames;
import unnamed.ThemeChangeListener;

/**
 * 换肤管理器,负责管理日夜间模式,当前的皮肤等操作
 */
public class CommonThemeManager {

    public final static int DAY = 0;
    public final static int NIGHT = 1;
    /**
     * Static, so every caller shares one theme; getCacheCollect uses it to pick which of each
     * day/night cache pair is read.
     */
    private static int mCurrentTheme = DAY;//默认日间模式
    private static BitmapToneTransformer bitmapToneHandler = new BitmapToneTransformer();
    private final static String STR_NIGHTRES_END = "_night";
    private final static String STR_COLOR = "color";
    private final static String STR_DRAWABLE = "drawable";
    private final static int COLLECT_COLOR = 1;
    private final static int COLLECT_BITMAP = 2;
    private final static int COLLECT_DRAWABLE = 3;
    /**
     * Keyed by strings from getKey; each array maps a caller's resource id to a color value or to
     * the day or night resource id.
     */
    private static HashMap<String, SparseIntArray> mappings = new HashMap<String, SparseIntArray>();

    private static List<ThemeChangeListener> onThemeChangeListeners = new ArrayList<ThemeChangeListener>();

    static {
        // Creates the six arrays before any lookup, since getCacheCollect throws when its key is
        // absent.
        initCollections();
    }

    /**
     * 初始化
     */
    public static void initCollections() {
        // Calling this again drops every cached mapping, so later lookups resolve their resources
        // anew.
        mappings.clear();
        mappings.put(getKey(COLLECT_COLOR, DAY), new SparseIntArray());
        mappings.put(getKey(COLLECT_COLOR, NIGHT), new SparseIntArray());
        mappings.put(getKey(COLLECT_BITMAP, DAY), new SparseIntArray());
        mappings.put(getKey(COLLECT_BITMAP, NIGHT), new SparseIntArray());
        mappings.put(getKey(COLLECT_DRAWABLE, DAY), new SparseIntArray());
        mappings.put(getKey(COLLECT_DRAWABLE, NIGHT), new SparseIntArray());
    }

    public static void setCurrentTheme(int theme) {
        // Listeners are not notified here. A value other than DAY or NIGHT makes every cached
        // lookup throw, because getCacheCollect then builds a key such as 12 that is not in
        // mappings.
        if (mCurrentTheme != theme) {
            mCurrentTheme = theme;
        }
    }

    public static int getCurrentTheme() {
        return mCurrentTheme;
    }

    public static boolean isDayTheme() {
        return mCurrentTheme == DAY;
    }

    /**
     * 返回当前模式下指定resId的资源
     *
     * @param resId
     * @return
     */
    public static int getDrawableRes(Context c, int resId) {
        SparseIntArray cacheCollect = getCacheCollect(COLLECT_DRAWABLE);
        // SparseIntArray returns 0 for a missing id, so 0 means not yet mapped. mappingRes fills
        // both themes, so the second read finds the entry for the current theme. The result is a
        // resource id, not a drawable.
        Integer value = cacheCollect.get(resId);
        if (value == 0) {
            mappingRes(c, STR_DRAWABLE, COLLECT_DRAWABLE, resId);
            value = cacheCollect.get(resId);
        }

        return value;
    }

    /**
     * 返回当前模式的颜色
     *
     * @param resId
     * @return
     */
    public static int getColor(Context c, int resId) {
        int ret_Color = 0;
        // Night handling here follows NightColorMapper, while the cached value below follows
        // mCurrentTheme; the two flags are read independently.
        boolean isNight = NightColorMapper.isNightMode();
        if (isNight) {//如果为夜间模式并且含有映射色，那么直接返回该颜色
            ret_Color = NightColorMapper.getMappedColor(resId);
            if (ret_Color != 0)//返回映射色
                return ret_Color;
        }
        // With a null context and no mapped night color, the method returns 0 without touching the
        // caches.
        if (c != null) {
            SparseIntArray cacheCollect = getCacheCollect(COLLECT_COLOR);
            if (cacheCollect == null)
                throw new NullPointerException("getColor():cache collect is null");
            Integer value = cacheCollect.get(resId);
            // A cached color whose value is 0 reads as a miss and is looked up again on each call.
            if (value == 0) {
                mappingColorRes(c, resId);
                value = cacheCollect.get(resId);
            }
            if (isNight) { //如果是夜间模式没有映射色，那么根据算法算出对应的夜间色
                // When mCurrentTheme is NIGHT, the cached value is already the color of the _night
                // resource before toNightColor receives it.
                ret_Color = NightColorMapper.toNightColor(value, resId);
            } else {
                ret_Color = value;
            }
        }
        return ret_Color;
    }


    /**
     * 返回一个color 选择器?
     *
     * @param c
     * @param resId
     * @return
     */
    public static ColorStateList getColorStateList(Context c, int resId) {
        ColorStateList csl = null;
        if (c == null) {
            throw new NullPointerException("mappingRes():content is null");
        }
        Resources res = c.getResources();
        resId = resolveAlias(res, resId);
        String resName = res.getResourceEntryName(resId);
        String resType = res.getResourceTypeName(resId);
        if (resName != null && !"".equals(resName)) {
            String nightFileName = resName + STR_NIGHTRES_END;
            int night_resId = res.getIdentifier(nightFileName, resType, c.getPackageName());
            // The _night variant must exist even in day mode, or the call throws before a list is
            // chosen.
            if (night_resId == 0)
                throw new IllegalArgumentException("mappingRes():resource name is not standard, please fix it!for example:res+'_night' ");
            if (mCurrentTheme == DAY) {
                csl = res.getColorStateList(resId);
            } else {
                csl = res.getColorStateList(night_resId);
            }
        }
        if (csl == null) {
            csl = ColorStateList.valueOf(resId);
        }
        return csl;
    }

    /**
     * 根据当前模式返回对应的bitmap 资源
     *
     * @param c
     * @param degree
     * @param bitmapRes
     * @return
     */
    public static Bitmap getBitmap(Context c, int degree, int bitmapRes) {
        Integer value = getCacheCollect(COLLECT_BITMAP).get(bitmapRes);
        if (value == 0) {
            mappingBitmapRes(c, bitmapRes);
            value = getCacheCollect(COLLECT_BITMAP).get(bitmapRes);
        }

        // A null context returns null only for an id already cached; otherwise mappingRes throws
        // first. The value passed on is the day or night drawable id.
        return (c != null) ? BitmapCache.getInstance().getBitmap(c, degree, value) : null;
    }

    /**
     * 根据当前模式返回对应的bitmap 资源
     *
     * @param bitmapRes
     * @return
     */
    public static Bitmap getTransformedBitmap(Context c, int bitmapRes) {
        // Skips the caches: fetches the bitmap for bitmapRes from BitmapCache without day/night
        // mapping, and in night mode passes it through the tone transformer.
        return getTransformedBitmap(BitmapCache.getInstance().getBitmap(c, bitmapRes));
    }

    public static Bitmap getTransformedBitmap(Context c, int w, int h) {
        return getTransformedBitmap(BitmapCache.getInstance().getBitmap(c, w, h));
    }

    public static Bitmap getTransformedBitmap(Bitmap bitmap) {
        Bitmap tbc = null;
        if (bitmap == null) {

        } else {
            // Day mode returns the same bitmap instance; any other theme returns the transformer's
            // output.
            if (mCurrentTheme == DAY) {
                tbc = bitmap;
            } else {
                tbc = bitmapToneHandler.transform(bitmap);
            }
        }
        return tbc;
    }

    /**
     * 切换模式，如果是日间模式则改成夜间模式，反之一样
     */
    public static void changeMode() {
        if (mCurrentTheme == DAY) {
            mCurrentTheme = NIGHT;
        } else {
            mCurrentTheme = DAY;
        }
        // Listeners are called after the flip, so getCurrentTheme inside a callback already
        // reports the new theme.
        notifyThemeChanged();
    }

    /**
     * 回收资源
     *
     * @param id
     */
    public static void recycleResource(int id) {
        BitmapCache.getInstance().recycle(id);
    }


    /**
     * 颜色选择映射
     *
     * @param c
     * @param colorRes
     */
    private static void mappingColorRes(Context c, int colorRes) {
        mappingRes(c, STR_COLOR, COLLECT_COLOR, colorRes);
    }

    /**
     * bitmap映射
     *
     * @param c
     * @param bitmapRes
     */
    private static void mappingBitmapRes(Context c, int bitmapRes) {
        mappingRes(c, STR_DRAWABLE, COLLECT_BITMAP, bitmapRes);
    }

    /**
     * 映射，检测该资源对应的夜间颜色
     *
     * @param c
     * @param type
     * @param collectKey
     * @param resId
     */
    private static void mappingRes(Context c, String type, int collectKey, int resId) {
        if (c == null) {
            throw new NullPointerException("mappingRes():content is null");
        } else if (collectKey != COLLECT_BITMAP && collectKey != COLLECT_DRAWABLE && collectKey != COLLECT_COLOR) {
            throw new IllegalArgumentException("mappingRes():collectkey is not correct!");
        }

        Resources res = c.getResources();
        // Names, types and values are read from the alias target, but results are stored under the
        // caller's resId so later lookups by that id hit.
        int target = resolveAlias(res, resId);
        String resName = res.getResourceEntryName(target);
        String resType = res.getResourceTypeName(target);
        // Case-insensitive match against the resolved type; passing a color id with type drawable,
        // for example, throws.
        if (type == null || !type.equalsIgnoreCase(resType)) {
            throw new IllegalArgumentException("mappingRes():type is not correct,now type is " + resType + "，need type=" + type);
        } else if (resName != null && !"".equals(resName)) {
            // For example, bg_main maps to bg_main_night in the same type; a missing night
            // resource throws and caches nothing.
            String nightFileName = resName + STR_NIGHTRES_END;

            int night_resId = res.getIdentifier(nightFileName, resType, PackageNames.getPackageName(c));
            if (night_resId == 0)
                throw new IllegalArgumentException("mappingRes():resource name is not standard, please fix it!for example:res+'_night' ");

            // Colors are stored as resolved color values, and drawables and bitmaps as resource
            // ids for later loading.
            if (collectKey == COLLECT_COLOR) {
                mappings.get(getKey(collectKey, DAY)).put(resId, res.getColor(target));
                mappings.get(getKey(collectKey, NIGHT)).put(resId, res.getColor(night_resId));
            } else {
                mappings.get(getKey(collectKey, DAY)).put(resId, target);
                mappings.get(getKey(collectKey, NIGHT)).put(resId, night_resId);
            }
        }
    }

    /**
     * An alias entry (a numeric id kept under another type's byte, see public_*.xml) stands for
     * the resource that it refers to.
     */
    private static int resolveAlias(Resources res, int resId) {
        TypedValue value = new TypedValue();
        res.getValue(resId, value, false);
        // getValue with resolveRefs false leaves a reference unresolved, so a reference with
        // nonzero data is followed one level; anything else returns resId unchanged.
        return value.type == TypedValue.TYPE_REFERENCE && value.data != 0 ? value.data : resId;
    }

    /**
     * 获取数据集
     *
     * @param key
     * @return
     * @see #mappingRes
     */
    private static SparseIntArray getCacheCollect(int key) {
        StringBuilder strKey = new StringBuilder();
        // Same format as getKey, using the current theme: bitmaps in night mode give key 21.
        strKey.append(key).append(mCurrentTheme);
        SparseIntArray collect = mappings.get(strKey.toString());
        if (collect == null) {
            throw new IllegalArgumentException("your input key is illegal!");
        }
        return collect;
    }

    /**
     * 根据类型和时间获取散利表的一个key值
     *
     * @param collectKey
     * @param dayOrNight
     * @return
     */
    private static String getKey(int collectKey, int dayOrNight) {
        if (collectKey != COLLECT_DRAWABLE && collectKey != COLLECT_BITMAP && collectKey != COLLECT_COLOR) {
            throw new IllegalArgumentException("your input key is illegal!");
        } else if (dayOrNight != DAY && dayOrNight != NIGHT) {
            throw new IllegalArgumentException("your input dayorNight is illegal!");
        }
        StringBuilder strKey = new StringBuilder();
        // Single digits are concatenated, so COLLECT_COLOR with DAY gives 10, and the six valid
        // pairs give six distinct keys.
        strKey.append(collectKey).append(dayOrNight);
        return strKey.toString();
    }

    public static void addThemeChangeListener(ThemeChangeListener changeListener) {
        // contains uses equals, so a listener equal to one already registered is not added twice.
        if (changeListener != null && !onThemeChangeListeners.contains(changeListener)) {
            onThemeChangeListeners.add(changeListener);
        }
    }

    public static void removeThemeChangeListener(ThemeChangeListener changeListener) {
        if (changeListener != null) {
            onThemeChangeListeners.remove(changeListener);
        }
    }

    private static void notifyThemeChanged() {
        if (onThemeChangeListeners != null) {
            // Iterates the live list, so a listener must not add or remove listeners inside its
            // callback, which would throw ConcurrentModificationException.
            for (ThemeChangeListener listener : onThemeChangeListeners) {
                listener.notifyThemeChanged();
            }
        }
    }
}
