/*
 * Builds a title bar from three XML attributes: title text, left-button kind and right-button
 * kind. During construction it reads those attributes, inflates its layout into itself, and sets
 * each button's image and action code. A click on either button is passed to the registered
 * HeaderClickListener together with that button's action code. Every resource is resolved by name
 * against the app's package at run time, not through compiled R constants.
 */
package com.cyvitec.easygame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvitec.utils.ResourceUtils;

import java.lang.reflect.Field;

public class HeaderView extends LinearLayout implements View.OnClickListener {
	private HeaderClickListener clickListener;
	/**
	 * Action code sent on a left click: 1 for left options 1 and 3, and 4 for option 2. It stays
	 * null for option 0 or any value outside 1 to 3; the same holds for rightAction with codes 5,
	 * 6 and 7.
	 */
	private Integer leftAction;
	private Integer rightAction;
	private TextView titleView;
	private ImageView leftButton;
	private ImageView rightButton;
	private RelativeLayout headerLayout;
	private Context context;

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
		// The field is assigned only after init returns, so init must use its parameter. onClick
		// depends on this field being set.
		this.context = context;
	}
	
	/**
	 * The order matters: the attributes are read and recycled first, then the layout is inflated,
	 * and only then are child views looked up and configured.
	 */
	void init(Context context, AttributeSet attrs){
		int[] styleable = null;
		try{
			// The styleable array is found by reflection on the app's own R class. If that fails,
			// the exception is swallowed and styleable stays null.
			Class  styleableClass  =  Class.forName(context.getPackageName()+".R$styleable");
			Field field=styleableClass.getField("HeaderView");
			styleable  =(int[])field.get(styleableClass);
			field=styleableClass.getField("VolumePreference");
			((Integer) field.get(styleableClass)).intValue();
		} catch ( Exception ex ) {
			
		}
		// Attributes
		TypedArray a = context.obtainStyledAttributes(attrs, styleable, 0, 0);
		// Each index into the TypedArray is resolved by name as a styleable resource. Its value is
		// the attribute's position within the HeaderView styleable array passed to
		// obtainStyledAttributes.
		String headerText = a.getString(ResourceUtils.getResourceId("styleable", "HeaderView_headerText",context.getPackageName()));
		// The default 0 means a missing attribute hides that button.
		Integer headerLeftBtn = a.getInteger(ResourceUtils.getResourceId("styleable", "HeaderView_headerLeftBtn",context.getPackageName()), 0);
		Integer headerRightBtn = a.getInteger(ResourceUtils.getResourceId("styleable", "HeaderView_headerRightBtn",context.getPackageName()), 0);
		// All three values are read before recycling, because the TypedArray must not be used
		// after recycle.
		a.recycle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children directly to this LinearLayout,
		// so the findViewById calls below can find them.
		inflater.inflate(ResourceUtils.getResourceId("layout", "easygame_header_view",context.getPackageName()), this);

		this.leftButton = (ImageView) findViewById(ResourceUtils.getResourceId("id", "header_lbtn_img",context.getPackageName()));
		leftButton.setOnClickListener(this);
		headerLayout = (RelativeLayout)findViewById(ResourceUtils.getResourceId("id",  "easygame_header_view_layout",context.getPackageName()));
		// left buttons
		switch (headerLeftBtn) {
		case 0:
			// INVISIBLE rather than GONE keeps the button's space, so the title does not shift
			// when a button is hidden.
			leftButton.setVisibility(View.INVISIBLE);
			break;
		case 1: // Left Back Button
			this.leftButton.setImageResource(ResourceUtils.getResourceId("drawable", "easygame_header_back_button_selector",context.getPackageName()));
			leftAction = 1;
			break;
		case 2: // Left Setting Button
			this.leftButton.setImageResource(ResourceUtils.getResourceId("drawable", "easygame_header_setting_button_selector",context.getPackageName()));
			leftAction = 4;
			break;
		// Same back action as option 1, with a different image.
		case 3: 
			this.leftButton.setImageResource(ResourceUtils.getResourceId("drawable", "easygame_header_back_blue_selector",context.getPackageName()));
			leftAction = 1;
			break;
		}

		// Header Text
		this.titleView = (TextView) findViewById(ResourceUtils.getResourceId("id", "header_text",context.getPackageName()));
		titleView.setText(headerText);

		// Header Right Button
		this.rightButton = (ImageView) findViewById(ResourceUtils.getResourceId("id", "header_rbtn_img",context.getPackageName()));
		rightButton.setOnClickListener(this);
		switch (headerRightBtn) {
		case 0:
			// As on the left, a hidden right button still takes up layout space.
			this.rightButton.setVisibility(View.INVISIBLE);
			break;
		case 1: // Right Share Button
			this.rightButton.setImageResource(ResourceUtils.getResourceId(
					"drawable",
					"easygame_header_share_button_selector",context.getPackageName()));
			rightAction = 5;
			break;
		case 2: // Right Info Button
			this.rightButton.setImageResource(ResourceUtils.getResourceId(
					"drawable",
					"easygame_header_info_button_selector",context.getPackageName()));
			rightAction = 6;
			break;
			
		case 3: // Right News Filter Button
			this.rightButton.setImageResource(ResourceUtils.getResourceId(
					"drawable",
					"easygame_header_news_filter",context.getPackageName()));
			rightAction = 7;
			break;
		}
	}

	/**
	 * Replaces any earlier listener. While it is null, button clicks are ignored.
	 */
	public void setHeaderClickListener(HeaderClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// The view id is compared with ids resolved by name on every click, using the context
		// field set in the constructor.
		if (v.getId() == ResourceUtils.getResourceId("id", "header_lbtn_img",context.getPackageName())) {
			if (clickListener != null) {
				// leftAction is passed as stored, so a button configured with option 0 sends
				// whatever that field holds.
				clickListener.onHeaderClick(this, leftAction);
			}
		} else if (v.getId() == ResourceUtils.getResourceId("id", "header_rbtn_img",context.getPackageName()))
			if (clickListener != null) {
				clickListener.onHeaderClick(this, rightAction);
			}
	}

}
