/*
 * Shows saved multi-party meeting records from the local notes database in a swipe list, and lets
 * the user start a call from a record or delete it. Every onStart reopens the database through
 * initDaodb, and getMeetHistory rebuilds HisDataArr, the list the adapter renders, from all rows.
 * Tapping a row parses its COMMENT JSON into the shared PersonForMakeCall selection and opens
 * MakeCallActivity. Swiping a row shows a delete button that removes the record by its _id and
 * reloads the list, and the title-bar button opens the contact picker.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylazo.pub.Application.PersonForMakeCall;
import com.sylazo.pub.adpter.MeetingListAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.db.DaoMaster;
import com.sylazo.pub.db.DaoSession;
import com.sylazo.pub.db.NoteDao;
import com.sylazo.pub.view.SwipeMenu;
import com.sylazo.pub.view.SwipeMenuCreator;
import com.sylazo.pub.view.SwipeMenuItem;
import com.sylazo.pub.view.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多方会议页面，历史会议记录的查看和会议的创建
 *
 */
public class MeetingAcitvity extends BaseActivity implements View.OnClickListener {

    private ImageButton imgBtn_back;
    private TextView txt_title;
    private EditText editText;
    private SwipeMenuListView lVi_meetHistoryList;
    private MeetingListAdapter mAdapter;
    private ImageView ImgVi_right;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private NoteDao noteDao;
    /**
     * db and cursor are kept between loads so that initDaodb can close the previous pair before it
     * opens new ones.
     */
    private SQLiteDatabase db;
    private Cursor cursor;
    /**
     * Each row is a map keyed _id, name, time and content. The adapter holds this same list
     * object, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<HashMap<String, String>> HisDataArr = new ArrayList<HashMap<String, String>>();
    /**
     * Empty-state view, shown in place of the list when there are no records.
     */
    private LinearLayout ll_decre;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_meeting);

        txt_title = (TextView) findViewById(R.id.content_title);
        txt_title.setText("多方会议");

        imgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
        imgBtn_back.setOnClickListener(this);

        ImgVi_right = (ImageView) findViewById(R.id.app_title_right_imgBtn);
        ImgVi_right.setOnClickListener(this);
        ImgVi_right.setVisibility(View.VISIBLE);
        ImgVi_right.setImageResource(R.drawable.btn_meeting_right);

        ll_decre=(LinearLayout)findViewById(R.id.activity_meeting_ll);
        lVi_meetHistoryList = (SwipeMenuListView) findViewById(R.id.activity_meeting_list);
        mAdapter = new MeetingListAdapter(MeetingAcitvity.this, HisDataArr);
        lVi_meetHistoryList.setAdapter(mAdapter);

        // Create menu items
        initSwipeMenu();
        // set Listener
        lVi_meetHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected-person list is shared state that the call screen reads, so it is
                // emptied first and then holds only this record's participants.
                PersonForMakeCall.getInstance();
                PersonForMakeCall.getSelectPersonArr().clear();
                // content is a JSON array of participant objects, each with name, tel, id and
                // isSelect.
                String content = HisDataArr.get(position).get("content");
                try {
                    JSONArray ja = new JSONArray(content);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jb = ja.optJSONObject(i);
                        FriendMode fm = new FriendMode();
                        // getString and getBoolean throw when a key is missing. The catch then
                        // stops parsing, the participants read so far stay in the list, and the
                        // call screen still opens.
                        fm.setName(jb.getString("name"));
                        fm.setRealName(jb.getString("name"));
                        fm.setTel(jb.getString("tel"));
                        fm.setId(jb.getString("id"));
                        fm.setisSelect(jb.getBoolean("isSelect"));
                        PersonForMakeCall.getSelectPersonArr().add(fm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent callIntent = new Intent(
                        MeetingAcitvity.this,
                        MakeCallActivity.class);
                Bundle bundle = new Bundle();
                // recode=true is sent to MakeCallActivity together with the restored participant
                // list.
                bundle.putBoolean("recode", true);

                callIntent.putExtras(bundle);
                startActivity(callIntent);

            }
        });
    }

    /**
     * Closes any cursor and database left from the previous load, then opens sznotesdb for writing
     * and builds a new DAO session. It then queries every column of every row in the note table,
     * with no filter and no ordering.
     */
    private void initDaodb() {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,
                "sznotesdb", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        noteDao = daoSession.getNoteDao();

        String textColumn = NoteDao.Properties.Text.columnName;
        String orderBy = textColumn + " DESC";
        cursor = db.query(noteDao.getTablename(), noteDao.getAllColumns(),
                null, null, null, null, null);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloading in onStart makes the list show records saved while another screen was in
        // front.
        getMeetHistory();
    }

    private void getMeetHistory()
    {
        initDaodb();
        HisDataArr.clear();
        // Columns are found by name on every row: _id, TEXT for the display name, DATE and
        // COMMENT.
        while (cursor.moveToNext()) {

            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
            Log.i("show histoty data", cursor.getString(cursor.getColumnIndex("_id")));
            temp.put("name", cursor.getString(cursor.getColumnIndex("TEXT")));

            String dateInt = cursor.getString(cursor.getColumnIndex("DATE"));
            Calendar calendar = Calendar.getInstance();
            // DATE must hold epoch milliseconds as decimal text; Long.parseLong throws
            // NumberFormatException on anything else, including null.
            calendar.setTimeInMillis(Long.parseLong(dateInt));
            // Formatted to the minute in the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            temp.put("time", formatter.format(calendar.getTime()));

            temp.put("content", cursor.getString(cursor
                    .getColumnIndex("COMMENT")));
            HisDataArr.add(temp);
        }

        // The query has no ORDER BY, so rows come in the database's own order; reversing puts the
        // last returned row first.
        Collections.reverse(HisDataArr);
        mAdapter.notifyDataSetChanged();
        // With zero rows the placeholder replaces the list; with one or more rows the list is
        // shown.
        if(HisDataArr.size()>0)
        {
            ll_decre.setVisibility(View.GONE);
            lVi_meetHistoryList.setVisibility(View.VISIBLE);
        }else
        {
            ll_decre.setVisibility(View.VISIBLE);
            lVi_meetHistoryList.setVisibility(View.GONE);
        }
    }

    private void initSwipeMenu()
    {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                int dummyWidth = getWindowManager().getDefaultDisplay().getWidth();
                int dummyWidth2 = getResources().getDisplayMetrics().widthPixels;

                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        MeetingAcitvity.this);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MeetingAcitvity.this);
                // set item background
                deleteItem
                        .setBackground(R.color.red);

                // set item icon and width
                deleteItem.setIcon(R.drawable.ic_delete);
                // The delete button is one fifth of the screen width in pixels, so a screen 1080
                // px wide gives 216 px.
                deleteItem.setWidth((dummyWidth2/5));
                // add to menu
                menu.addMenuItem(openItem);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lVi_meetHistoryList.setMenuCreator(creator);

        lVi_meetHistoryList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                // delete
                noteDao.deleteByKey((long) Integer.parseInt((HisDataArr.get(position).get("_id")).toString()));

                Log.d("DaoExample", "Deleted note, ID: " + position);
                cursor.requery();    //请求查询所有数据

                // Rebuilds HisDataArr from a fresh cursor, so list positions match the stored rows
                // again after the delete.
                getMeetHistory();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imbt:
                finish();
                break;
            case R.id.app_title_right_imgBtn:
                // Starts the contact picker with the boolean extra dudu set to true.
                Intent contast = new Intent(this, ContactsSelectorActivity.class);
                contast.putExtra("dudu", true);
                startActivity(contast);
                break;
        }
    }
}
