/*
 * A bound service: a client binds, gets the single DownloadBinder and calls startDownload, which
 * fetches the URL on a pool thread and writes it to a file. The outcome goes to a Handler on the
 * main thread, which shows a toast.
 */
package com.yz.rc.downloadmanager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elvinex.maginon.R;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.util.Logger;
import com.yz.rc.util.TipViewUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads the app's update file into the app's Downloads folder and tells the user the outcome.
 */
public class DownloadService extends Service {

	public class DownloadBinder extends Binder {
		public void startDownload(final String fileName, final String url) {
			ThreadPoolUtils.execute(new Runnable() {
				public void run() {
					// Files go to the app's own external Downloads directory, under the name the
					// caller gives.
					File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
					Logger.d(url);
					HttpClient httpclient = new DefaultHttpClient();
					HttpParams parms = httpclient.getParams();
					HttpConnectionParams.setConnectionTimeout(parms, 10000);
					HttpConnectionParams.setSoTimeout(parms, 10000);
					try {
						HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
						// Only status 200 is saved; any other status skips the file and reports
						// failure.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// An existing file of that name is overwritten.
							FileOutputStream out = new FileOutputStream(file);
							httpResponse.getEntity().writeTo(out);
							out.close();
							handler.sendEmptyMessage(1);
							return;
						}
					} catch (Exception e) {
						// Removes a partly written file; delete simply returns false if none
						// exists.
						file.delete();
					}
					handler.sendEmptyMessage(2);
				}
			});
		}
	}

	/**
	 * One binder serves every client, so calls with the same fileName write the same file.
	 */
	private final DownloadBinder binder = new DownloadBinder();

	/**
	 * Created when the service is, on the main thread, so the toast is shown there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			TipViewUtils.createToast(getApplicationContext(),
					getString(msg.what == 1 ? R.string.update_download_done : R.string.update_download_failed));
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
