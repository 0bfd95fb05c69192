/*
 * Handler bound to the looper of the thread that builds the service. On any message, whatever its
 * code, it refreshes MainActivity's home page and stops its animation, reading
 * MainActivity.instance each time.
 */
package com.lorvitec.download;

import android.os.Handler;
import android.os.Message;

import com.lorvitec.ui.activities.MainActivity;

class ServiceHandler extends Handler 
{
	final DownloadService service;

	ServiceHandler(DownloadService service) 
	{
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message message) 
	{
		super.handleMessage(message);
		MainActivity.instance.refreshHomePage();
		MainActivity.instance.stopHomeAnimation();
	}
}
