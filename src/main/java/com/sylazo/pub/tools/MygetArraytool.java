/*
 * Parses JSON array text into a String array of its elements. On a parse failure it prints the
 * exception and returns null, or a partly filled array if the failure comes mid-loop.
 */
package com.sylazo.pub.tools;

import org.json.JSONArray;
import org.json.JSONException;

public class MygetArraytool {
    public static String[] getimgArray(String jsonarray){
        String[] imgs = null;
        try {
            JSONArray jsonarry = new JSONArray(jsonarray);
            int count = jsonarry.length();
            imgs = new String[count];
            for (int i = 0;i<count;i++){
                String url = jsonarry.getString(i);

                imgs[i]=url;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imgs;
    }
}
