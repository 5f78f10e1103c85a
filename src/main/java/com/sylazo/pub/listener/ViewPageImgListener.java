/*
 * Handles clicks on image views by matching the view's String tag against each LogimagurlMode's
 * image. A match in the "app" category opens CommodityDetailActivity with an id read from the app
 * URL; any other match opens WebViewActivity with the absolute URL and title. The static helpers
 * below pull a keyed fragment or the query part out of a URL string, keep no state, and are not
 * called from onClick.
 */
package com.sylazo.pub.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sylazo.pub.CommodityDetailActivity;
import com.sylazo.pub.Utils.Regex;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.WebViewActivity;
import com.sylazo.pub.model.LogimagurlMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewPageImgListener  implements View.OnClickListener{
	
	private List<LogimagurlMode> modelist=new ArrayList<LogimagurlMode>();
	
	private Context mcontext;
	public ViewPageImgListener(Context context,List<LogimagurlMode> logimgurlmode) {
	
		this.mcontext=context;
		this.modelist=logimgurlmode;
	}

	@Override
	public void onClick(View v) {
		String id = (String) v.getTag();
		// The loop does not stop at the first match, so every entry whose image equals the tag is
		// acted on, and each one starts its own activity.
		for (int i = 0; i < modelist.size(); i++) {
			if(modelist.get(i).getImg().equals(id)){
				if("app".equals(modelist.get(i).getCategory())){
					String orderId = Regex.getUrlParese("id", modelist.get(i).getApp_url());
					// An empty result from Regex.getUrlParese shows an alert whose OK callback
					// does nothing, instead of opening CommodityDetailActivity.
					if(!"".equals(orderId)){
						Intent orderIntent = new Intent(mcontext,
								CommodityDetailActivity.class);
						orderIntent.putExtra("id", orderId);
						mcontext.startActivity(orderIntent);
					}else{
						ShowAlertView.showDialog(mcontext, "抱歉，找不到对应的商品！", new ShowAlertView.ClickCallback() {
							
							@Override
							public void clickOk() {
								
							}
						});
						
					}
					
				}else{
					Intent intent = new Intent(mcontext,
							WebViewActivity.class);
					intent.putExtra("url",
							HttpGetData.getAbsoluteUrl(modelist.get(i).getUrl()));
					intent.putExtra("title", modelist.get(i).getTitle());
					mcontext.startActivity(intent);
				}
				
			}
			
		}
	}
	
	
	private  static String TruncateUrl(String key, String strURL)
    {
        // key is inserted unescaped, so any regex metacharacters in it take effect. Each match is
        // key followed by word characters, dots, hyphens, slashes or colons. Because '=' is
        // excluded, "a?pageNo=3" with key "page" gives "pageNo\r\n".
        Pattern pattern = Pattern.compile("(" + key + "){1}[\\w\\.\\-/:]+");
        Matcher matcher = pattern.matcher(strURL);
        StringBuffer strbufParams = new StringBuffer();
        while (matcher.find())
        {
        	
            strbufParams.append(matcher.group());
            strbufParams.append("\r\n");
            System.out.println(strbufParams.toString());
        }
        return strbufParams.toString();
    }

    public  static Map<String,String> URLRequest(String key, String URL) 
    {
    	Map<String, String> mapRequest = new HashMap<String, String>();
        String[] arrSplitEqual=null;
        String strUrlParam=TruncateUrl(key,URL);
        if(strUrlParam==null)
        {
        	return mapRequest;
        }
        // Tracing key "id" over "a?id=5": the character after "id" is '=', so nothing matches.
        // Splitting "" then yields one empty element, and the map comes back empty.
        arrSplitEqual= strUrlParam.split("[=]");
        
        if(arrSplitEqual.length>1)
        {
        	mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
        }
        else
        {
        	if(!arrSplitEqual[0].isEmpty())
        	{
        		mapRequest.put(arrSplitEqual[0], "");
        	}
        }
        return mapRequest;
    }

    private static String TruncateUrlPage(String strURL)
    {
        String strAllParam=null;
        String[] arrSplit=null;

        // Lowercasing happens first, so " A.html?X=1 " yields "x=1". Only the text between the
        // first and second '?' is kept, so "a?b?c" gives "b". A string without '?', or of length 1
        // or less, gives null.
        strURL=strURL.trim().toLowerCase();

        arrSplit=strURL.split("[?]");
        if(strURL.length()>1)
        {
            if(arrSplit.length>1)
            {
                if(arrSplit[1]!=null)
                {
                	strAllParam=arrSplit[1];
                }
            }
        }

        return strAllParam;
    }
}
