/*
 * Turns a list of diagnosis state codes into fault rows for a ListView. At construction
 * getErrorDataByStateCode walks the codes in order and, for each code it recognises, adds an icon
 * drawable id, a title and a description to three parallel lists. getView reads those lists by row
 * position. Unmatched codes add nothing, and a repeated code adds its row again. The lists are
 * built once, so a new adapter is needed when the codes or the ResultBean change.
 */
package com.yz.rc.diagnosis.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvinex.maginon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 诊断故障列表适配器
 */
public class ErrorAdapter extends BaseAdapter {
    
    // 定义Context
    private Context context = null;
    /**
     * Created in init from the constructor's context, so it is ready before any row is drawn.
     */
    private LayoutInflater listInflater = null;// 视图构造器
    /**
     * The state codes; each one this adapter knows gives one row.
     */
    private List<String> stateCodeList;
    /**
     * Read only for the code "11" row, whose description appends its Wi-Fi strength.
     */
    public ResultBean resultBean;
    /**
     * 图片id集合
     */
    List<Integer> ivList = new ArrayList<Integer>();
    
    /**
     * 上TV
     */
    List<String> upList = new ArrayList<String>();
    /**
     * 下TV
     */
    List<String> downList = new ArrayList<String>();
    public int currentPosition = -1;
    
    public ErrorAdapter(Context context, List<String> stateCodeList,
            ResultBean resultBean) {
        super();
        this.context = context;
        this.stateCodeList = stateCodeList;
        this.resultBean = resultBean;
        init();
    }
    
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        
    }
    
    /**
     * Returns the live title list, which has one entry per row, so its size equals getCount.
     */
    public List<String> getUpList() {
        return upList;
    }
    
    private void init() {
        this.listInflater = LayoutInflater.from(this.context);
        getErrorDataByStateCode();
    }
    
    @Override
    public int getCount() {
        // One row per recognised code: the three lists below hold exactly those.
        return this.upList.size();
    }
    
    @Override
    public Object getItem(int position) {
        
        // Indexes the raw code list, so the code returned matches the row only while every code up
        // to that position was recognised. For example, codes ["3","5"] give one row (for "5"),
        // but getItem(0) returns "3".
        return this.stateCodeList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Inflates a fresh row on every call and ignores convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获得View对象
        View view = this.listInflater.inflate(
                R.layout.diagnosis_page_error_expand_lv_child_item, null);
        // 获得组件对象
        ImageView iv = (ImageView) view.findViewById(R.id.img);
        TextView tv = (TextView) view.findViewById(R.id.item_name);
        TextView tv1 = (TextView) view.findViewById(R.id.item_detail);
        
        // With no recognised codes getCount is zero, so this guard only protects the list reads
        // below.
        if (ivList.size() > 0) {
            /**
             * 服务器连接异常且信号弱时使用另一布局
             */
            if (upList.get(position).equals(
                    "Abnormal connection to server. Weak RSSI")) {
                // Reached when the loaded title equals that exact English sentence. This layout is
                // returned as inflated, with no image or text set, because iv, tv and tv1 were
                // found in the first view.
                view = this.listInflater.inflate(
                        R.layout.diagnosis_page_error_expand_lv_child_item_1, null);
            } else {
                iv.setImageResource(ivList.get(position));
                tv.setText(upList.get(position));
                tv1.setText(downList.get(position));
            }
        }
        return view;
    }
    
    /**
     * Clears the lists first, so a second call rebuilds them instead of appending. Each branch
     * adds to ivList, upList and downList together, keeping index i of all three on the same row.
     * Codes are compared with equals, so elements must not be null, and an empty code list gives
     * zero rows.
     */
    private void getErrorDataByStateCode() {
        
        ivList.clear();
        upList.clear();
        downList.clear();
        
        if (stateCodeList.size() > 0) {
            for (int i = 0; i < stateCodeList.size(); i++) {
                
                // Codes "1" and "2" get the yellow icon; "5", "10", "11", "12" and "13" get red;
                // "14" gets blue; "4", "8" and "9" get the zise icon; "16" gets green.
                if (stateCodeList.get(i).equals("1")) {
                    ivList.add(R.drawable.diagnosis_state_yellow);
                    upList.add(context.getResources().getString(
                            R.string.diagnosis_page_result_guzhang_connect_tv));
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_connect_1_tv));
                } else if (stateCodeList.get(i).equals("5")) {
                    ivList.add(R.drawable.diagnosis_state_red);
                    upList.add(context.getResources().getString(
                            R.string.diagnosis_page_result_guzhang_ap_tv));
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_ap_1_tv));
                } else if (stateCodeList.get(i).equals("12")) {
                    ivList.add(R.drawable.diagnosis_state_red);
                    upList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_sta_ip_tv));
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_ip_tv));
                } else if (stateCodeList.get(i).equals("13")) {
                    ivList.add(R.drawable.diagnosis_state_red);
                    upList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_ap_ip_tv));
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_ap_ip_2_tv));
                } else if (stateCodeList.get(i).equals("10")) {
                    ivList.add(R.drawable.diagnosis_state_red);
                    upList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_wifi_title_tv));
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_wifi_1_tv));
                } else if (stateCodeList.get(i).equals("11")) {
                    ivList.add(R.drawable.diagnosis_state_red);
                    upList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_strength_title_tv));
                    // The strength is appended as is with a percent sign, so "23" ends the
                    // description with "23%"; a null strength gives "null%" through string
                    // concatenation.
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_strength_1_tv)
                            + resultBean.getWifiStrength() + "%");
                } else if (stateCodeList.get(i).equals("14")) {
                    ivList.add(R.drawable.diagnosis_state_blue);
                    upList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_talk_title_tv));
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_talk_1_tv));
                } else if (stateCodeList.get(i).equals("4")) {
                    ivList.add(R.drawable.diagnosis_state_zise);
                    upList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_server_connect_hasline_1_tv));
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_server_connect_title_des_tv));
                } else if (stateCodeList.get(i).equals("8")) {
                    ivList.add(R.drawable.diagnosis_state_zise);
                    upList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_server_connect_noline_1_tv));
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_server_connect_title_des_tv));
                } else if (stateCodeList.get(i).equals("9")) {
                    ivList.add(R.drawable.diagnosis_state_zise);
                    upList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_server_connect_10_tv));
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_server_connect_strength_weak_1_tv));
                } else if (stateCodeList.get(i).equals("16")) {
                    ivList.add(R.drawable.diagnosis_state_green);
                    upList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_internet_connect_title_tv));
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_internet_connect_des_tv));
                } else if (stateCodeList.get(i).equals("2")) {
                    ivList.add(R.drawable.diagnosis_state_yellow);
                    upList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_connect_error_title_tv));
                    downList.add(context
                            .getResources()
                            .getString(
                                    R.string.diagnosis_page_result_guzhang_connect_error_des_tv));
                }
            }
            // Logs the number of rows built.
            System.out.println("wei" + upList.size());
            
        }
    }
    
}
