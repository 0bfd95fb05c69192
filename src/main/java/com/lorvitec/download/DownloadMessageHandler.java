package com.lorvitec.download;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvitec.utils.ResourceUtils;

/**
 * The service's message handler (DownloadService.handler): turns the messages the service and its
 * download listeners send into toasts. 0 = a download finished, 2 = a download could not be
 * started, 3 = an error text in obj, 4 = a download failed, with the error flag in arg1
 * (1 timeout, 2 not found, 3 unknown host, 4 other I/O error). The file name comes in the
 * data bundle under DownloadService.toastKey.
 */
class DownloadMessageHandler extends Handler
{
	final DownloadService service;

	DownloadMessageHandler(DownloadService service)
	{
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		String name = message.getData().getString(DownloadService.toastKey);
		if (name == null)
		{
			name = "";
		}
		CharSequence text;
		switch (message.what)
		{
			case 0:
				text = String.format(service.getResources().getString(ResourceUtils.getResourceId("string",
						"browser_track_downloaded_successfully", service.getPackageName())), name);
				break;
			case 2:
				text = "下载无法开始，请检查下载地址";
				break;
			case 3:
				text = String.valueOf(message.obj);
				break;
			case 4:
				String reason;
				switch (message.arg1)
				{
					case 1:
						reason = "网络连接超时";
						break;
					case 2:
						reason = "文件不存在";
						break;
					case 3:
						reason = "无法连接服务器";
						break;
					default:
						reason = "读写出错";
						break;
				}
				text = "“" + name + "”下载失败：" + reason;
				break;
			default:
				return;
		}
		Toast.makeText(service.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
