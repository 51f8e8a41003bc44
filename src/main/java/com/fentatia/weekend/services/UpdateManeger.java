/*
 * Decides whether a newer app version exists by comparing the installed version code with the one
 * given to the constructor. If one exists, it shows a dialog whose confirm button downloads the
 * apk. checkUpdate is the entry point: with a network it runs onFinshCheck, which shows the dialog
 * or, when isShow is set, an up-to-date toast. Downloading binds DownloadService and starts it
 * from the binder once connected.
 */
package com.fentatia.weekend.services;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.util.ToastUtil;

public class UpdateManeger {

    private boolean isShow=false;
	private Context mContext;
	public String msg="发现新版，是否更新";
	private String url;
    /**
     * Version code compared against LazyWeekendApplication.getVersionCode().
     */
    private int android_version;
	
	public UpdateManeger(Context activity, boolean isShow,String url,int android_version) {
        mContext = activity;
		this.isShow=isShow;
        this.url = url;
        this.android_version = android_version;
    }


    private void onFinshCheck() {
		if (haveNew()) {
			showUpdateInfo();
		}else if(isShow){
			ToastUtil.showToast(mContext, "已经是最新版本了哦");
		}

	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean haveNew() {
		boolean haveNew = false;
		int curVersionCode = LazyWeekendApplication.getVersionCode();
        // Only a strictly newer version counts: installed 12 against 13 gives true, 13 against 13
        // gives false.
        if (curVersionCode < android_version) {
			haveNew = true;
		}

		return haveNew;
	}

	

	/**
	 * When the network type is 0 nothing is shown, not even the toast that isShow asks for.
	 */
	public void checkUpdate() {
		// 0 表示无网络
		if (LazyWeekendApplication.getNetworkType() != 0) {
			onFinshCheck();
		}
	}


	private void showUpdateInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("懒人君发现新版本啦!");
        builder.setIcon(mContext.getResources().getDrawable(R.drawable.dialogdog));
		builder.setMessage("　" + msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The download starts only for a non-empty url; otherwise this button does nothing
				// itself.
				if (!(url == null || url.isEmpty())) {
					String apkName = "懒人周末.apk";
					openDownLoadService(mContext,url,apkName);
                    dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

    /**
     * Binding with BIND_AUTO_CREATE creates DownloadService if needed. The url and title travel as
     * the "download_url" and "title" extras, and the attached callback ignores its result.
     */
    public static void openDownLoadService(Context context, String downurl, String title)
    {
        final LazyWeekendApplication.ICallbackResult callback = new LazyWeekendApplication.ICallbackResult() {

            @Override
            public void OnBackResult(Object s) {
            }
        };
        ServiceConnection conn = new ServiceConnection()
        {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds only while DownloadService returns a DownloadBinder from onBind.
                DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder)service;
                binder.addCallback(callback);
                binder.start();	//开始下载
            }
        };
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("download_url", downurl);
        intent.putExtra("title", title);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }
	
	

}
