/*
 * A row for one finished download, showing its title with install and delete buttons whose actions
 * the owner sets by passing click listeners. Built in code, it inflates its layout itself;
 * inflated from XML, it binds its children in onFinishInflate. Either way bindViews must have run
 * before any setter, or the fields are still null.
 */
package com.lorvitec.games.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvitec.download.DownloadEntity;
import com.lorvitec.utils.ResourceUtils;

public class DownloadedItemView extends RelativeLayout {

	private LayoutInflater inflater;
	private TextView titleView;
	private Button installButton;
	private Button deleteButton;
	private Context context;

	public DownloadedItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public DownloadedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	/**
	 * 初始方法
	 */
	private void initView() {
		
		this.inflater = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Inflating with no parent drops the layout's root layout_ attributes, so addView gives
		// the row default parameters.
		View rowView = this.inflater.inflate(ResourceUtils.getResourceId("layout",
				"browser_downloaded_item_view", this.context.getPackageName()).intValue(), null);
		addView(rowView);
		// onFinishInflate is not called for views created in code, so binding happens here.
		bindViews();
	}

	private void bindViews() {
		this.titleView = ((TextView) this.findViewById(ResourceUtils.getId("id",
				"browser_title", this.context.getPackageName())));
		this.installButton = ((Button) this.findViewById(ResourceUtils.getId("id",
				"browser_install_btn", this.context.getPackageName())));
		this.deleteButton = ((Button) this.findViewById(ResourceUtils.getId("id",
				"browser_delete_btn", this.context.getPackageName())));
	}

	public void setDeleteListener(View.OnClickListener listener) {
		this.deleteButton.setOnClickListener(listener);
	}

	public void bindItem(DownloadEntity downloadEntity) {
		this.titleView.setText(downloadEntity.getName());
	}

	public void setInstallVisible(boolean visible) {
		if (visible) {
			this.installButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space, so rows with and without an install button line
			// up the same way.
			this.installButton.setVisibility(View.INVISIBLE);
		}

	}
	public void setInstallListener(View.OnClickListener listener) {
		this.installButton.setOnClickListener(listener);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}
}
