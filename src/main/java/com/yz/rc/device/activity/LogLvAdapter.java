/*
 * Feeds a list view with operation log entries, turning each entry's coded type, status, source
 * and result strings into localized labels and reformatting its time. If the first entry is
 * flagged as error data, every row is a no-data placeholder instead. setLogList only swaps the
 * backing list and does not trigger a redraw itself.
 */
package com.yz.rc.device.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvinex.maginon.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogLvAdapter extends BaseAdapter{
	private Context context;
	
	//日志列表
	private List<Log> logList;
	
	//适配器inflater
	private LayoutInflater listInflater;

	
	public void setLogList(List<Log> logList) {
		this.logList = logList;
	}
	public LogLvAdapter(Context context,List<Log> logList) {
	    this.context = context;
	    this.logList = logList;
	    
	    init();
   }
	
	private void init(){
		// 获取适配器的布局装载器
		listInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// Row count follows the list size, so an empty list yields no rows and getView is not
		// asked for any.
		return logList.size();
	}

	public Object getItem(int position) {
		return logList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh holder and a freshly inflated view are made on every call. convertView is always
		// replaced, so the holder only carries views within this call.
		ViewHolder holder = new ViewHolder();
		if (logList.size() > 0) {

			// The first entry's isErrData flag decides the layout for all rows, not each row's own
			// flag.
			if ("1".equals(logList.get(0).getIsErrData())) {
				convertView = listInflater.inflate(R.layout.device_list_item_nodata,
						null);
			} else {
				convertView = listInflater.inflate(R.layout.log_list_item,
						null);
				
				holder.typeTv = (TextView) convertView.findViewById(R.id.type_tv);
				holder.statusTv = (TextView) convertView.findViewById(R.id.status_tv);
				holder.fromTv = (TextView) convertView.findViewById(R.id.from_tv);
				holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
				holder.resultTv = (TextView) convertView.findViewById(R.id.result_tv);
			}
		} else {
			convertView = listInflater.inflate(R.layout.device_list_item_nodata, null);
		}
		// Uses the same test as the layout choice, so the holder fields are always set when they
		// are used below.
		if (logList.size() > 0 && !"1".equals(logList.get(0).getIsErrData())) {
			// 操作
			String type = logList.get(position).getOperateType();
			// Types 1 to 7 map to labels. Any other type leaves the text as inflated.
			if ("1".equals(type)) {
				holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label1));
			} else if ("2".equals(type)) {
				holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label2));
			} else if ("3".equals(type)) {
				holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label3));
			} else if ("4".equals(type)) {
				holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label4));
			} else if ("5".equals(type)) {
				holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label5));
			} else if ("6".equals(type)) {
				holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label6));
			} else if ("7".equals(type)) {
				holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label7));
			}
			
			// 状态
			String status = logList.get(position).getStatus();
			// Only 0 reads as off. Any other value, including null, reads as on.
			if ("0".equals(status)) {
				holder.statusTv.setText(context.getString(R.string.common_off));
			} else {
				holder.statusTv.setText(context.getString(R.string.common_on));
			}
			//来源
			String fromType = logList.get(position).getFrom();
			
			// Source 1 appends the entry's user to the from label, and 2 and 3 use fixed labels.
			// Other values leave the text as inflated.
			if("1".equals(fromType)){
				holder.fromTv.setText(context.getString(R.string.common_from)+logList.get(position).getUser());
			}else if ("2".equals(fromType)) {
				holder.fromTv.setText(context.getString(R.string.log_lv_adapter_label8));
			}else if ("3".equals(fromType)) {
				holder.fromTv.setText(context.getString(R.string.log_lv_adapter_label9));
			}
			
			//时间
			String strDate1 = logList.get(position).getTime();
			String pat1 = "yyyy-MM-dd HH:mm";
			// Times are parsed with the fixed pattern above and shown with a pattern taken from
			// resources, so the display format can differ by locale.
			String pat2 = context.getString(R.string.log_lv_adapter_label10);
			SimpleDateFormat sdf1 = new SimpleDateFormat(pat1);// 实例化模板对象
			SimpleDateFormat sdf2 = new SimpleDateFormat(pat2);
			Date d = null;
			try {
				d = sdf1.parse(strDate1); // 将给定的字符串中的日期提取出来
			} catch (Exception e) { // 如果提供的字符串格式有错误，则进行异常处理
				e.printStackTrace(); // 打印异常信息
			}
			
			// A missing or malformed time leaves the field empty.
			if (d != null) {
				holder.timeTv.setText(sdf2.format(d));
			}
			
			//结果
			String result = logList.get(position).getResult();
			// Only a result of 1 shows success. Anything else, including null, shows failed.
			if("1".equals(result)){
				holder.resultTv.setText(context.getString(R.string.common_success));
			}else{
				holder.resultTv.setText(context.getString(R.string.common_failed));
			}
			
		}
		return convertView;
	}
	public class ViewHolder {
		TextView typeTv; //操作
		TextView statusTv; //状态
		TextView fromTv; //来源
		TextView timeTv; //时间
		TextView resultTv; //结果
	}
}
