/*
 * Stores values as text in named SharedPreferences files and reads them back through typed
 * getters. On SDK levels above 8 the text is Base64-encoded on save and decoded on read, so both
 * sides must run on the same side of that check. Every getter goes through getStringValue, then
 * parses the result, falling back to -1, false or a caller-supplied default when the text is empty
 * or unparsable. Without a Context argument, the context comes from
 * BankFinancingApplication.getContext().
 */
package com.evtanix.fund.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.evtanix.android.bank.BankFinancingApplication;

import unnamed.Logger;

public class MelretorSPConfig
{
    /**
     * Delegates with the application context, so a missing context only logs an error and nothing
     * is written.
     */
    public static void saveValue(String key, Object value, String path)
    {
    	 saveValue(BankFinancingApplication.getContext(),key,value,path);
    }

    @SuppressLint({"NewApi"})
    public static void saveValue(Context context, String key, Object value, String path)
    {
        if (context == null)
            Logger.error("HexinSharedPreferences", "error contex is null");
        else
        {
            // MODE_PRIVATE keeps the file private to the app; commit below writes synchronously before
            // returning.
            SharedPreferences.Editor editor = context.getSharedPreferences(path, Context.MODE_PRIVATE).edit();
            // Any object is stored as its string form; a null value becomes the text "null", which
            // later reads back as -1 or false from the numeric and boolean getters.
            String text = String.valueOf(value);
            // Flag 0 is Base64.DEFAULT. For example, 42 becomes "42" and then "NDI=" followed by a
            // newline; decoding ignores that newline.
            if (android.os.Build.VERSION.SDK_INT > 8)
                text = new String(Base64.encodeToString(text.getBytes(), 0));
            editor.putString(key, text);
            editor.commit();
        }
    }

    @SuppressLint({"NewApi"})
    public static String getStringValue(String path, String key)
    {
        String str1 = "";
        // An empty path or key logs an error and leaves the empty-string result.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(key)) {
            Context context = BankFinancingApplication.getContext();
            if (context == null)
                return "";
             SharedPreferences prefs = context.getSharedPreferences(path, Context.MODE_PRIVATE);
            str1 = "";
            if (prefs != null)
            {
                str1 = prefs.getString(key, "");
                // Empty text is returned as is because there is nothing to decode; on SDK 8 or
                // lower the raw stored text is returned, matching what saveValue wrote there.
                if (!TextUtils.isEmpty(str1) && android.os.Build.VERSION.SDK_INT > 8)
                    str1 = new String(Base64.decode(str1.getBytes(), 0));
            }
        }
        else
        {
            Logger.error("HexinSharedPreferences", "getStringValue error");
        }
        return str1;
    }

    public static int getIntValue(String path, String key)
    {
        int i = -1;
        String str = getStringValue(path, key);
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                // Text such as "abc", or "3000000000", which overflows int, throws and falls
                // through to -1, so a stored -1 cannot be told apart from a failed read.
                i = Integer.valueOf(str);
                return i;
            }
            catch (Exception e)
            {
            }
        }
        return -1;
    }

    public static int getIntValue(String path, String key, int defaultVlaue)
    {
        String str = getStringValue(path, key);
        int i;
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                // Same parsing as above, but a failure returns the caller's default instead of -1.
                i = Integer.valueOf(str);
                return i;
            }
            catch (Exception e)
            {
            }
        }
        return defaultVlaue;
    }

    public static long getLongValue(String path, String key)
    {
        String str = getStringValue(path, key);
        long l = -1;
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                // A failed parse leaves l at -1, which is what is returned.
                l = Long.valueOf(str);
                return l;
            }
            catch (Exception e)
            {
            }
        }
        return l;
    }

    public static boolean getBooleanValue(String path, String key)
    {
        String str = getStringValue(path, key);
        boolean bool = false;
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                // parseBoolean does not throw: only "true" in any letter case gives true, and
                // "yes" or "1" give false.
                bool = Boolean.parseBoolean(str);
            }
            catch (Exception e)
            {
            }
        }
        return bool;
    }

    /**
     * Removes the given key from the preferences file named by path.
     */
    public static void removeValue(Context context,String path,String key)
    {
    	 if (TextUtils.isEmpty(path) || TextUtils.isEmpty(key)){
    		 Logger.error("HexinSharedPreferences", "reomveValue error");
    		 return;
    	 }
    	 // The context is used without a null check; removing a key that is absent still commits
    	 // an unchanged file.
    	 SharedPreferences sharePreferences= context.getSharedPreferences(path, Context.MODE_PRIVATE);
    	 SharedPreferences.Editor ed=sharePreferences.edit();
    	 if(ed!=null)
    	 ed.remove(key);
         ed.commit();  
    }

    public static boolean getBooleanValue(String path, String key, boolean defaultValue)
    {
        Context context = BankFinancingApplication.getContext();
        // With no context, the caller's default is returned before any read is tried.
        if (context == null)
        {
            Logger.debug("HexinSharedPreferences", "getBooleanValue context is null");
            return defaultValue;
        }
        String str = getStringValue(path, key);   
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                // As above, any text other than "true" yields false here, not the default.
                defaultValue = Boolean.parseBoolean(str);
                return defaultValue;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    @SuppressLint({"NewApi"})
    public static String getStringValue(String path, String key, String defValue)
    {
        Context context = BankFinancingApplication.getContext();
        String str1 = defValue;
        if (context == null)
        {
            Logger.debug("HexinSharedPreferences", "getStringValue context is null ");
        } else if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(key)) {
        SharedPreferences prefs = context.getSharedPreferences(path, Context.MODE_PRIVATE);
        str1 = defValue;
        if (prefs != null)
        {
            // Reading with defValue means a missing key returns the default itself. For example,
            // with default "x" and no entry, "x" comes back undecoded; with a null default, null
            // is returned.
            String storedValue = prefs.getString(key, defValue);
            // Only a stored value differing from the default is decoded
            if ((storedValue != null) && (!storedValue.equals(defValue)))
            {
                // A stored empty string is returned without decoding, even when it differs from a
                // non-empty default.
                if ((!TextUtils.isEmpty(storedValue)) && (android.os.Build.VERSION.SDK_INT > 8))
                	str1 = new String(Base64.decode(storedValue.getBytes(), 0));
                else
                    str1 = storedValue;
            }
            else
            {
                str1 = storedValue;
            }
          }
          } else {
              Logger.error("HexinSharedPreferences", "getStringValue error");
          }
          return str1;
    }
}
