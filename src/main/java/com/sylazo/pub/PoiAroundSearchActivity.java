/*
 * Locates the device once, searches points of interest within 2000 m of that fix, lists them and
 * returns the tapped one to the caller. init starts a location request and a 12-second timeout
 * together. The first fix stores the city, an address prefix and the search centre, starts an
 * empty-keyword search and tears down location. If the timeout passes without a fix, the screen
 * finishes with result code 400 and every field set to "0". Results are appended to addList page
 * by page, or replace it after a pull-to-refresh, and are drawn as map markers; pressing search on
 * the keyboard starts a keyword query from the same centre.
 */
package com.sylazo.pub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sylazo.pub.Utils.GetcurrTime;
import com.sylazo.pub.Utils.ToastUtils;
import com.sylazo.pub.adpter.AddressAdapter;
import com.sylazo.pub.base.BaseFragmentActivity;
import com.sylazo.pub.view.ClearEditText;
import com.sylazo.pub.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 定位后搜索周边地址，返回选中的地址
 */
public class PoiAroundSearchActivity extends BaseFragmentActivity implements
		 AMapLocationListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		AdapterView.OnItemSelectedListener, PoiSearch.OnPoiSearchListener, AMap.OnMapClickListener,
		AMap.OnInfoWindowClickListener, View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener,Runnable {
	private AMap aMap;

	private ProgressDialog progDialog = null;// 搜索时进度条

	private PoiResult poiResult; // poi返回的结果
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索

	private Spinner selectDeep, selectType;

	private List<PoiItem> poiItems;// poi数据
	/**
	 * Holds one map per listed POI with the string keys title, content, lat and lon; the adapter
	 * displays these maps and onItemClick returns the chosen one.
	 */
	private ArrayList<HashMap<String, String>> addList = new ArrayList<HashMap<String,String>>();
	/**
	 * The province, city and district of the fix, joined together and placed in front of every POI
	 * snippet to form its content text.
	 */
	private String addString;
	
	private ImageButton imgBtn_back;
	private TextView txt_Title;
	private String mCity;
	
	private AddressAdapter adapter;
	private XListView lVi_ad;
	/**
	 * Stays null until the first fix arrives; run() reads it to tell whether the timeout passed
	 * without a location.
	 */
	private AMapLocation aMapLocation;
	/**
	 * onRefresh sets this to true and onLoadMore sets it to false; when it is true, onPoiSearched
	 * clears addList before adding the new page, otherwise it appends.
	 */
	private boolean isRefresh;
	
	private ClearEditText mClearEditText;
	private String mreshouch;
	/**
	 * Non-null only between init and the first stopLocation call.
	 */
	private LocationManagerProxy aMapLocManager = null;
	
	/**
	 * Runs this activity's run() as the location timeout; its callbacks are removed only in
	 * onDestroy.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poiaroundsearch_activity);
		imgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		txt_Title = (TextView) findViewById(R.id.content_title);

		txt_Title.setText(getResources().getString(R.string.select_your_curr_address));
		imgBtn_back.setOnClickListener(this);
		lVi_ad = (XListView) findViewById(R.id.poi_address_listview);
		adapter = new AddressAdapter(this, addList);
		lVi_ad.setAdapter(adapter);
		lVi_ad.setPullLoadEnable(false);
		lVi_ad.setXListViewListener(this);
		lVi_ad.setOnItemClickListener(this);
		
		init();
		showProgressDialog();

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard search action starts a query; returning true for any
						// other action consumes it.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							InputMethodManager imm = (InputMethodManager) mClearEditText
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// addList is cleared here so this query's results start a fresh list
							// even when isRefresh is false, since onPoiSearched only appends in
							// that case.
							mreshouch = mClearEditText.getText().toString();
							addList.clear();
							adapter.notifyDataSetChanged();
							
							// Needs a location fix: the city comes from mCity and the
							// search centre from mlp, and both are set only in onLocationChanged.
							doSearchQuery(mClearEditText.getText().toString(),
									"商务住宅|地名地址信息", mCity, mlp);
							return false;
						}
						return true;
					}
				});
	}
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Location updates and the timeout start only while aMap is still null; the request uses
		// 2000 and 20 as its time and distance thresholds.
		if (aMap == null) {
			aMapLocManager = LocationManagerProxy.getInstance(this);
			aMapLocManager.setGpsEnable(true);
			aMapLocManager.requestLocationUpdates("lbs", 2000, 20, this);
			handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
		}
	}
	
	@Override
	public void run() {
		// If aMapLocation is non-null, a fix already arrived and the timeout does nothing.
		if (aMapLocation == null) {
			ToastUtils.showToast(this, getResources().getString(R.string.get_location_fail_toast));
			stopLocation();// 销毁掉定位
			
			// This is the same cancelled result the back button returns: code 400 with all four
			// keys set to "0", which callers can tell apart from RESULT_OK.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("adtitle", "0");
			bundle.putString("adcontent", "0");
			bundle.putString("adlat", "0");
			bundle.putString("adlon", "0");
			intent.putExtras(bundle);
			setResult(400, intent);
			finish();
		}
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	

	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage(getResources().getString(R.string.search_address_vicinity));
		progDialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}


private LatLonPoint mlp;
	
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(String keywords, String cat, String city,
			LatLonPoint lp) {
		aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件
		
		// Resetting to page 0 lets nextSearch count pages from the start of this new query.
		currentPage = 0;
		query = new PoiSearch.Query(keywords, cat, city);// 第一个参数表示查询关键字，第二个参数表示查询类型，第三个参数表示查询城市区号或者城市名
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		// Without a centre point (no fix yet), the query object is still replaced but no request
		// is sent, so any result still pending for the old query fails the equals check in
		// onPoiSearched.
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// 设置搜索区域为以lp点为圆心，其周围2000米范围
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * 点击下一页poi搜索
	 */
	public void nextSearch() {
		// This needs a completed first page: poiResult supplies the page count, and the same
		// poiSearch is run again after its query's page number is increased.
		if (query != null && poiSearch != null && poiResult != null) {
			// Example: with 3 pages, currentPage 0 becomes 1 and 1 becomes 2; at 2 the check 3 - 1
			// > 2 fails, so the no-result toast shows and loading stops.
			if (poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
				query.setPageNum(currentPage);// 设置查后一页
				poiSearch.searchPOIAsyn();
			} else {
				ToastUtils.showToast(this, getString(R.string.no_result));
				lVi_ad.stopLoadMore();
			}
		}

	}

	/**
	 * 查询poi的ID获取poi详细信息
	 */
	public void doSearchPoiDetail(String poiID) {
		if (poiSearch != null && poiID != null) {
			poiSearch.searchPOIDetailAsyn(poiID);
		}
	}

	/**
	 * 点击某一poi标记时回调此方法
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The overlay was built from poiItems, so the index it returns for a marker points into
		// the same list; the detail search started here is handled only by dismissing the progress
		// dialog.
		if (poiOverlay != null && poiItems != null && poiItems.size() > 0) {
			int poiIndex = poiOverlay.getPoiIndex(marker);
			PoiItem mPoi = poiItems.get(poiIndex);
			String poiId = mPoi.getPoiId();
			doSearchPoiDetail(poiId);// 进行poi搜索
		}
		return false;
	}

	/**
	 * 监听点击infowindow窗口事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		

	}

	/**
	 * 监听自定义infowindow窗口的infocontents事件回调
	 */
	@Override
	public View getInfoContents(Marker marker) {

		return null;
	}

	/**
	 * 监听自定义infowindow窗口的infowindow事件回调
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == selectDeep) {
			//浏览模式
		} else {
			//Spinner  选择一下 搜索类型
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
		dissmissProgressDialog();// 隐藏对话框
	}

	private PoiOverlay poiOverlay;// poi图层

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		dissmissProgressDialog();// 隐藏对话框
		// Results are used only when rCode is 0 and the result belongs to the current query, so
		// answers to a query that has since been replaced are dropped.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有一些搜索建议
					if (isRefresh) {
						addList.clear();
						adapter.notifyDataSetChanged();
					}
					if (poiItems != null && poiItems.size() > 0) {
						
						
						
						for (int i = 0; i < poiItems.size(); i++) {
							PoiItem mItem = poiItems.get(i);
							LatLonPoint lp = mItem.getLatLonPoint();
							
							HashMap<String, String> temp = new HashMap<String, String>();
							temp.put("title", mItem.getTitle());
							// addString is set in onLocationChanged before the first search, so
							// every content string starts with the locality of the fix.
							temp.put("content", addString + mItem.getSnippet());
							
							// Coordinates are stored as strings because they go back to the caller
							// as String extras.
							temp.put("lat", String.valueOf(lp.getLatitude()));
							
							temp.put("lon", String.valueOf(lp.getLongitude()));
							
							addList.add(temp);
						}
						adapter.notifyDataSetChanged();

						onLoad();
						// The page size is 10, so a full page of 10 items enables load-more, and
						// any shorter page disables it.
						if (poiItems.size() > 9) {
							lVi_ad.setPullLoadEnable(true);
						} else {
							lVi_ad.setPullLoadEnable(false);
						}

						
						
					

						// Markers show only the current page, because the map is cleared and a new
						// overlay is built each time results arrive.
						aMap.clear();// 清理之前的图标
						poiOverlay = new PoiOverlay(aMap, poiItems);
						poiOverlay.removeFromMap();
						poiOverlay.addToMap();
						poiOverlay.zoomToSpan();
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						//上 面 有查询列表
					} else {
						// An empty result with no city suggestions still ends the refresh or load
						// indicators.
						ToastUtils.showToast(this, getString(R.string.no_result));
						onLoad();
					}
				}
			}
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		
		
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("adtitle", "0");
			bundle.putString("adcontent", "0");
			bundle.putString("adlat", "0");
			bundle.putString("adlon", "0");
			intent.putExtras(bundle);
			setResult(400, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			
			
			// Storing the location first disarms the timeout check in run().
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			addString = location.getProvince() + location.getCity()
					+ location.getDistrict();
			LatLonPoint lp = new LatLonPoint(geoLat, geoLng);
			// mlp and mCity are kept for keyword searches and pull-to-refresh, which all reuse
			// this single fix.
			mlp = new LatLonPoint(geoLat, geoLng);
			mCity = location.getCity();
			// The first search uses an empty keyword, the same category string as the keyword
			// search, the city of the fix and a 2000 m radius around it.
			doSearchQuery("", "商务住宅|地名地址信息", location.getCity(), lp);
			// Location stops after the first fix, so all later searches centre on that one
			// position.
			stopLocation();// 销毁掉定位
		}
	}

	private void onLoad() {
		lVi_ad.stopRefresh();
		lVi_ad.stopLoadMore();

		lVi_ad.setRefreshTime(GetcurrTime.getTime());
	}



	@Override
	public void onRefresh() {
		// Refresh searches with an empty category string, unlike the first search and keyword
		// searches. isRefresh is set just after the request is sent and is read when the result
		// arrives.
		doSearchQuery("", "", mCity, mlp);
		isRefresh = true;
		currentPage = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing ends location updates, and onResume does not restart them.
		stopLocation();
	}

	@Override
	protected void onDestroy() {
		// Removes a pending timeout so run() is not called after the activity is destroyed.
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// This is append mode: the next page is added below the rows already shown.
		isRefresh = false;
		nextSearch();
		
		
	}
	
	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// On any call after the first, aMapLocManager is null, so only the progress dialog is
		// dismissed.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
		dissmissProgressDialog();
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent();
		// The row position is one greater than the addList index, so row 1 returns the first
		// entry; the title is sent both as the location extra and as adtitle.
		intent.putExtra("location", addList.get(position - 1).get("title"));
		Bundle bundle = new Bundle();
		bundle.putString("adtitle", addList.get(position - 1).get("title"));
		bundle.putString("adcontent", addList.get(position - 1).get("content"));
		bundle.putString("adlat", addList.get(position - 1).get("lat"));
		bundle.putString("adlon", addList.get(position - 1).get("lon"));
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
