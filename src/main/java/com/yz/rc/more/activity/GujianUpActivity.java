/*
 * On start, shows a loading dialog and fetches the cloud firmware version and the user's device
 * list on a worker. The handler then marks each device whose firmware is older than the target and
 * fills the list. Tapping a marked row sets it to UPDATING and runs an UpdateRunnable for that
 * position. Its result comes back through the same handler, with the row index in arg1. targetVer
 * and deviceList are written on the worker and read on the main thread only after message 1.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.Device;
import com.yz.rc.device.http.HttpGetConfigDevice;
import com.yz.rc.more.http.HttpFwUpdate;
import com.yz.rc.more.http.HttpGetVer;
import com.yz.rc.util.TipViewUtils;

import java.util.List;

/**
 * 固件升级界面: the user's plugs with their firmware and the cloud's; tapping a plug that has a newer
 * one upgrades it.
 */
public class GujianUpActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLy;
	private ListView deviceLv;
	private Adapter adapter;
	private List<Device> deviceList;
	private String targetVer;
	private UserPreference userP;
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_fwup_page);
		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(this);
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		adapter = new Adapter(this);
		deviceLv = (ListView) super.findViewById(R.id.more_fwup_lv);
		deviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Device device = deviceList.get(position);
				// Only rows in HAVE_NEW_VERSION start an upgrade. Setting UPDATING first means a
				// second tap on the same row does nothing.
				if (device.getDeviceFrimwareUpdateStatus() == Device.FirmwareUpdateStatus.HAVE_NEW_VERSION) {
					device.setFirmwareUpdateProgress(0);
					device.setDeviceFrimwareUpdateStatus(Device.FirmwareUpdateStatus.UPDATING);
					ThreadPoolUtils.execute(new UpdateRunnable(position));
				}
			}
		});
		dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
		dialog.show();
		ThreadPoolUtils.execute(runnableInit);
	}

	Runnable runnableInit = new Runnable() {
		public void run() {
			try {
				HttpGetVer httpGetVer = new HttpGetVer(getApplicationContext());
				More more = httpGetVer.getVersion(userP.getUserId(), userP.getUserToken());
				// When the newer call reports that the server only has the old API, the version is
				// fetched again through getVersionOld, and that second answer replaces the first.
				if (more != null && more.getIsOldApi()) {
					more = httpGetVer.getVersionOld(userP.getUserId(), userP.getUserToken());
				}
				List<Device> list = new HttpGetConfigDevice(getApplicationContext()).getList(
						userP.getUserId(), userP.getUserToken());
				// The whole load fails if either answer is missing or marked as an error. An error
				// device list is recognised only by isErrData "1" on its first entry, and an empty
				// list counts as success.
				if (more == null || more.getIsError() || list == null
						|| (!list.isEmpty() && "1".equals(list.get(0).getIsErrData()))) {
					handler.sendEmptyMessage(2);
				} else {
					// Both fields are assigned before the message is sent, so the handler never
					// reads them unset.
					targetVer = more.getHardwareVer();
					deviceList = list;
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(2);
			}
		}
	};

	/** Upgrades the plug in the given row; the answer comes back as message 3 (done) or 4 (failed). */
	class UpdateRunnable implements Runnable {
		private final int position;

		UpdateRunnable(int position) {
			this.position = position;
		}

		public void run() {
			String result = null;
			try {
				result = new HttpFwUpdate(getApplicationContext()).update(userP.getUserId(),
						userP.getUserToken(), deviceList.get(position).getSn());
			} catch (Exception e) {
			}
			// The row index goes in arg1. An exception leaves result null, which is reported as
			// failure (4).
			handler.obtainMessage("1".equals(result) ? 3 : 4, position, 0).sendToTarget();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.cancel();
				for (Device d : deviceList) {
					d.setImageId(R.drawable.s1);
					d.setCurrentFirmwareVersion(d.getFwType());
					d.setTargetFirmwareVersion(targetVer);
					// A positive compare marks the row as upgradable; every other row keeps the
					// status it already had.
					if (AboutActivity.compare(targetVer, d.getFwType()) > 0) {
						d.setDeviceFrimwareUpdateStatus(Device.FirmwareUpdateStatus.HAVE_NEW_VERSION);
					}
				}
				adapter.setDeviceList(deviceList);
				deviceLv.setAdapter(adapter);
				break;
			case 2:
				dialog.cancel();
				TipViewUtils.createToast(getApplicationContext(), getString(R.string.common_unknow_error));
				break;
			case 3:
				// On success, progress is set to 100 and the current version becomes the target
				// the cloud reported.
				Device done = deviceList.get(msg.arg1);
				done.setFirmwareUpdateProgress(100);
				done.setCurrentFirmwareVersion(targetVer);
				done.setDeviceFrimwareUpdateStatus(Device.FirmwareUpdateStatus.UPDATE_SUCCESS);
				break;
			case 4:
				deviceList.get(msg.arg1).setDeviceFrimwareUpdateStatus(Device.FirmwareUpdateStatus.UPDATE_FAILED);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			break;
		default:
			break;
		}
	}
}
