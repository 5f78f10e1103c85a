/*
 * Presents a dialog aligned to the bottom of the screen, with day, hour and minute scroll pickers,
 * and hands the confirmed text to ClickListener.yesClick along with the constructor's TextView and
 * key. onCreate captures the current time and converts it into starting indices. initView looks up
 * the views, and initValue loads the pickers and attaches listeners that copy each finished
 * selection into the index and text fields. Day entries are labelled with the month, 月, the day, 号
 * and a 周 weekday label. They run from tomorrow to just before the same moment next month, and
 * onClick uses the picked day label when one has been chosen.
 */
package com.sylazo.pub.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.Utils.DeviceUtil;
import com.sylazo.pub.ben.TimePickItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class TimePickDialog extends Dialog implements android.view.View.OnClickListener{
	private ScrollerNumberPicker pick_date,pick_hour,pick_minute;
	private TextView title,two_btn;
	private String day;
	private int nowDay,nowHour,nowMinute,dayInt;
	private int itemDay=0;
	private int itemhour=0;
	private int itemMinute=0;
	/**
	 * day starts as the month and day digits run together, e.g. "35" for 5 March. It contains 月
	 * only once the day picker reports a label, which is what onClick tests.
	 */
	private String hour="1",minute="1",key;
	private TextView textview;
	private ClickListener clickListener;
	private Context context;
	private String typename;
	private ArrayList<String> days=new ArrayList<String>();
	private ArrayList<TimePickItem> daysShowList=new ArrayList<TimePickItem>();
	private ArrayList<String> hours=new ArrayList<String>();
	private ArrayList<String> minutes=new ArrayList<String>();
	
	/**
	 * Keeps the caller's context, title text, key, listener and target TextView; the layout is
	 * inflated only in onCreate.
	 */
	public TimePickDialog(Context mcontext,String typename,String key, ClickListener clickListener,
			TextView textview,int startDay, int endDay
			) {
		super(mcontext, R.style.dialog);
		this.context=mcontext;
		this.typename=typename;
		this.key=key;
		this.clickListener=clickListener;
		this.textview=textview;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pick_date);
		// Time is read in GMT+8 here; the day list and the fallback date in onClick use the
		// default zone instead.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		nowDay=cal.get(Calendar.DAY_OF_MONTH);
		nowHour=cal.get(Calendar.HOUR_OF_DAY);
		nowMinute=cal.get(Calendar.MINUTE);
		day=(cal.get(Calendar.MONTH)+1)+""+nowDay;
		dayInt=cal.get(Calendar.DAY_OF_MONTH);		
		
		hour=nowHour+"";
		minute=nowMinute+"";
		// Index mapping for the minute list ("01".."59","00"): minute 8 maps to index 7, and
		// minute 0 wraps to 59, the "00" entry.
		if(minute.equals("0")){itemMinute=59;}else{
			itemMinute=Integer.valueOf(minute)-1;
		}
		// Hour 0 wraps to index 23 ("00"); any other hour h maps to h-1, e.g. 23 to 22.
		if(hour.equals("0")){itemhour=23;}else{
			itemhour=Integer.valueOf(hour)-1;
		}
		
				
	    // Defaults to the first day entry, which is tomorrow.
	    itemDay=0;
		initView();
		initValue();
		getWindow().setGravity(Gravity.BOTTOM);
		// Sizes the dialog from the screen width: the width minus twice distance_10, and a height
		// of two thirds of the width, e.g. 720 for a 1080px screen.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		int screenWidth=new DeviceUtil(context).getScreenWidth();
		lp.width = screenWidth-context.getResources().getDimensionPixelSize(R.dimen.distance_10)*2; // 宽度
		lp.height=screenWidth*2/3;
	}
	private void initView() {
		title = (TextView)findViewById(R.id.title);
		two_btn= (TextView)findViewById(R.id.two_btn);
		pick_date = (ScrollerNumberPicker)findViewById(R.id.pick_time_day);
		pick_hour= (ScrollerNumberPicker)findViewById(R.id.pick_time_hour);
		pick_minute= (ScrollerNumberPicker)findViewById(R.id.pick_time_minute);
	}
	
	/**
	 * The confirm view and title are wired first. Then each picker gets its list and start
	 * position before its select listener.
	 */
	private void initValue() {
	    two_btn.setOnClickListener(this);
	    title.setText(typename);
        setDayPick();
        setHourPick();
        setMinutePick();
		pick_date.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {}
			
			@Override
			public void endSelect(int id, String text) {
                // A selection with empty text leaves both the index and the stored day unchanged.
                if(!TextUtils.isEmpty(text)){
                    itemDay=id;
                    day=text;
                }
			}
		});
		pick_hour.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {}
			
			@Override
			public void endSelect(int id, String text) {
				if(!TextUtils.isEmpty(text))
				{
					itemhour=id;
				hour=text;
				}
			}
		});
		pick_minute.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {}
			
			@Override
			public void endSelect(int id, String text) {
				if(!TextUtils.isEmpty(text))
				{
					itemMinute=id;
				minute=text.replace("","");
				}
			}
		});
	}

	private void setDayPick(){
        getDayList();
        pick_date.setData(days);
        pick_date.setDefault(itemDay);
	}
	
	private void setHourPick(){
		getHourList();
	    pick_hour.setData(hours);
	    pick_hour.setDefault(itemhour);
	}
	
	private void setMinutePick(){
		getMinuteList();
	    pick_minute.setData(minutes);
	    pick_minute.setDefault(itemMinute);
	}
	
	/**
	 * The loop exits on the first day whose instant reaches now plus one calendar month. At 31
	 * Jan, Calendar clamps the bound to 28 or 29 Feb, so the list ends on the day before that.
	 */
	private void getDayList(){
		days.clear();
		  Calendar  engCalendar = Calendar.getInstance();
		  System.out.println(engCalendar.get(Calendar.DAY_OF_MONTH));
		  Calendar  engCalendar1 = Calendar.getInstance();
		  engCalendar1.add(Calendar.MONTH, 1);
		  System.out.println(engCalendar1.getTime());
		  System.out.println("***********************");
		  while(true){
			  engCalendar.add(Calendar.DAY_OF_MONTH,1);
			  if(engCalendar.getTimeInMillis()<engCalendar1.getTimeInMillis()){
				  TimePickItem timePickItem=new TimePickItem();
				  timePickItem.setMonthKey(engCalendar.get(Calendar.MONTH)+"");
				  // dayKey looks like "3月5号 " with a trailing space. combineKey appends the
				  // weekday label, giving "3月5号 周二 " for a Tuesday.
				  timePickItem.setDayKey((engCalendar.get(Calendar.MONTH)+1)+"月"+(engCalendar.get(Calendar.DAY_OF_MONTH))+"号 ");
				  timePickItem.setWeekKey(engCalendar.get(Calendar.DAY_OF_WEEK)+"");
				  String week= getWeek(engCalendar.get(Calendar.DAY_OF_WEEK));
				  timePickItem.setCombineKey((engCalendar.get(Calendar.MONTH)+1)+"月"+(engCalendar.get(Calendar.DAY_OF_MONTH))+"号 "+week);
				  daysShowList.add(timePickItem );
				  System.out.println("day" + engCalendar.get(Calendar.DAY_OF_MONTH)+"mon  "+engCalendar.get(Calendar.MONTH)+"time    "+engCalendar.getTime()+"week  "+getWeek(engCalendar.get(Calendar.DAY_OF_WEEK)));
				  System.out.println("combineKey "+timePickItem.getCombineKey());
			  }else{ break;  }
		  }
		  
		  // days receives the combined labels in list order; these are the texts the day picker
		  // shows and reports back in endSelect.
		  for(int i=0;i<daysShowList.size();i++)
		  {
			  days.add(daysShowList.get(i).getCombineKey());
			  System.out.println("combineKey "+daysShowList.get(i).getCombineKey());
				  if(daysShowList.get(i).getDayKey().equals(day))
				  {
					  itemDay=i;
				  }
		  }
	}
	
	/**
	 * Returns 周一..周日 with a trailing space for the Calendar weekday constants; unknown values fall
	 * back to 周日.
	 */
	private static String getWeek(int pTime){            
        String Week = "周日 ";            
        
        if(pTime == Calendar.SUNDAY){Week  = "周日 ";}            
        
        else if(pTime == Calendar.MONDAY){Week = "周一 ";}            
        else if(pTime == Calendar.TUESDAY){Week = "周二 ";}            
        else if(pTime == Calendar.WEDNESDAY){Week = "周三 ";}            
        else if(pTime == Calendar.THURSDAY){Week = "周四 ";}            
        else if(pTime == Calendar.FRIDAY){Week = "周五 ";}            
        else if(pTime == Calendar.SATURDAY){Week = "周六 ";}            
        return Week;          
     }
	
	/**
	 * Index i holds hour i+1 zero-padded, and index 23 holds "00", matching the itemhour mapping
	 * in onCreate.
	 */
	private void getHourList()
	{
		hours.clear();
		    for(int i=1;i<25;i++)
		    {
		    	 if(i==24)
		    	 {
		    		 hours.add("00");
		    	 }    	 
		    	 else
		    	   hours.add(judInt(i)+"");
		    }
	}
	/**
	 * Minutes use the same layout: index i holds i+1 padded, and index 59 holds "00".
	 */
	private void getMinuteList()
	{
		    for(int i=1;i<61;i++)
		    {
		    	 if(i==60)
		    	 {
		    		 minutes.add("00");
		    	 }
		    	 else{
		    	   minutes.add(judInt(i)+"");
		    	 }
		    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.two_btn:
			
			String dayTmp="";
			// Checks for 月 to tell a picked day label from the initial digits-only day. A picked
			// label gives e.g. "3月5号 周二  09:30", with two spaces because the label already ends in
			// one.
			if(day.contains("月"))
			{
				 dayTmp=day+" "+hour+ ":"+minute;
			}else{
				// Without a picked day the text is built from the day after the click date,
				// joined with the chosen hour and minute.
				Calendar  engCalendar = Calendar.getInstance();
				engCalendar.add(Calendar.DATE, 1);
			    // hour and minute are joined as stored, so before any hour or minute selection
			    // they appear unpadded, e.g. 9:5.
			    dayTmp=engCalendar.get(Calendar.YEAR)+"-"+(engCalendar.get(Calendar.MONTH)+1)+"-"+engCalendar.get(Calendar.DATE)+"  "+getWeek(engCalendar.get(Calendar.DAY_OF_WEEK))+
						" "+hour+":"+minute;
			}
		
			// The key and TextView from the constructor are passed back unchanged.
			clickListener.yesClick(textview, dayTmp, hour, minute, key);
		     TimePickDialog.this.dismiss();
		     TimePickDialog.this.cancel();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pads single digits: 3 becomes "03", and 10 and above are unchanged.
	 */
	private String judInt(int i)
  {
  	return i<10?"0"+String.valueOf(i):String.valueOf(i);
  }
	
	/**
	 * yesClick receives the target TextView, the built day text, the hour and minute strings, and
	 * the key.
	 */
	public static interface ClickListener{
	  void yesClick(TextView textview,String day,String hour,String minute,String key);
	  void noClick();
	}
	}
