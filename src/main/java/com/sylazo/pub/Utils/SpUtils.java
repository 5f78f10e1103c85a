/*
 * Reads and writes small values in the app's private SharedPreferences, with get and put methods
 * for each feature or value kind. Approval info goes to separate commonality, attendance and leave
 * files, and cart icon URLs, ids and counts go to three cart files. The general string, boolean,
 * int and list values all share the receiptdata file. Each put commits synchronously without
 * checking the returned flag, and each get returns the caller's default when the key is absent;
 * lists are kept as one comma-joined string that getStringList splits back.
 */
package com.sylazo.pub.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SpUtils {
    
    /**
     * Used both to join list items and as the regular expression for split; a comma has no special
     * meaning in a regex, so it splits literally.
     */
    static final String regularEx = ",";
    
	// 存入公共审批信息
	public static void putCommonalityApproveInfo(Context cxt, String 
						key, String value) {
		
		// name 指定文件名(存储到哪个文件\存储到哪个标签中)
		SharedPreferences sp = cxt.getSharedPreferences("commonalityapproveinfo", Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
	
	/**
	 * Reads the same attendanceapproveinfo file that putAttendanceApproveInfo writes; its keys are
	 * separate from the other approval files.
	 */
	public static String getAttendanceApproveInfo(Context cxt, String key,
			String dfvalue) {

		SharedPreferences sp = cxt.getSharedPreferences("attendanceapproveinfo",
				Context.MODE_PRIVATE);

		return sp.getString(key, dfvalue);
	}
	
	public static void putAttendanceApproveInfo(Context cxt, String key,
			String value) {

		// name 指定文件名(存储到哪个文件\存储到哪个标签中)
		SharedPreferences sp = cxt.getSharedPreferences("attendanceapproveinfo",
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	// 获取公共审批信息
	public static String getCommonalityApproveInfo(Context cxt, String key,
			String dfvalue) {

		SharedPreferences sp = cxt.getSharedPreferences("commonalityapproveinfo",
				Context.MODE_PRIVATE);

		return sp.getString(key, dfvalue);
	}
	
	// 存入休假审批信息
	public static void putLeaveApproveInfo(Context cxt, String 
						key, String value) {
		
		// name 指定文件名(存储到哪个文件\存储到哪个标签中)
		SharedPreferences sp = cxt.getSharedPreferences("leaveapproveinfo", Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	// 获取休假审批信息
	public static String getLeaveApproveInfo(Context cxt, String key,
			String dfvalue) {

		SharedPreferences sp = cxt.getSharedPreferences("leaveapproveinfo",
				Context.MODE_PRIVATE);

		return sp.getString(key, dfvalue);
	}
	
	/**
	 * Shares receiptdata with the boolean, int and list helpers, so one key name used by two of
	 * them refers to one stored value, and reading it back with the wrong type throws
	 * ClassCastException.
	 */
	public static void putString(Context cxt, String key,
			String value) {

		// name 指定文件名(存储到哪个文件\存储到哪个标签中)
		SharedPreferences sp = cxt.getSharedPreferences("receiptdata",
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	// 获取sharedpreferences中的字符串，
	// key:键 defValue如果没有默认值的时候返回，不传是null
	public static String getString(Context cxt, String key,
			String dfvalue) {

		SharedPreferences sp = cxt.getSharedPreferences("receiptdata",
				Context.MODE_PRIVATE);

		return sp.getString(key, dfvalue);
	}

	public static void putBoolean(Context cxt, String key, boolean value) {

		// name 指定文件名(存储到哪个文件\存储到哪个标签中)
		SharedPreferences sp = cxt.getSharedPreferences("receiptdata",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * @param defValue
	 *            defValue 没有这个值的时候，返回的默认值
	 */
	public static Boolean getBoolean(Context cxt, String key,
			boolean defValue) {
		SharedPreferences sp = cxt.getSharedPreferences("receiptdata",
				Context.MODE_PRIVATE);

		return sp.getBoolean(key, defValue);
	}
	
	public static void putInt(Context cxt, String key, int value) {
        
        // name 指定文件名(存储到哪个文件\存储到哪个标签中)
        SharedPreferences sp = cxt.getSharedPreferences("receiptdata", Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    /**
     * @param dfvalue
     *            默认值defValue没有值的时候，返回的默认值
     */
    public static int getint(Context cxt, String key, int dfvalue) {

        SharedPreferences sp = cxt.getSharedPreferences("receiptdata",
                Context.MODE_PRIVATE);

        return sp.getInt(key, dfvalue);
    }
	
    /**
     * Joins items with a comma and no trailing separator: ["a","b","c"] is stored as "a,b,c". An
     * empty list stores "", which getStringList treats as absent. The write goes through
     * putString, so it lands in receiptdata.
     */
    public static void putStringList(Context context, String key, List<String> arr) {
        
        StringBuffer sb = new StringBuffer();
        
        if (arr.size() > 0) {
            for (int i = 0; i < arr.size(); i++) {
                
                // The last item is appended without a separator.
                if (i == arr.size() - 1) {
                    
                    sb.append(arr.get(i));
                    
                }else  {
                    
                    sb.append(arr.get(i) + regularEx);
                }
            }
            
        }
        
        putString(context, key, sb.toString());
    }
    
    /**
     * Reads receiptdata directly and returns dfarr itself, not a copy, when the key is missing or
     * empty. Otherwise a fresh list is built from the split: an item that contained a comma comes
     * back as several items, and split drops trailing empty items, so ["a",""] stored as "a,"
     * returns ["a"].
     */
    public static List<String> getStringList(Context context, String key, List<String> dfarr) {
        
        String result = context.getSharedPreferences("receiptdata",
                Context.MODE_PRIVATE).getString(key, "");
        
        List <String> ll = dfarr;
        
        String[] splitData = null;
        if (result.length() > 0) {
            
            ll = new ArrayList<String>();
            splitData = result.split(regularEx);
            for (String item : splitData) {
                ll.add(item);
            }
        }
        
        return ll;
        
    }
    
    
    /**************************   购物车信息   ***************************************/
    
    public static void putWelfareIcon(Context cxt, String key, String url) {
        
        // name 指定文件名(存储到哪个文件\存储到哪个标签中)
        SharedPreferences sp = cxt.getSharedPreferences("shopcarcommodityurl", Context.MODE_PRIVATE);
        sp.edit().putString(key, url).commit();
    }

    public static String getWelfareIcon(Context cxt, String key,
            String dfurl) {

        SharedPreferences sp = cxt.getSharedPreferences("shopcarcommodityurl",
                Context.MODE_PRIVATE);

        return sp.getString(key, dfurl);
    }
    
    public static void putCommodityId(Context cxt, String key, String id) {
        
        // name 指定文件名(存储到哪个文件\存储到哪个标签中)
        SharedPreferences sp = cxt.getSharedPreferences("shopcarcommodityid", Context.MODE_PRIVATE);
        sp.edit().putString(key, id).commit();
    }

    public static String getCommodityId(Context cxt, String key,
            String dfid) {

        SharedPreferences sp = cxt.getSharedPreferences("shopcarcommodityid",
                Context.MODE_PRIVATE);

        return sp.getString(key, dfid);
    }
    
    public static void putCommodityNum(Context cxt, String key, int num) {
        
        // name 指定文件名(存储到哪个文件\存储到哪个标签中)
        SharedPreferences sp = cxt.getSharedPreferences("shopcarcommoditynum", Context.MODE_PRIVATE);
        sp.edit().putInt(key, num).commit();
    }

    public static int getCommodityNum(Context cxt, String key,
            int dfnum) {

        SharedPreferences sp = cxt.getSharedPreferences("shopcarcommoditynum",
                Context.MODE_PRIVATE);

        return sp.getInt(key, dfnum);
    }
    
    /**
     * Uses the same shopcarcommoditynum file as putCommodityNum, so the two differ only by the key
     * the caller passes.
     */
    public static void putCommodityTotalNum(Context cxt, String key, int num) {
        
        // name 指定文件名(存储到哪个文件\存储到哪个标签中)
        SharedPreferences sp = cxt.getSharedPreferences("shopcarcommoditynum", Context.MODE_PRIVATE);
        sp.edit().putInt(key, num).commit();
    }

    public static int getCommodityTotalNum(Context cxt, String key,
            int dfnum) {

        SharedPreferences sp = cxt.getSharedPreferences("shopcarcommoditynum",
                Context.MODE_PRIVATE);

        return sp.getInt(key, dfnum);
    }
    
    
    
}
