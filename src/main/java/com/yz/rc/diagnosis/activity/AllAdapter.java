/*
 * Builds a two-column list of diagnosis results for a ListView. At construction it fills leftList
 * with ten label strings from resources and rightList with ten matching values from the
 * ResultBean, and getView puts the entries at the same index into one row. Both lists are filled
 * once, through init and getAllData, so later changes to the ResultBean are not shown unless a new
 * adapter is made. The row count comes from leftList alone, so the two lists must keep the same
 * length and order.
 */
package com.yz.rc.diagnosis.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvinex.maginon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 诊断结果全部信息适配器
 * 左列为检测项目名称，右列为检测值，缺失时显示 N/A
 */
public class AllAdapter extends BaseAdapter {
    
    // 定义Context
    private Context context = null;
    private LayoutInflater listInflater = null;// 视图构造器
    private ResultBean resultBean;
    
    private String nibianqiFlag = "0";
    private String serverFlag = "0";
    public int currentPosition = -1;
    /**
     * Both lists stay null until init runs from the constructor; after that leftList holds labels
     * and rightList holds display-ready values.
     */
    List<String> leftList = null;
    List<String> rightList = null;
    
    public AllAdapter(Context context, ResultBean resultBean) {
        super();
        this.context = context;
        this.resultBean = resultBean;
        init();
    }
    
    /**
     * Returns the live field, so a caller's edits change what getView shows at the next redraw.
     * Its values are already formatted as N/A, a percentage or a colon-separated MAC.
     */
    public List<String> getRightList() {
        return rightList;
    }
    
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        
    }
    
    private void init() {
        this.listInflater = LayoutInflater.from(this.context);
        getAllData();
    }
    
    @Override
    public int getCount() {
        // The count is ten, because getAllData adds ten labels; getView also indexes rightList,
        // which gets ten values in the same order.
        return this.leftList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return this.leftList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Inflates a new row on every call and ignores convertView. The null parent means the layout_
     * attributes on the XML root are not applied.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获得View对象
        View view = this.listInflater.inflate(R.layout.diagnosis_page_all_result_expand_lv_child_item, null);
        // 获得组件对象
        TextView tv = (TextView) view.findViewById(R.id.item_name);
        TextView tv1 = (TextView) view.findViewById(R.id.item_detail);
        // The label and the value share the index, so index i in both lists must describe the same
        // item.
        tv.setText(leftList.get(position));
        tv1.setText(rightList.get(position));
        return view;
    }
    
    /**
     * Labels and values are added in one fixed sequence: the nth label add lines up with the nth
     * value add below, and the last label (lv_11) pairs with the server connection value. A null
     * value becomes "N/A", so rightList always gets exactly one entry per label.
     */
    private void getAllData() {
        leftList = new ArrayList<String>();
        
        leftList.add(context.getResources().getString(
                R.string.diagnosis_page_result_all_lv_1_tv));
        // 1.gateway SN号:-gateway sn
        leftList.add(context.getString(R.string.diagnosis_page_result_all_lv_2_tv));
        // 2.gateway SSID -invertor SSID
        leftList.add(context.getString(R.string.diagnosis_page_result_all_lv_3_tv));
        // 3.gateway IP:-gateway ip address
        leftList.add(context.getString(R.string.diagnosis_page_result_all_lv_4_tv));
        // 4.Inverter MAC:-MTD MAC:invertor mac address
        leftList.add(context.getString(R.string.diagnosis_page_result_all_lv_5_tv));
        // 5.Net Status: 未无网络、路由、基站:-Network-link-mode: no line/AP-router/STA-base
        // station
        leftList.add(context.getString(R.string.diagnosis_page_result_all_lv_6_tv));
        // 6.Router SSID路由SSID号:-SSID
        leftList.add(context.getString(R.string.diagnosis_page_result_all_lv_7_tv));
        // 7.Router RSSI路由信号强度:-Signal Intensity
        leftList.add(context.getString(R.string.diagnosis_page_result_all_lv_8_tv));
        // 8.Router MAC:-MAC
        leftList.add(context.getString(R.string.diagnosis_page_result_all_lv_9_tv));
        // 9.Router IP:-IP
        leftList.add(context.getString(R.string.diagnosis_page_result_all_lv_11_tv));
        // 11.Server Connection 服务器链接检测:-server connect
        
        rightList = new ArrayList<String>();
        // 1.gateway sn
        if (resultBean.getGateWaySn() == null) {
            rightList.add("N/A");
        } else {
            rightList.add(resultBean.getGateWaySn());
        }
        // 2.gateway SSID:-invertor SSID
        if (resultBean.getSsid() == null) {
            rightList.add("N/A");
        } else {
            rightList.add(resultBean.getSsid());
        }
        
        // 3.gateway IP:-gateway ip address
        if (resultBean.getInvertorIp() == null) {
            rightList.add("N/A");
        } else {
            rightList.add(resultBean.getInvertorIp());
        }
        
        // 4.Inverter MAC:-MTD MAC
        if (resultBean.getInvertorMac() == null) {
            rightList.add("N/A");
        } else {
            rightList.add(resultBean.getInvertorMac());
        }
        
        // 5.Net Status 未无网络、路由、基站:-Network-link-mode: no line/AP-router/STA-base
        // station
        if (resultBean.getNoLineMode() == null) {
            rightList.add("N/A");
        } else {
            rightList.add(resultBean.getNoLineMode());
        }
        // 6.Router SSID 路由SSID号:-SSID
        if (resultBean.getWifiSsid() == null) {
            rightList.add("N/A");
        } else {
            rightList.add(resultBean.getWifiSsid());
        }
        
        // 7.Router RSSI 路由信号强度:-Signal Intensity
        if (resultBean.getWifiStrength() != null) {
            // The strength is shown with a percent sign appended, e.g. "65" becomes "65%"; no
            // range check is made.
            rightList.add(resultBean.getWifiStrength() + "%");
        } else {
            rightList.add("N/A");
        }
        
        // 8.Router MAC 路由mac地址:-MAC
        if (resultBean.getWifiMac() != null) {
            // Puts a colon after every two characters of a 12-character MAC string, e.g.
            // "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6". Characters past the twelfth are dropped,
            // and a shorter string makes substring throw StringIndexOutOfBoundsException.
            rightList.add(resultBean.getWifiMac().substring(0, 2) + ":"
                    + resultBean.getWifiMac().substring(2, 4) + ":"
                    + resultBean.getWifiMac().substring(4, 6) + ":"
                    + resultBean.getWifiMac().substring(6, 8) + ":"
                    + resultBean.getWifiMac().substring(8, 10) + ":"
                    + resultBean.getWifiMac().substring(10, 12));
        } else {
            rightList.add("N/A");
        }
        
        // 9.Router IP 路由IP:-IP
        if (resultBean.getWifiIp() == null) {
            rightList.add("N/A");
        } else {
            rightList.add(resultBean.getWifiIp());
        }
        // 11.Server Connection 服务器链接检测:-server connect
        if (resultBean.getServerConnect() == null) {
            rightList.add("N/A");
            System.out.println("BU KE LIAN JIE");
        } else {
            System.out.println("BU KE LIAN JIE" + resultBean.getServerConnect());
            rightList.add(resultBean.getServerConnect());
        }
        
    }
    
}
