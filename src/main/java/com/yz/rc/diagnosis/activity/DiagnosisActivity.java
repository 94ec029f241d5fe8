/*
 * Runs a step-by-step diagnosis of a Wi-Fi module over UDP and then shows the findings. A
 * background thread sends AT-style queries in a fixed chain: isHf, wifikitBelow, wmodeBelow,
 * wannBelow, lannnBelow, wslkBelow, and finally ping. Each step sleeps, then reads the shared
 * udpRecvDataList to decide what to do next. The steps record their findings in the errN and
 * stateBitN string flags and in resultBean. A second thread ticks the progress bar; at tick 105
 * the main-thread handler turns the flags into state codes, saves resultBean through DBManager and
 * fills the result lists. The re-diagnosis button resets every flag and starts both threads again.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.DBManager;
import com.yz.rc.config.activity.WifiAdmin;
import com.yz.rc.config.activity.WifiBean;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 诊断页面：通过UDP向模块发送AT指令，检测WIFI、模块及服务器的连接状态，并显示诊断结果
 */
public class DiagnosisActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Message codes for uiHandler sent by the diagnosis chain; each code from 7 to 14 shows
	 * state2Msg[code - 7] in state2Tv, so CHANGE_STATE_PING_SOLARMAN_TV (14) shows the eighth
	 * string.
	 */
	private static final int CHANGE_STATE_WMODE_TV = 7;
	private static final int CHANGE_STATE_STA_TV = 8;
	private static final int CHANGE_STATE_AP_TV = 9;
	private static final int CHANGE_STATE_INVERTOR_TV = 10;
	private static final int CHANGE_STATE_WIFI_STRENGTH_TV = 11;
	private static final int CHANGE_STATE_INVERTOR_CONNECT_TV = 12;
	private static final int CHANGE_STATE_PING_GOOGLE_TV = 13;
	private static final int CHANGE_STATE_PING_SOLARMAN_TV = 14;
	private ProgressBar progressBar;
	private Button cancelBtn;
	private TextView state1Tv, state2Tv;// 诊断状态显示
	private LinearLayout reusltBtnRl;
	private Button reDiagnosisBtn, sendEmailBtn;// 重新诊断按钮，发送邮件按钮
	// 诊断结果显示
	private ImageView stateTitleIv, errorTitleIv, betterTitleIv, allTitleIv,
			state1Iv, state2Iv, state3Iv, state4Iv;// 推荐下拉框右边的箭头
	// 快速状态显示,连接错误显示，优化推荐显示，以及显示所有显示
	private RelativeLayout stateTitleRl, errorTitleRl, betterTitleRl,
			allTitleRl;
	private TextView errorTitleTv, betterTitleTv;// 错误显示的个数，和优化推荐显示的个数
	private LinearLayout resultLy;
	private ImageView betterContentIv;
	private TextView betterContentItemTv, betterContentDetailTv;
	private ListView errorContentLv, allContentLv;// 在连接错误页面和所有项页面显示的按钮内容选项
	private LinearLayout stateContentLy, betterContentLy,backLy;
	/**
	 * Error item texts taken from the error adapter after a run; onItemClick indexes it by list
	 * position.
	 */
	private List<String> upList;
	/**
	 * Replaced in init by an eight-entry array, which the eight CHANGE_STATE_* codes index as 0 to
	 * 7.
	 */
	private String[] state2Msg = new String[6];

	// 全局变量
	private ResultBean resultBean = new ResultBean();
	/**
	 * Passed to the DiagnosisUdpthread constructor as it is, and null unless some other code
	 * assigns it.
	 */
	private String udpState = null;
	private List<String> tcpRecvData = new ArrayList<String>();
	/**
	 * Passed to DiagnosisUdpthread when it is built; after each send and sleep, the chain checks
	 * its size and first line to see whether the module answered. It is cleared before most
	 * queries, so a size above zero means a fresh reply.
	 */
	private List<String> udpRecvDataList = new ArrayList<String>();
	/**
	 * Passed to DiagnosisUdpthread and cleared on re-diagnosis; the shown code reads nothing from
	 * it.
	 */
	private List<WifiBean> wifiBeanList = new ArrayList<WifiBean>();
	private List<ScanResult> scanResultsWifiList;
	/**
	 * Rebuilt on every run; setting its flag to true ends the tick loop.
	 */
	private ProgressBarThread progressBarThread;
	private AllAdapter allAdapter;
	private ErrorAdapter errorAdapter;
	private DBManager dbManager;
	private WifiAdmin wifiAdmin;
	/**
	 * SSID seen when the page opened; getStateCode compares it with the current SSID to detect
	 * that the phone changed networks mid-run.
	 */
	private String initSsid;
	/**
	 * Created inside udpChain's run method, so it stays null until that thread starts; the cancel
	 * button and the tick-105 handler both call it.
	 */
	private DiagnosisUdpthread udpThread;
	/**
	 * The thread that runs the whole query chain; re-diagnosis interrupts it so its next sleep
	 * throws and the old run stops.
	 */
	private Thread udpChain;

	/**
	 * Reset to 0 on re-diagnosis and read only by the PROGRESS_BAR_CHANGEING_CURRENT_VALUE case of
	 * uiHandler.
	 */
	public int intCounter = 0;
	public int countTimer = 0;

	private String err0 = "0", err1 = "0", err2 = "0", err3 = "0", err4 = "0",
			err5 = "0", err6 = "0", err7 = "0", err8 = "5";
	/**
	 * "2" means not yet known. stateBit0 becomes "1" in STA or APSTA mode and "0" in AP-only mode;
	 * stateBit1 becomes "0" for DHCP and "1" for a static address.
	 */
	private String stateBit0 = "2", stateBit1 = "2";
	/**
	 * "S" or "T" for each ping target, set by ping and passed to setErr8.
	 */
	private String solarState, googleState;

	/**
	 * Numeric codes as strings that getStateCode appends; it also feeds the error adapter, the
	 * fault count and resultBean.
	 */
	private List<String> stateCodeList = new ArrayList<String>();
	private String betterItem;
	/**
	 * "1" when code 7 (a weak-signal tip) was found; it fills the count in the optimisation
	 * header.
	 */
	private String betterNum = "0";
	/**
	 * Holds the letters A to E for the found codes, so a letter hit by several codes counts once.
	 */
	private Set set;
	private List<String> stateResultList;

	/**
	 * uiHandler cases that update or finish the bar from intCounter and stateCodeList.
	 */
	private static final int PROGRESS_BAR_CHANGEING_CURRENT_VALUE = 0;// 进度条不断增加
	private static final int PROGRESS_BAR_REACH_MAX = 1;// 进度条到达最大值
	private static final int DIAGNOSIS_END = 6;// 结束标志

	private int progress = 0;
	private String flagProgress = "progressing";
	/**
	 * "start" while a run is live and "stop" after cancel; in the "stop" state, status messages
	 * from the still-running chain blank state2Tv instead of showing step text.
	 */
	private String udpFlag = "start";

	/**
	 * Becomes "HF-LPB" once the module answers the probe; the later end-of-step branches set the
	 * same flagProgress value for both modes.
	 */
	private String modeFlag = "common";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_page);
		// Building the views also starts the diagnosis, because init ends by launching both
		// threads.
		init();
	}

	/**
	 * Looks up and wires the views first, because both threads post to handlers that touch these
	 * fields. The threads start only at the end.
	 */
	private void init() {
		backLy=(LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		dbManager = new DBManager(this);
		wifiAdmin = new WifiAdmin(this);
		progressBar = (ProgressBar) super
				.findViewById(R.id.diagnosis_page_progress_bar);
		cancelBtn = (Button) super.findViewById(R.id.diagnosis_page_cancel_btn);
		cancelBtn.setOnClickListener(this);
		state1Tv = (TextView) super.findViewById(R.id.diagnosis_page_state_1_tv);
		wifiAdmin = new WifiAdmin(this);
		// The first status line shows the SSID the phone is on as the run begins.
		state1Tv.setText(getResources().getString(
				R.string.diagnosis_page_state_1_tv_1)
				+ wifiAdmin.getSSID() + "...");
		state2Tv = (TextView) super.findViewById(R.id.diagnosis_page_state_2_tv);
		// The order here sets the meaning of each CHANGE_STATE_* code: index 0 is WMODE and index
		// 7 is the second ping.
		state2Msg = new String[] {
				getResources().getString(R.string.diagnosis_page_state_2_tv_2),
				getResources().getString(R.string.diagnosis_page_state_2_tv_3),
				getResources().getString(R.string.diagnosis_page_state_2_tv_4),
				getResources().getString(R.string.diagnosis_page_state_2_tv_5),
				getResources().getString(R.string.diagnosis_page_state_2_tv_6),
				getResources().getString(R.string.diagnosis_page_state_2_tv_7),
				getResources().getString(R.string.diagnosis_page_state_2_tv_8),
				getResources().getString(R.string.diagnosis_page_state_2_tv_9) };
		cancelBtn = (Button) super.findViewById(R.id.diagnosis_page_cancel_btn);
		cancelBtn.setOnClickListener(this);
		reusltBtnRl = (LinearLayout) super
				.findViewById(R.id.diagnosis_page_result_up_btn_ly);
		reDiagnosisBtn = (Button) super
				.findViewById(R.id.diagnosis_page_re_diagnosis_btn);
		reDiagnosisBtn.setOnClickListener(this);
		sendEmailBtn = (Button) super
				.findViewById(R.id.diagnosis_page_send_email_btn);
		sendEmailBtn.setOnClickListener(this);
		resultLy = (LinearLayout) super
				.findViewById(R.id.diagnosis_page_result_ly);
		stateTitleRl = (RelativeLayout) super
				.findViewById(R.id.diagnosis_page_result_state_title_rl);
		stateTitleRl.setOnClickListener(this);
		stateTitleIv = (ImageView) super
				.findViewById(R.id.diagnosis_page_result_state_title_right_iv);
		stateContentLy = (LinearLayout) super
				.findViewById(R.id.diagnosis_page_result_state_content_ly);
		state1Iv = (ImageView) super.findViewById(R.id.diagnosis_state_1_error_iv);
		state2Iv = (ImageView) super.findViewById(R.id.diagnosis_state_2_error_iv);
		state3Iv = (ImageView) super.findViewById(R.id.diagnosis_state_3_error_iv);
		state4Iv = (ImageView) super.findViewById(R.id.diagnosis_state_4_error_iv);
		errorTitleRl = (RelativeLayout) super
				.findViewById(R.id.diagnosis_page_result_error_rl);
		errorTitleRl.setOnClickListener(this);
		errorTitleTv = (TextView) super
				.findViewById(R.id.diagnosis_page_result_error_title_tv);
		errorTitleIv = (ImageView) super
				.findViewById(R.id.diagnosis_page_result_error_title_right_iv);
		errorContentLv = (ListView) super
				.findViewById(R.id.diagnosis_page_result_error_content_lv);
		errorContentLv.setOnItemClickListener(this);
		betterTitleRl = (RelativeLayout) super
				.findViewById(R.id.diagnosis_page_result_better_rl);
		betterTitleRl.setOnClickListener(this);
		betterTitleTv = (TextView) super
				.findViewById(R.id.diagnosis_page_result_better_title_tv);
		betterTitleIv = (ImageView) super
				.findViewById(R.id.diagnosis_page_result_better_title_right_iv);
		betterContentLy = (LinearLayout) super
				.findViewById(R.id.diagnosis_page_result_better_content_ly);
		betterContentIv = (ImageView) super.findViewById(R.id.img);
		betterContentItemTv = (TextView) super.findViewById(R.id.item_name);
		betterContentDetailTv = (TextView) super.findViewById(R.id.item_detail);
		allTitleRl = (RelativeLayout) super
				.findViewById(R.id.diagnosis_page_result_all_title_rl);
		allTitleRl.setOnClickListener(this);
		allTitleIv = (ImageView) super
				.findViewById(R.id.diagnosis_page_result_all_title_right_iv);
		allContentLv = (ListView) super
				.findViewById(R.id.diagnosis_page_result_all_content_lv);
		wifiAdmin = new WifiAdmin(this);
		// The SSID is captured before the threads start, so it reflects the network at the start
		// of this run.
		initSsid = wifiAdmin.getSSID();

		// The bar thread starts first, so the 105-tick deadline of about 39 s (105 × 370 ms) runs
		// from here whatever the chain is doing.
		startProgressbarThread();
		startUdpThread();
	}

	private void startProgressbarThread() {
		// A maximum of 101 keeps the bar full from tick 101 until the result shows at tick 105.
		progressBar.setMax(101);
		progressBarThread = new ProgressBarThread();
		progressBarThread.start();
	}

	private void startUdpThread() {
		// Everything from socket setup to the last ping runs on this thread, so the Thread.sleep
		// calls do not block the UI; the UI is reached only through uiHandler.
		udpChain = new Thread() {
			@Override
			public void run() {
				// Shares udpRecvDataList and wifiBeanList by reference, which is how replies reach
				// the chain.
				udpThread = new DiagnosisUdpthread(udpRecvDataList, wifiBeanList, udpState);
				// The socket must be connected before isHf sends its first probe.
				udpThread.ConnectSocket();
				try {
					// An interrupt from re-diagnosis lands here as InterruptedException, which
					// only prints a stack trace, so the old chain ends quietly.
					isHf();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.run();
			}
		};
		udpChain.start();
	}

	/**
	 * Sends the probe up to four times and waits 2, 1, 1 and 1 s after each, with an ATQ in
	 * between. Any reply at all counts as an answer and moves on to wifikitBelow. If none comes,
	 * about 13 s pass before giving up.
	 */
	private void isHf() throws IOException, InterruptedException {
		System.out.println("开始判断是否Hf模块");
		// 第一次发送hf
		udpThread.sendDataHf();
		Thread.sleep(2000L);
		// Any line in the list counts as an answer here; its content is parsed only in
		// wifikitBelow.
		if (udpRecvDataList.size() > 0) {
			modeFlag = "HF-LPB";
			wifikitBelow();
		} else {
			udpThread.sendDataATQ();
			Thread.sleep(2000L);
			// 第二次发送hf
			udpThread.sendDataHf();
			Thread.sleep(1000L);
			if (udpRecvDataList.size() > 0) {
				modeFlag = "HF-LPB";
				wifikitBelow();
			} else {
				udpThread.sendDataATQ();
				Thread.sleep(1000L);
				// 第三次发送hf
				udpThread.sendDataHf();
				Thread.sleep(1000L);
				if (udpRecvDataList.size() > 0) {
					modeFlag = "HF-LPB";
					wifikitBelow();
				} else {
					udpThread.sendDataATQ();
					Thread.sleep(1000L);
					// 第四次发送hf
					udpThread.sendDataHf();
					Thread.sleep(1000L);
					if (udpRecvDataList.size() > 0) {
						modeFlag = "HF-LPB";
						wifikitBelow();
					} else {
						// After the fourth silent probe, the code records the Wi-Fi state, sends
						// ATQ and closes the socket. Setting err0 makes getStateCode report only
						// code 1.
						checkWifiOpen();
						Thread.sleep(2000L);
						udpThread.sendDataATQ();
						Thread.sleep(2000L);
						udpThread.DisConnectSocket();
						flagProgress = "end";
						err0 = "1";
						System.out.println("end");
					}

				}
			}
		}
	}

	// 显示wifi connection
	private void wifikitBelow() throws IOException, InterruptedException {

		// 解析返回的第一条数据：ip,mac[,sn]
		String[] receivedata = udpRecvDataList.get(0).split(",");

		// Parses the probe reply split on commas. Two fields are read as ip and mac. Otherwise the
		// fields are read as triples of ip, mac and sn. The router BSSID and the phone's SSID come
		// from WifiAdmin, not from the reply.
		if (receivedata.length == 2) {
			wifiAdmin = new WifiAdmin(this);
			resultBean.setGateWaySn("");
			resultBean.setInvertorMac(wifiAdmin.getBSSID());
			resultBean.setMac(receivedata[1]);
			resultBean.setInvertorIp(receivedata[0]);
			resultBean.setSsid(wifiAdmin.getSSID());

		} else if (receivedata.length > 0) {
			wifiAdmin = new WifiAdmin(this);
			// The loop covers every full triple, so the last triple wins. With six fields, i = 2
			// reads indices 3, 4 and 5. With one field the loop does not run and only the SSID is
			// stored.
			for (int i = 1; i <= receivedata.length / 3; i++) {
				resultBean.setGateWaySn(receivedata[3 * i - 1]);
				resultBean.setInvertorMac(wifiAdmin.getBSSID());
				resultBean.setMac(receivedata[3 * i - 2]);
				resultBean.setInvertorIp(receivedata[3 * i - 3]);
			}
			resultBean.setSsid(wifiAdmin.getSSID());
		}

		// The probe reply is dropped before the OK step, so the next size check sees only new
		// lines.
		udpRecvDataList.clear();
		udpThread.sendDataOk();
		Thread.sleep(1000L);
		// 判断是否处于打开wifi的状态
		checkWifiOpen();
		// The status text changes to the WMODE step before the query goes out.
		uiHandler.sendEmptyMessage(CHANGE_STATE_WMODE_TV);
		udpRecvDataList.clear();
		// The list is cleared again right before WMODE, so any reply to the OK step is discarded.
		udpThread.sendDataWmode();
		Thread.sleep(2000L);
		// Two chances are given: if the socket still reports connected, WMODE is resent once after
		// 2 s; otherwise, or on a second silence, the run ends with err5.
		if (udpRecvDataList.size() == 0) {
			System.out.println("WMODE 无返回");
			// 判断是否还处于连接状态
			if (udpThread.isUdpConnected()) {
				//第二次发送wmode，如果依然返回为0，则判定为wmode无返回
				//如果有返回，则判定为ok+**
				udpThread.sendDataWmode();
				System.out.println("2次WMODE");
				Thread.sleep(2000L);
				if (udpRecvDataList.size() == 0) {
					System.out.println("2次WMODE无返回");
					// Even on failure ping still runs, so the server-reachability result is filled
					// in before ATQ and the disconnect.
					err5 = "1";
					ping();
					udpThread.sendDataATQ();
					Thread.sleep(2000L);
					udpThread.DisConnectSocket();
					if ("common".equals(modeFlag)) {
						flagProgress = "end";
					} else {
						flagProgress = "end";
					}
				} else {
					wmodeBelow();
				}
				
			} else {
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000L);
				udpThread.DisConnectSocket();
				if ("common".equals(modeFlag)) {
					flagProgress = "end";
				} else {
					flagProgress = "end";
				}
			}
		} else {
			// A WMODE reply continues the chain with the mode check.
			wmodeBelow();
		}
	}

	/**
	 * Branches on the WMODE reply. "+ok=APSTA" and any mode not starting with "+ok=AP" go on to
	 * the WANN query. Exact AP mode marks wireless as disabled and stops after ping. A reply
	 * without "+ok" ends the run with err5.
	 */
	private void wmodeBelow() throws IOException, InterruptedException {
		for (int i = 0; i < udpRecvDataList.size(); i++) {
			if (udpRecvDataList.get(i).substring(0, 3).equals("+ok")) {// 获取目前功能，判断是否需要进入子网连接细节功能
				System.out.println("AT+WMODE  " + udpRecvDataList.get(0));
				// "+ok=APSTA" also starts with "+ok=AP", so both land here and startsWith tells
				// them apart.
				if ("+ok=AP".equals(udpRecvDataList.get(0).substring(0, 6))) {
					if (udpRecvDataList.get(0).startsWith("+ok=APSTA")) {
						System.out.println("APSTA模式");
						resultBean.setNoLineMode(getResources().getString(
								R.string.diagnosis_page_result_all_lv_content_enable_tv));
						// APSTA is scored like STA for the state codes.
						stateBit0 = "1";
						udpRecvDataList.clear();
						uiHandler.sendEmptyMessage(CHANGE_STATE_STA_TV);
						// WANN goes out before checkWifiOpen and the 3 s wait, so the wait covers
						// both the reply and the Wi-Fi check.
						udpThread.sendDataWann();
						checkWifiOpen();
						Thread.sleep(3000L);
						if (udpRecvDataList.size() > 0) {
							wannBelow();
						} else {
							udpThread.sendDataWann();
							Thread.sleep(3000L);
							checkWifiOpen();
							if (udpRecvDataList.size() > 0) {
								wannBelow();
							} else {
								err5 = "1";
								ping();
								udpThread.sendDataATQ();
								Thread.sleep(2000L);
								udpThread.DisConnectSocket();
								if ("common".equals(modeFlag)) {
									flagProgress = "end";
								} else {
									flagProgress = "end";
								}

							}
						}
					} else {
						// AP-only mode has no station link, so the inverter and server fields are
						// set to N/A. Ping still runs, and stateBit0 "0" later picks the
						// server-only branch in getStateCode.
						resultBean
								.setNoLineMode(getResources()
										.getString(
												R.string.diagnosis_page_result_all_lv_content_disable_tv));
						resultBean.setNbqConnect("N/A");
						resultBean.setServerConnect("N/A");
						udpRecvDataList.clear();
						ping();
						udpThread.DisConnectSocket();
						if ("common".equals(modeFlag)) {
						} else {
						}
						// This is set after ping, but getStateCode reads it only at tick 105, so
						// the order does not matter.
						stateBit0 = "0";
						flagProgress = "end";
						System.out.println("end");
						System.out.println("ap model");

					}
				} else {
					// Any other "+ok" mode, such as a pure station mode, takes the STA path.
					System.out.println("STA模式");
					resultBean.setNoLineMode(getResources()
							.getString(
									R.string.diagnosis_page_result_all_lv_content_enable_tv));
					stateBit0 = "1";
					udpRecvDataList.clear();
					uiHandler.sendEmptyMessage(CHANGE_STATE_STA_TV);
					udpThread.sendDataWann();
					checkWifiOpen();
					Thread.sleep(3000L);
					if (udpRecvDataList.size() > 0) {
						wannBelow();

					} else {
						// err5 is set before the retry so it stands if the retry is also silent;
						// the retry branch clears it on success.
						err5 = "1";
						udpThread.sendDataWann();
						Thread.sleep(3000L);
						if (udpRecvDataList.size() > 0) {
							err5 = "0"; // the retry was answered
							wannBelow();

						} else {
							err5 = "1";
							ping();
							udpThread.sendDataATQ();
							Thread.sleep(2000L);
							udpThread.DisConnectSocket();
							if ("common".equals(modeFlag)) {
								flagProgress = "end";
							} else {
								flagProgress = "end";
							}
						}

					}
				}
			} else {
				// A first line without "+ok" is treated like silence.
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000L);
				udpThread.DisConnectSocket();
				if ("common".equals(modeFlag)) {
					flagProgress = "end";
				} else {
					flagProgress = "end";
				}
			}
		}
	}

	/**
	 * Reads the WANN reply to get the addressing mode and station IP, then queries LANN. If no
	 * line starts with "+ok", flag stays 0 and the final block sends LANN anyway.
	 */
	private void wannBelow() throws IOException, InterruptedException {
		int flag = 0;
		for (int i = 0; i < udpRecvDataList.size(); i++) {
			if (udpRecvDataList.get(i).substring(0, 3).equals("+ok")) {// 获取STA状态
				flag = 1;
				if ("DHCP"
						.equals(udpRecvDataList.get(0).split("=")[1].split(",")[0])) {
					System.out.println("wei dhcp");
					stateBit1 = "0";// DHCP
				} else {
					stateBit1 = "1";// STATIC
				}
				if ("0.0.0.0".equals(udpRecvDataList.get(0).split(",")[1])) {// 判断STA是否为异常
					System.out.println("STAIp异常");
					err1 = "1";// STA异常
					udpRecvDataList.clear();
				} else {
					// The WLAN MAC is the module MAC from the probe reply plus one. The hex string
					// goes through BigInteger and Long, and Long.toHexString returns lowercase
					// with no leading zeros. For example, "0A0000000001" becomes "a0000000002".
					System.out.println(resultBean.getMac()
							+ "!%!%!%!%!%!");
					// 存储WIFI的Mac
					resultBean.setWifiMac(Long.toHexString(Long
							.parseLong(new BigInteger(resultBean.getMac(), 16)
									.toString()) + 1));// 获取wlan mac
					resultBean.setWifiIp(udpRecvDataList.get(0).split(",")[1]);// 获取wlan
																				// ip
					udpRecvDataList.clear();
				}
				// The LANN step runs whether the station IP was valid or not; err1 only feeds code
				// 12 later.
				uiHandler.sendEmptyMessage(CHANGE_STATE_AP_TV);
				udpThread.sendDataLann();
				checkWifiOpen();
				Thread.sleep(3000L);
				if (udpRecvDataList.size() > 0) {
					lannnBelow();
				} else {
					err5 = "1";
					udpThread.sendDataLann();
					checkWifiOpen();
					Thread.sleep(3000L);
					if (udpRecvDataList.size() > 0) {
						err5 = "0"; // the retry was answered
						lannnBelow();
					} else {
						err5 = "1";
						ping();
						udpThread.sendDataATQ();
						Thread.sleep(2000L);
						udpThread.DisConnectSocket();
						if ("common".equals(modeFlag)) {
							flagProgress = "end";
						} else {
							flagProgress = "end";
						}
					}

				}

			} else {
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000L);
				udpThread.DisConnectSocket();
				if ("common".equals(modeFlag)) {
					flagProgress = "end";
				} else {
					flagProgress = "end";
				}
			}
		}
		// Reached when no "+ok" line was found; LANN is still sent so a malformed WANN reply does
		// not stop the chain.
		if (flag == 0) {
			udpThread.sendDataLann();
			checkWifiOpen();
			Thread.sleep(3000L);
			if (udpRecvDataList.size() > 0) {
				lannnBelow();
			} else {
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000L);
				udpThread.DisConnectSocket();
				if ("common".equals(modeFlag)) {
					flagProgress = "end";
				} else {
					flagProgress = "end";
				}
			}
		}
	}

	/**
	 * Checks that the module's own network address, the first field after '=' in the LANN reply,
	 * equals 10.10.100.254. On a match it continues to WSLK with one retry. Any other address only
	 * sets err2, and the chain ends there without pinging.
	 */
	private void lannnBelow() throws IOException, InterruptedException {
		int flag = 0;
		for (int i = 0; i < udpRecvDataList.size(); i++) {
			if (udpRecvDataList.get(i).substring(0, 3).equals("+ok")) {// 获取AP状态
				flag = 1;
				if ("10.10.100.254".equals(udpRecvDataList.get(0).split("=")[1]
						.split(",")[0])) {
					System.out.println("AT+LANN  " + udpRecvDataList.get(0));
					udpRecvDataList.clear();
					uiHandler.sendEmptyMessage(CHANGE_STATE_INVERTOR_TV);
					udpThread.sendDataWslk();
					checkWifiOpen();
					Thread.sleep(3000L);
					if (udpRecvDataList.size() > 0) {
						System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						wslkBelow();
					} else {
						// 连接wifi重试2次
						err5 = "1";
						System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
						udpThread.sendDataWslk();
						checkWifiOpen();
						Thread.sleep(3000L);
						if (udpRecvDataList.size() > 0) {
							err5 = "0"; // the retry was answered
							wslkBelow();
						} else {
							System.out.println("################################################");
							err5 = "1";
							ping();
							udpThread.sendDataATQ();
							Thread.sleep(2000L);
							udpThread.DisConnectSocket();
							flagProgress = "end";
						}
					}
				} else {

					// A different address sets err2, which becomes code 13 only when both pings
					// fail in STA mode.
					err2 = "1";

				}
			} else {
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000L);
				udpThread.DisConnectSocket();
				if ("common".equals(modeFlag)) {
					flagProgress = "end";
				} else {
					flagProgress = "end";
				}
			}
		}
		// With no "+ok" line, LANN is resent and this method calls itself on any reply, so it
		// repeats for as long as the module keeps answering without "+ok".
		if (flag == 0) {
			udpThread.sendDataLann();
			checkWifiOpen();
			Thread.sleep(3000L);
			if (udpRecvDataList.size() > 0) {
				lannnBelow();
			} else {
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000L);
				udpThread.DisConnectSocket();
				if ("common".equals(modeFlag)) {
					flagProgress = "end";
				} else {
					flagProgress = "end";
				}
			}
		}
	}

	/**
	 * Reads the station link from the WSLK reply, checks signal strength from a phone-side scan,
	 * reads the encryption settings with WSKEY, then runs ping and closes the socket. This is the
	 * normal end of a full run.
	 */
	private void wslkBelow() throws InterruptedException,
			IOException {
		int flag = 0;
		for (int i = 0; i < udpRecvDataList.size(); i++) {
			if (udpRecvDataList.get(i).substring(0, 3).equals("+ok")) {// 获取INVERTOR状态
				flag = 1;
				// This needs at least 12 characters after '='; "Disconnected" means the module is
				// not joined to a router, so err3 is set.
				if ("Disconnected".equals(udpRecvDataList.get(0).split("=")[1]
						.substring(0, 12))) {
					resultBean.setWifiSsid("Disconnected");
					System.out.println("密码错误");
					err3 = "1";
					udpRecvDataList.clear();
					System.out.println("ssid 加密密码错误");
				} else {
					System.out.println("wifi ssid=" + udpRecvDataList.get(0));
					// The SSID is the text between '=' and the first '('. For
					// "+ok=MyNet(00:11:22:33:44:55)" it is MyNet.
					resultBean
							.setWifiSsid(udpRecvDataList.get(0).split("\\(")[0]
									.split("=")[1]);
					uiHandler.sendEmptyMessage(CHANGE_STATE_INVERTOR_TV);
					// The phone scans for networks, and strength is taken from the phone's view of
					// the SSID the module reports.
					wifiAdmin.startScan();
					scanResultsWifiList = wifiAdmin.getWifiList();
					Thread.sleep(2000L);
					for (ScanResult scanRusult : scanResultsWifiList) {
						if (resultBean.getWifiSsid().equals(scanRusult.SSID)) {
							// Strength is the RSSI plus 100. At −90 dBm it is 10, so err4 is "1".
							// At −60 it is 40, so err4 is "2". At −40 it is 60, so err4 stays "0".
							// With several scan entries for the same SSID, the last one wins.
							int strength = scanRusult.level + 100;
							resultBean.setWifiStrength(strength + "");
							if (strength <= 15) {
								err4 = "1";// 信号强度较低
							} else if (strength > 15 && strength <= 50) {
								err4 = "2";// 信号强度一般
							}
						}
					}

				}
				udpRecvDataList.clear();
				// WSKEY runs whether or not the link was disconnected; silence leaves the
				// encryption fields unset.
				udpThread.sendDataWskey();
				checkWifiOpen();
				Thread.sleep(2000L);
				if (udpRecvDataList.size() > 0) {

					// Two or fewer comma fields are read as no encryption.
					if (udpRecvDataList.get(0).split(",").length <= 2) {
						resultBean
								.setEncryption(getResources()
										.getString(
												R.string.config_other_net_page_safe_none));
						resultBean.setWifiPwd("");
					} else {
						// For "+ok=WPA2PSK,AES,pw" the encryption becomes "WPA2PSK-AES" and the
						// password becomes "pw".
						resultBean.setEncryption(udpRecvDataList.get(0)
								.split("=")[1].split(",")[0]
								+ "-"
								+ udpRecvDataList.get(0).split("=")[1]
										.split(",")[1]);
						resultBean.setWifiPwd(udpRecvDataList.get(0).split("=")[1]
								.split(",")[2]);
						System.out.println("@@@"+udpRecvDataList.get(0));
					}
				}
				System.out.println("!!!!"+resultBean.getEncryption()+"--"+resultBean.getWifiPwd());
				// Ping runs before ATQ and the disconnect, because it still needs the module
				// socket.
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000L);
				udpThread.DisConnectSocket();
			} else {
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000L);
				udpThread.DisConnectSocket();
				if ("common".equals(modeFlag)) {
					flagProgress = "end";
				} else {
					flagProgress = "end";
				}
			}
		}
		// With no "+ok" line, WSLK is resent and this method calls itself on any reply.
		if (flag == 0) {
			udpThread.sendDataWslk();
			checkWifiOpen();
			Thread.sleep(3000L);
			if (udpRecvDataList.size() > 0) {
				wslkBelow();
			} else {
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000L);
				udpThread.DisConnectSocket();
				if ("common".equals(modeFlag)) {
					flagProgress = "end";
				} else {
					flagProgress = "end";
				}
			}
		}
	}

	/**
	 * Runs the two pings in a fixed order, waiting 2 s for each. A "+ok" reply whose text after
	 * '=' starts with "Timeout" counts as T. No reply, or no "+ok" reply, also counts as T. Any
	 * other "+ok" reply counts as S. The pair feeds setErr8.
	 */
	private void ping() throws IOException, InterruptedException {

		// Google ping检测
		udpRecvDataList.clear();
		// The list is cleared and the status text is updated before the first ping, so only its
		// reply is scanned.
		uiHandler.sendEmptyMessage(CHANGE_STATE_PING_GOOGLE_TV);
		udpThread.sendDataPingGoogle();
		checkWifiOpen();
		Thread.sleep(2000L);
		if (udpRecvDataList.size() > 0) {
			int flag = 0;
			for (int i = 0; i < udpRecvDataList.size(); i++) {
				if (udpRecvDataList.get(i).substring(0, 3).equals("+ok")) {
					flag = 1;
					System.out.println(udpRecvDataList.get(0) + "wei");
					// The text after '=' must have at least 7 characters; any "+ok" reply not
					// starting with "Timeout" counts as reachable.
					if ("Timeout".equals(udpRecvDataList.get(0).split("=")[1]
							.substring(0, 7))) {
						googleState = "T";
						udpRecvDataList.clear();
					} else {
						udpRecvDataList.clear();
						googleState = "S";
					}

				}
			}
			// Only non-"+ok" lines came back, so the target counts as unreachable.
			if (flag == 0) {
				googleState = "T";
			}
		} else {
			googleState = "T";
		}

		// solarman ping检测
		uiHandler.sendEmptyMessage(CHANGE_STATE_PING_SOLARMAN_TV);
		// The list is not cleared here; it is empty only if a Google "+ok" reply cleared it,
		// otherwise older lines are scanned together with this reply.
		udpThread.sendDataPingSol();
		checkWifiOpen();
		Thread.sleep(2000L);
		if (udpRecvDataList.size() > 0) {
			int flag = 0;
			for (int i = 0; i < udpRecvDataList.size(); i++) {
				if (udpRecvDataList.get(i).substring(0, 3).equals("+ok")) {
					System.out.println(udpRecvDataList.get(0) + "wei");
					flag = 1;
					if ("Timeout".equals(udpRecvDataList.get(0).split("=")[1]
							.substring(0, 7))) {
						solarState = "T";
						udpRecvDataList.clear();
					} else {
						udpRecvDataList.clear();
						solarState = "S";
					}

				}
			}
			if (flag == 0) {
				solarState = "T";
			}
		} else {
			solarState = "T";
		}

		// Both states are always "S" or "T" at this point, because each branch above assigns them.
		setErr8(googleState, solarState);
	}

	/**
	 * 根据两次ping的结果设置err8
	 * 
	 * @param googleResult
	 * @param solarResult
	 */
	private void setErr8(String googleResult, String solarResult) {
		System.out.println("a=" + googleResult + ",b=" + solarResult);
		// For example, Google "S" and Solar "T" fall through to the third test and give err8 "2".
		// Since ping always passes "S" or "T", one branch always matches.
		if ("S".equals(googleResult) && "S".equals(solarResult)) {
			err8 = "0";// ping google 正常---ping solar 正常
		} else if ("T".equals(googleResult) && "T".equals(solarResult)) {
			err8 = "1";// ping google异常---ping solar 异常
		} else if ("S".equals(googleResult)) {
			err8 = "2";// ping google 正常---ping solar 异常
		} else if ("S".equals(solarResult)) {
			err8 = "3";// ping google 异常---ping solar 正常
		}
		System.out.println("err8=" + err8);
	}

	/**
	 * Runs on the main thread at tick 105 and turns the flags into state codes. err0 "1" yields
	 * only code 1. Otherwise err7 adds 14, and err5 or err6 yields 2. With no link fault, the
	 * codes depend on stateBit0, err8 and the strength, SSID, IP and LANN flags. The server text
	 * is set from err8 and overridden as the tree goes.
	 */
	private void getStateCode() {
		System.out.println("开始获取状态值");
		WifiAdmin wifiAdmin = new WifiAdmin(
				getApplicationContext());
		System.out.println(wifiAdmin.getSSID() + "@@" + initSsid);
		// A changed SSID or a missing inverter IP, meaning the probe never answered, marks a
		// communication fault even if every query replied.
		if (null == wifiAdmin.getSSID() || !wifiAdmin.getSSID().equals(initSsid)
				|| null == resultBean.getInvertorIp()) {
			System.out.println("通信中断");
			err5 = "1";
		}
		// If err8 is still "5", ping never ran and neither text is set here.
		if (err8.equals("3") || err8.equals("0")) {
			resultBean
					.setServerConnect(getResources()
							.getString(
									R.string.diagnosis_page_result_all_lv_content_connectable_tv));
		} else if (err8.equals("1") || err8.equals("2")) {
			resultBean
					.setServerConnect(getResources()
							.getString(
									R.string.diagnosis_page_result_all_lv_content_un_connectable_tv));
		}
		// err0 takes priority and code 1 is the only code added.
		if (err0.equals("1")) {
			resultBean.setServerConnect("N/A");
			stateCodeList.add("1");
		} else if (err0.equals("0")) {
			// No shown step sets err7 to "1", so code 14 comes only from outside assignments.
			if (err7.equals("1")) {
				System.out.println("err7777777777777777");
				stateCodeList.add("14");
			} else if (err7.equals("0")) {

			}
			// A communication fault suppresses every finer code; only code 2 is added.
			if (err5.equals("1") || err6.equals("1")) {
				// wifi connection
				System.out.println("EEEEEEEEEEEEEEEEEEEEEEEEERRRRRRRRRRRRRRRRRRRRRRRRRRRR555555555555");
				stateCodeList.add("2");

			} else if (err5.equals("0") && err6.equals("0")) {
				// In AP-only mode only the server result counts: Google up with Solar down gives
				// 4, both down gives 5, and Solar up gives nothing.
				if (stateBit0.equals("0")) {
					if (err8.equals("0") || err8.equals("3")) {

					} else if (err8.equals("2")) {
						resultBean
								.setServerConnect(getResources()
										.getString(
												R.string.diagnosis_page_result_all_lv_content_un_connectable_tv));
						stateCodeList.add("4");
					} else if (err8.equals("1")) {
						stateCodeList.add("5");
					}
				} else if (stateBit0.equals("1")) {
					// In STA mode with Solar reachable, only weak or medium signal adds code 7,
					// which the result screen treats as a tip, not a fault.
					if (err8.equals("0") || err8.equals("3")) {
						if (err4.equals("0")) {

						} else if (err4.equals("1") || err4.equals("2")) {
							stateCodeList.add("7");
						}

					} else if (err8.equals("2")) {
						if (err4.equals("0")) {
							resultBean
									.setServerConnect(getResources()
											.getString(
													R.string.diagnosis_page_result_all_lv_content_un_connectable_tv));
							stateCodeList.add("8");
						} else if (err4.equals("1") || err4.equals("2")) {
							resultBean
									.setServerConnect(getResources()
											.getString(
													R.string.diagnosis_page_result_all_lv_content_un_connectable_tv));
							stateCodeList.add("9");
						}

					} else if (err8.equals("1")) {
						System.out.println("err8=1");
						// Several codes can be added here. For example, err3 "1" with err4 "2"
						// adds 10 and 11; if none apply, code 16 records that the link looks fine.
						int flag = 0;
						if (err3.equals("1")) {
							stateCodeList.add("10");
							flag = 1;
						}
						if (err4.equals("1") || err4.equals("2")) {
							resultBean
									.setServerConnect(getResources()
											.getString(
													R.string.diagnosis_page_result_all_lv_content_un_connectable_tv));
							stateCodeList.add("11");
							flag = 1;
						}
						if (err1.equals("1") && stateBit1.equals("0")
								&& err3.equals("0")) {
							System.out.println("code=12");
							stateCodeList.add("12");
							flag = 1;
						}
						if (err2.equals("1")) {
							stateCodeList.add("13");
							flag = 1;
						}
						if (1 != flag) {
							stateCodeList.add("16");// 表示wifi满足条件，没有诊断错误
						}
					}
				}
			}
		}
	}

	/**
	 * Groups codes into letters A to E and shows one error icon per letter. Because the tests form
	 * an else-if chain, each code adds at most one letter; code 9 is caught by the C test first.
	 */
	private void getStateByStateCode() {
		// A fresh set on every call keeps letters from an earlier run out of the icons.
		set = new HashSet();
		if (stateCodeList.size() > 0) {
			for (int i = 0; i < stateCodeList.size(); i++) {
				// A：状态码 1,2
				if (stateCodeList.get(i).equals("1")
						|| stateCodeList.get(i).equals("2")) {
					set.add("A");
				}
				// B：状态码 14
				else if (stateCodeList.get(i).equals("14")) {
					set.add("B");
				}
				// C：状态码 10,11,12,13,5,7,9
				else if (stateCodeList.get(i).equals("10")
						|| stateCodeList.get(i).equals("11")
						|| stateCodeList.get(i).equals("12")
						|| stateCodeList.get(i).equals("13")
						|| stateCodeList.get(i).equals("5")
						|| stateCodeList.get(i).equals("7")
						|| stateCodeList.get(i).equals("9")) {
					set.add("C");
				}
				// D：状态码 16
				else if (stateCodeList.get(i).equals("16")) {
					set.add("D");
				}
				// E：存在服务器错误的情况 4,8
				else if (stateCodeList.get(i).equals("4")
						|| stateCodeList.get(i).equals("8")
						|| stateCodeList.get(i).equals("9")) {
					set.add("E");
				}
			}
		}
		// The order of the HashSet does not matter, because each letter only turns one icon
		// visible.
		stateResultList = new ArrayList<String>();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			stateResultList.add(it.next().toString());
		}
		// B has no icon, so code 14 shows nothing here.
		if (stateResultList.size() > 0) {
			for (int i = 0; i < stateResultList.size(); i++) {
				if (stateResultList.get(i).equals("A")) {
					state1Iv.setVisibility(View.VISIBLE);
				} else if (stateResultList.get(i).equals("B")) {
					// 待定
				} else if (stateResultList.get(i).equals("C")) {
					state2Iv.setVisibility(View.VISIBLE);
				} else if (stateResultList.get(i).equals("D")) {
					state3Iv.setVisibility(View.VISIBLE);
				} else if (stateResultList.get(i).equals("E")) {
					state4Iv.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 获取是否处于打开wifi的状态
	 */
	private void checkWifiOpen() {
		// Called between most steps; once Wi-Fi is off, err0 stays "1" for the rest of the run,
		// and getStateCode then reports only code 1.
		WifiAdmin wifiAdmin = new WifiAdmin(
				this);

		System.out.println("aa" + wifiAdmin.isWifiOpen());
		if (!wifiAdmin.isWifiOpen()) {
			System.out.println("@#$");
			err0 = "1";
			resultBean.setNbqConnect("N/A");
		}
	}

	/**
	 * Sends tick numbers 1, 2, 3 and so on to updateBarHandler every 370 ms until flag is set.
	 */
	class ProgressBarThread extends Thread {
		/**
		 * Written on the main thread and read by this thread; it is checked only once per 370 ms
		 * cycle.
		 */
		public boolean flag = false;

		public void run() {
			int i = 0;
			while (!flag) {
				i++;
				Message msg = new Message();
				msg.arg1 = i;
				updateBarHandler.sendMessage(msg);
				try {
					// 105 ticks × 370 ms ≈ 38.9 s, which caps how long the chain has before the
					// result appears.
					Thread.sleep(370L);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 */
	Handler updateBarHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.d("handleMessage", "id:" + Thread.currentThread().getId()
					+ " name:" + Thread.currentThread().getName());
			// Tick 105 is the fixed end of a run, whether the chain finished or not; lower ticks
			// only move the bar.
			if (msg.arg1 == 105) {
				// 断开和hf通信，然后停止Progress，然后显示诊断结果
				udpThread.DisConnectSocket();
				// Codes are computed before resultBean stores them and the database saves it; the
				// bar thread is stopped next so it sends no further ticks.
				getStateCode();
				resultBean.setStateCode(stateCodeList);
				dbManager.addCurrentWifiInfo(resultBean);
				dbManager.addResultBean(resultBean);
				// Ticks already queued still reach the else branch and only set the progress.
				progressBarThread.flag = true;
				System.out.println("kai shi xiao shi");
				cancelBtn.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				reusltBtnRl.setVisibility(View.VISIBLE);
				resultLy.setVisibility(View.VISIBLE);
				stateContentLy.setVisibility(View.VISIBLE);
				Thread.currentThread().interrupted();
				Thread.interrupted();
				getStateByStateCode();

				// 状态码7只作为优化提示，不计入故障
				if (stateCodeList.contains("7")) {
					betterNum = "1";
					stateCodeList.remove("7");
				}
				// The fault count excludes code 7, which was just removed, so a run whose only
				// code is 7 shows zero faults.
				if (stateCodeList.size() == 0) {
					state1Tv.setText(getResources().getString(
							R.string.diagnosis_page_state_1_tv_2_1));
					state2Tv.setText(String.format(getResources().getString(
							R.string.diagnosis_page_state_2_tv_end), 0));
				} else {
					state1Tv.setText(getResources().getString(
							R.string.diagnosis_page_state_1_tv_2));
					state2Tv.setText(String.format(getResources().getString(
							R.string.diagnosis_page_state_2_tv_end),
							stateCodeList.size()));
				}

				errorTitleTv.setText(getResources().getString(
						R.string.diagnosis_page_result_guzhang_tv)
						+ "(" + stateCodeList.size() + ")");
				errorAdapter = new ErrorAdapter(
						getApplicationContext(), stateCodeList, resultBean);
				errorContentLv.setAdapter(errorAdapter);
				// upList is taken after the adapter is built from the final code list, so item
				// clicks match the rows shown.
				upList = errorAdapter.getUpList();
				new ListViewUtil().setListViewHeightBasedOnChildren(errorContentLv);
				// 优化提示
				for (String str : stateCodeList) {
					if (str.equals("7")) {
						betterNum = "1";
					}
				}
				betterTitleTv.setText(getResources().getString(
						R.string.diagnosis_page_result_daiyouhua_tv)
						+ "(" + betterNum + ")");
				// The tip shows resultBean's strength number followed by a percent sign, so a
				// strength of 40 reads "…40%".
				if ("1".equals(betterNum)) {
					betterContentIv
							.setImageResource(R.drawable.diagnosis_state_better);
					state2Iv.setImageResource(R.drawable.diagnosis_state_better);
					betterContentItemTv.setText(getResources().getString(
							R.string.diagnosis_page_result_youhua_better_tv)
							+ resultBean.getWifiStrength() + "%");
					betterContentDetailTv
							.setText(getResources()
									.getString(
											R.string.diagnosis_page_result_youhua_better_1_tv));
				}
				// The full list is built from resultBean after getStateCode has updated its server
				// text.
				allAdapter = new AllAdapter(getApplicationContext(),
						resultBean);
				allContentLv.setAdapter(allAdapter);
				new ListViewUtil().setListViewHeightBasedOnChildren(allContentLv);
				System.out.println(stateCodeList.size() + "最 后 大 小");
				for (String str : stateCodeList) {
					System.out.println(str + "!");
				}
			} else {
				// Values above the maximum of 101 keep the bar full.
				progressBar.setProgress(msg.arg1);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives status updates from the chain thread and applies them on the main thread.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case PROGRESS_BAR_CHANGEING_CURRENT_VALUE:
				if (!Thread.currentThread().isInterrupted()) {
					progressBar.setProgress(intCounter);
				}
				break;
			case PROGRESS_BAR_REACH_MAX:
				System.out.println("kai shi xiao shi");
				cancelBtn.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				reusltBtnRl.setVisibility(View.VISIBLE);
				state1Tv.setText(getResources().getString(
						R.string.diagnosis_page_state_1_tv_2));
				state2Tv.setText(String.format(getResources().getString(
						R.string.diagnosis_page_state_2_tv_end),
						stateCodeList.size()));
				resultLy.setVisibility(View.VISIBLE);
				Thread.currentThread().interrupted();
				Thread.interrupted();
				getStateByStateCode();
				// 错误提示
				errorTitleTv.setText(getResources().getString(
						R.string.diagnosis_page_result_guzhang_tv)
						+ "(" + stateCodeList.size() + ")");
				errorAdapter = new ErrorAdapter(
						getApplicationContext(), stateCodeList, resultBean);
				errorContentLv.setAdapter(errorAdapter);
				upList = errorAdapter.getUpList();
				new ListViewUtil().setListViewHeightBasedOnChildren(errorContentLv);
				// 全部
				allAdapter = new AllAdapter(getApplicationContext(),
						resultBean);
				allContentLv.setAdapter(allAdapter);
				new ListViewUtil().setListViewHeightBasedOnChildren(allContentLv);
				for (String str : stateCodeList) {
					System.out.println(str + "!");
				}
				break;
			case CHANGE_STATE_WMODE_TV:
				// After cancel, udpFlag is "stop", so late messages from the running chain clear
				// the line instead of showing step text.
				if (udpFlag.equals("start")) {
					state2Tv.setText(state2Msg[0]);
				} else {
					state2Tv.setText("");
				}
				break;
			case CHANGE_STATE_STA_TV:
				if (udpFlag.equals("start")) {
					state2Tv.setText(state2Msg[1]);
				} else {
					state2Tv.setText("");
				}
				break;
			case CHANGE_STATE_AP_TV:
				if (udpFlag.equals("start")) {
					state2Tv.setText(state2Msg[2]);
				} else {
					state2Tv.setText("");
				}
				break;
			case CHANGE_STATE_INVERTOR_TV:
				if (udpFlag.equals("start")) {
					state2Tv.setText(state2Msg[3]);
				} else {
					state2Tv.setText("");
				}
				break;
			case CHANGE_STATE_WIFI_STRENGTH_TV:
				if (udpFlag.equals("start")) {
					state2Tv.setText(state2Msg[4]);
				} else {
					state2Tv.setText("");
				}
				break;
			case CHANGE_STATE_INVERTOR_CONNECT_TV:
				if (udpFlag.equals("start")) {
					state2Tv.setText(state2Msg[5]);
				} else {
					state2Tv.setText("");
				}
				break;
			case CHANGE_STATE_PING_GOOGLE_TV:
				if (udpFlag.equals("start")) {
					state2Tv.setText(state2Msg[6]);
				} else {
					state2Tv.setText("");
				}
				break;
			case CHANGE_STATE_PING_SOLARMAN_TV:
				if (udpFlag.equals("start")) {
					state2Tv.setText(state2Msg[7]);
				} else {
					state2Tv.setText("");
				}
				break;
			}// end switch
		}// end handleMessage
	};// end handler

	@Override
	public void onClick(View v) {
		// The back button closes the page without stopping the threads.
		if (v.getId() == R.id.back_ly) {
			finish();
		} else if (v.getId() == R.id.diagnosis_page_re_diagnosis_btn) {
			// The last run's UDP chain may still be sleeping between steps after a cancel or the
			// tick-105 result; interrupting it ends it at its next sleep.
			udpChain.interrupt();
			state1Iv.setVisibility(View.INVISIBLE);
			state2Iv.setVisibility(View.INVISIBLE);
			state3Iv.setVisibility(View.INVISIBLE);
			state4Iv.setVisibility(View.INVISIBLE);
			reusltBtnRl.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			state3Iv.setImageResource(R.drawable.diagnosis_state_red);
			betterContentIv.setImageResource(0);
			betterContentItemTv.setText("");
			betterContentDetailTv.setText("");
			wifiAdmin = new WifiAdmin(this);
			state1Tv.setText(getResources().getString(
					R.string.diagnosis_page_state_1_tv_1)
					+ wifiAdmin.getSSID() + "...");
			state2Tv.setText(getResources().getString(
					R.string.diagnosis_page_state_2_tv_1));
			resultLy.setVisibility(View.GONE);
			// Every flag goes back to its starting value: err8 "5" means not pinged and stateBit
			// "2" means unknown. Otherwise getStateCode would mix results from two runs.
			err0 = "0";
			err1 = "0";
			err2 = "0";
			err3 = "0";
			err4 = "0";
			err5 = "0";
			err6 = "0";
			err7 = "0";
			betterNum = "0";
			err8 = "5";
			googleState = null;
			solarState = null;
			stateBit0 = "2";
			stateBit1 = "2";
			intCounter = 0;
			modeFlag = "common";
			stateCodeList.clear();
			resultBean = new ResultBean();
			udpRecvDataList.clear();
			tcpRecvData.clear();
			wifiBeanList.clear();
			udpFlag = "start";
			// All state is reset before the threads start and the last run's chain is stopped, so
			// the new run never reads the previous run's flags.
			startUdpThread();
			startProgressbarThread();
		} else if (v.getId() == R.id.diagnosis_page_send_email_btn) {
			// Sends the first ten right-hand values of the full list; allAdapter exists only after
			// a run ends or is cancelled.
			List<String> data = allAdapter.getRightList();
			Intent intent = new Intent(getApplicationContext(),
					SendEmailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("rightList", new String[] { data.get(0),
					data.get(1), data.get(2), data.get(3), data.get(4),
					data.get(5), data.get(6), data.get(7), data.get(8),
					data.get(9) });
			startActivity(intent);
		} else if (v.getId() == R.id.diagnosis_page_cancel_btn) {
			// 断开和hf通信，然后停止Progress
			udpThread.DisConnectSocket();
			// Cancel saves whatever resultBean holds so far and shows it in the full list, but
			// computes no state codes.
			dbManager.addCurrentWifiInfo(resultBean);
			dbManager.addResultBean(resultBean);
			allAdapter = new AllAdapter(getApplicationContext(), resultBean);
			allContentLv.setAdapter(allAdapter);
			// Stops the ticks, so tick 105 never arrives and the result sections stay hidden.
			progressBarThread.flag = true;
			cancelBtn.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			reusltBtnRl.setVisibility(View.VISIBLE);
			state1Tv.setText(getResources().getString(
					R.string.diagnosis_page_state_1_tv_3));
			state2Tv.setText("");
			// The chain thread keeps running after cancel; this flag only blanks its status
			// messages.
			udpFlag = "stop";
			System.out.println(getString(R.string.common_cancel));
		} else if (v.getId() == R.id.diagnosis_page_result_state_title_rl) {
			// Each header toggles its section, showing the down arrow when the section is
			// collapsed and the up arrow when it is expanded.
			if (stateContentLy.isShown()) {
				stateTitleIv
						.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_down);
				stateContentLy.setVisibility(View.GONE);
			} else {
				stateTitleIv
						.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_up);
				stateContentLy.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.diagnosis_page_result_error_rl) {
			if (errorContentLv.isShown()) {
				errorTitleIv
						.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_down);
				errorContentLv.setVisibility(View.GONE);
			} else {
				errorTitleIv
						.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_up);
				errorContentLv.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.diagnosis_page_result_all_title_rl) {
			if (allContentLv.isShown()) {
				allTitleIv
						.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_down);
				allContentLv.setVisibility(View.GONE);
			} else {
				allTitleIv
						.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_up);
				allContentLv.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.diagnosis_page_result_better_rl) {
			if (betterContentLy.isShown()) {
				betterTitleIv
						.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_down);
				betterContentLy.setVisibility(View.GONE);
			} else {
				betterTitleIv
						.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_up);
				betterContentLy.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Opens a help screen chosen by the clicked item's localised text; text that matches none of
	 * the ten strings opens nothing.
	 */
	private void startErrorHelpActivity(String item) {
		if (getString(R.string.diagnosis_activity_1).equals(item)) {
			startActivity(new Intent(this,
					InvertorConnectErrorActivity.class));
		} else if (getString(R.string.diagnosis_activity_2).equals(item)) {
			startActivity(new Intent(this,
					InvertorApErrorActivity.class));
		} else if (getString(R.string.diagnosis_activity_3).equals(item)) {
			startActivity(new Intent(this,
					InvertorStaIpErrorActivity.class));
		} else if (getString(R.string.diagnosis_activity_4).equals(item)) {
			startActivity(new Intent(this,
					InvertorApIpErrorActivity.class));
		} else if (getString(R.string.diagnosis_activity_5).equals(item)) {
			startActivity(new Intent(this,
					InvertorWifiConnectErrorActivity.class));
		} else if (getString(R.string.diagnosis_activity_6).equals(item)) {
			startActivity(new Intent(this,
					WifiStrengthLessErrorActivity.class));
		} else if (getString(R.string.diagnosis_activity_7).equals(item)) {
			startActivity(new Intent(this,
					ServerConnectErrorNoLineActivity.class));
		} else if (getString(R.string.diagnosis_activity_8).equals(item)) {
			startActivity(new Intent(this,
					ServerConnectErrorAndStrengthWeakActivity.class));
		} else if (getString(R.string.diagnosis_activity_9).equals(item)) {
			startActivity(new Intent(this,
					InternetConnectErrorActivity.class));
		}  else if (getString(R.string.diagnosis_activity_10).equals(item)) {
			startActivity(new Intent(this,
					ConnectErrorActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes upList taken from the error adapter. startErrorHelpActivity matches the item
		// by localised text, so the adapter text and the diagnosis_activity_* strings must agree.
		if (upList.size() > 0) {
			startErrorHelpActivity(upList.get(position));
		}
	}
}
