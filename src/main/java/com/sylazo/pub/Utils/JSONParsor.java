/*
 * Reads an asset file into a UTF-8 string. readJson opens the asset path and passes the stream to
 * jsonParsorForFXXXX, which reads it in one call sized by available() and closes it. Either step
 * returns an empty string when it fails.
 */
package com.sylazo.pub.Utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class JSONParsor
{
	public static String jsonParsorForFXXXX(InputStream inTemp)
	{
		String res = "";
		try
		{
			int length = inTemp.available();
			byte[] buffer = new byte[length];
			inTemp.read(buffer);
			inTemp.close();
			res = EncodingUtils.getString(buffer, "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}
	
	public static String readJson(Context mContext, String res)
	{
		String result = "";
		InputStream in = null;
		try
		{
			in = mContext.getResources().getAssets().open(res);
			result = jsonParsorForFXXXX(in);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
