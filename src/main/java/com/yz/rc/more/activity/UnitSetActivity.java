/*
 * Lets the user pick a currency unit from a fixed table of unit symbols and their country codes,
 * then sends the choice to a server. onCreate turns the table's keys into list rows and checks the
 * one matching the stored currency. A row click moves the check mark and records that unit and its
 * first country code. The done callback shows a dialog, runs HttpSetUnit on a pool thread and
 * posts the result flag to mHandler. The handler dismisses the dialog, saves the unit and country
 * to UserPreference on SETUNIT_OK only, and shows a toast for each outcome.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.http.HttpSetUnit;
import com.yz.rc.util.Logger;
import com.yz.rc.util.TipViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitSetActivity extends Activity {

	/**
	 * Outcomes returned by HttpSetUnit.setUnit. Enums are Serializable, so a flag can travel to
	 * the handler in a Bundle.
	 */
	public static enum HttpRequestRetFlag{
		HTTP_SOCKET_TIMEOUT,
		HTTP_CONN_TIMEOUT,
		HTTP_UNKNOW_ERROR,
		SETUNIT_OK,
		SETUNIT_ERROR
	};
	
	/**
	 * One row: the unit symbol and whether its check mark is shown. The click listener clears the
	 * previous row's flag before setting the new one.
	 */
	private class UnitAdapterData{
		public String mUnit = null;
		public boolean isChoosed = false;
	}
	
	/**
	 * Cached row views, kept as the row view's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		public TextView mTvUnit = null;
		public ImageView mIvCheck = null;
	}
	
	/**
	 * Holds the activity's list by reference, so changes made by the click listener appear after
	 * notifyDataSetChanged.
	 */
	private class UnitAdapter extends BaseAdapter{

		private LayoutInflater mLyInflater = LayoutInflater.from(getApplicationContext());
		private List<UnitAdapterData> mListUnitData = null;	
		
		public UnitAdapter(List<UnitAdapterData> listUnitData){
			mListUnitData = listUnitData;
		}
		
		@Override
		public int getCount() {
			return mListUnitData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null){
				viewHolder = new ViewHolder();
				convertView = mLyInflater.inflate(R.layout.more_unit_set_lv_item, null);
				viewHolder.mTvUnit = (TextView) convertView.findViewById(R.id.more_coset_unit_lv_item_tv_unit);
				viewHolder.mIvCheck = (ImageView) convertView.findViewById(R.id.more_coset_unit_lv_item_iv_check);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.mTvUnit.setText(mListUnitData.get(position).mUnit);
			// Both branches set visibility because a recycled view still carries the previous
			// row's state.
			if (mListUnitData.get(position).isChoosed){
				viewHolder.mIvCheck.setVisibility(View.VISIBLE);
			}else{
				viewHolder.mIvCheck.setVisibility(View.GONE);
			}
			return convertView;
		} 
		
	}
	
	
	private UnitAdapter mAdapterUnit = null;
	private ListView mLvUnit = null;
	private Map<String, List<String>> mMapUnitData = null;
	private List<UnitAdapterData> mListUnitAdapterDatas = new ArrayList<UnitAdapterData>();
	private UserPreference mUserPreference = null;
	private Handler mHandler = null;
	private String mCurCountry = null;
	private String mCurCurrency = null;
	private CustomDialog mCustomDialog = null;
	/**
	 * Index of the checked row in mListUnitAdapterDatas. It keeps the int default 0 when no key
	 * matches the stored currency.
	 */
	private int mListItemPositionLast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_coset_unit);

		mUserPreference = UserPreference.initInstance(getApplicationContext());
		
		mLvUnit = (ListView) findViewById(R.id.more_unit_set_lv);
		// A HashMap, so row order follows its iteration order, not the order of the put calls.
		mMapUnitData = createUnitData();
		
		int num = 0;
		for (String tmp: mMapUnitData.keySet()){
			UnitAdapterData unitAdapterData = new UnitAdapterData();
			unitAdapterData.mUnit = tmp;
			if (tmp.equals(mUserPreference.getCurrencyUnit())){
				unitAdapterData.isChoosed = true;
				mListItemPositionLast = num;
			}else{
				unitAdapterData.isChoosed = false;
			}
			mListUnitAdapterDatas.add(unitAdapterData);
			num += 1;
		}
		
		mAdapterUnit = new UnitAdapter(mListUnitAdapterDatas);
		mLvUnit.setAdapter(mAdapterUnit);
		mLvUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View childView, int position, long rowId) {
				Logger.d(String.valueOf(position));
				// Unchecks the earlier row so only the clicked one shows a check mark.
				if (mListItemPositionLast != -1){
					mListUnitAdapterDatas.get(mListItemPositionLast).isChoosed = false;
				}
				
				mListItemPositionLast = position;				
				mListUnitAdapterDatas.get(position).isChoosed = true;
				mCurCurrency = mListUnitAdapterDatas.get(position).mUnit;
				// The country sent is the first code in the unit's list; choosing "€", for
				// example, gives "GR".
				mCurCountry = mMapUnitData.get(mListUnitAdapterDatas.get(position).mUnit).get(0);
				mAdapterUnit.notifyDataSetChanged();
			}
		});
		
		// Created in onCreate on the main thread, so handleMessage runs on the UI thread and can
		// touch views and the dialog.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				mCustomDialog.dismiss();
				super.handleMessage(msg);
				
				// Reads the flag stored under "ret" by modifyUnit's worker.
				HttpRequestRetFlag ret =
						(HttpRequestRetFlag) msg.getData().getSerializable("ret");
				switch (ret) {
				case HTTP_SOCKET_TIMEOUT:
					TipViewUtils.createToast(getApplicationContext(), getString(R.string.common_socket_timeout_error));
					break;
					
				case HTTP_CONN_TIMEOUT:
					TipViewUtils.createToast(getApplicationContext(), getString(R.string.common_conn_timeout_error));
					break;

				case HTTP_UNKNOW_ERROR:
					TipViewUtils.createToast(getApplicationContext(), getString(R.string.common_unknow_error));
					break;
				case SETUNIT_OK:
					// The unit and country are written to preferences only after the server
					// reports success; a row click alone stores nothing.
					if (mCurCurrency != null)
						UserPreference.initInstance(getApplicationContext()).setCurrencyUnit(mCurCurrency);
					if (mCurCountry != null)
						UserPreference.initInstance(getApplicationContext()).setCountry(mCurCountry);
					
					TipViewUtils.createToast(getApplicationContext(), getString(R.string.common_unit_set_ok));
					break;
				case SETUNIT_ERROR:
					TipViewUtils.createToast(getApplicationContext(), getString(R.string.common_unit_set_error));
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Shows the dialog before the request starts; mHandler dismisses it when the result arrives.
	 */
	private void modifyUnit(final String uid, final String token, final String country){
		// 打开对话框
		mCustomDialog = new CustomDialog(UnitSetActivity.this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_COMMIT);
		mCustomDialog.show();
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				try {
					// The network call runs on a pool thread, off the UI thread, and its result
					// goes back through mHandler.
					HttpRequestRetFlag ret = 
							new HttpSetUnit(getApplicationContext()).setUnit(uid, token, country);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("ret", ret);
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Public and taking a View, matching the signature of a layout onClick callback. It sends the
	 * stored user id and token with mCurCountry.
	 */
	public void cbUnitSetDone(View view){
		modifyUnit(mUserPreference.getUserId(), mUserPreference.getUserToken(), mCurCountry);
	}
	
	public void cbUnitSetBack(View view){
		handleFinish();
	}
	
	/**
	 * Shared by the back control and the back key: finish first, then the same exit transition on
	 * API levels above 5.
	 */
	private void handleFinish(){
		finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleFinish();
		}

		// False is returned for every key, so no key is reported as consumed.
		return false;
	}
	
	/**
	 * Maps each unit symbol to its country codes; "¥" has two codes and "€" has seven, and the
	 * first code in a list is the one sent.
	 */
	private Map<String, List<String>> createUnitData(){
		Map<String, List<String>> unitData = new HashMap<String, List<String>>();
		unitData.put("¥", Arrays.asList("CN", "JP"));
		unitData.put("peso", Arrays.asList("MX"));	
		unitData.put("₩", Arrays.asList("KR"));
		unitData.put("฿", Arrays.asList("TH"));
		unitData.put("$", Arrays.asList("US"));
		unitData.put("HK$", Arrays.asList("HK"));
		unitData.put("₪", Arrays.asList("IL"));	
		unitData.put("€", Arrays.asList("GR", "FR", "NL", "BF", "IT", "ES", "DE"));
		unitData.put("S$", Arrays.asList("SG"));
		unitData.put("zł", Arrays.asList("PL"));	
		unitData.put("kr", Arrays.asList("SE"));
		unitData.put("£", Arrays.asList("UK"));		
		
		return unitData;
	}
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}
