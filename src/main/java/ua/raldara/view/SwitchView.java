/*
 * Builds a labelled on/off switch: a text label fills the left side, and a right-aligned
 * pill-shaped track holds a SeekBar with maximum 1 whose oval thumb sits at either end. The
 * boolean state follows the SeekBar progress, with 1 meaning on. The progress listener swaps the
 * track background and thumb colour and notifies the OnSwitchListener. Tapping the label and
 * calling setValue both set the progress, so that listener runs whenever the progress actually
 * changes. Attributes are read before init, because init builds the views from them.
 */
package ua.raldara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import mobi.lorviro.R;

public class SwitchView extends RelativeLayout{
	
	private LinearLayout layoutShape;
	private ShapeDrawable oval;
	private SeekBar seekBar;
	private RelativeLayout.LayoutParams lp;
	private RelativeLayout.LayoutParams lp1;
	private TextView tv;
	private ShapeDrawable roundRectOn;
	private ShapeDrawable roundRectOff;
	private int paddingSwitch = 10; // padding btw text and switch
	private Context context;

	private boolean value;
	private int switchHeight;
	private int swithWidth;
	private int onColor;
	private int offColor;
	
	private int gravitySwitchV;
	
	private String text;
	private int textSize;
	private int textColor;
	private int gravityVerticalText;
	private int gravityHorizontalText;

	/**
	 * This field is initialised after the superclass constructor returns and before the
	 * constructor body runs, so setAttributes can already divide by it.
	 */
	private float DENSITY = getResources().getDisplayMetrics().density;
	
	private static final int DEFAULT_SWITCH_HEIGHT = 64;
	private static final int DEFAULT_SWITCH_WIDTH = 150;
	private static final int DEFAULT_ON_COLOR = 0xff1dccb2;
	private static final int DEFAULT_OFF_COLOR = 0xffdddddd;
	private static final int DEFAULT_TEXT_COLOR = Color.BLACK;
	private static final int DEFAULT_TEXT_SIZE = 24;
	
	private OnSwitchListener switchListener;
	
	/** Constructor for view styles*/
	public SwitchView(Context context, AttributeSet attrs, int defStyle) {	
		super(context, attrs, defStyle);		
		this.context = context;
		setAttributes(attrs);
		init();
	}

	/** Constructor without attributes */
	public SwitchView(Context context){
		this(context, null, 0);
	}
		
	/** Constructor with attributes */
	public SwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Tapping the label toggles the state. setProgress then also drives onProgressChanged, which
	 * repeats the visual update and notifies the listener whenever the progress changes.
	 */
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (value){
				value = false;
				// The thumb takes the opposite colour to the track so it stays visible: an off
				// track is drawn in offColor while its thumb uses onColor.
				oval.getPaint().setColor(onColor);
				seekBar.setProgress(0);
				layoutShape.setBackground(roundRectOff);
			} else {
				value = true;
				oval.getPaint().setColor(offColor);
				seekBar.setProgress(1);
				layoutShape.setBackground(roundRectOn);
			}
			
		}
	};
	
	/**
	 * SeekBar change listener, ChangeValue swith.
	 */
	OnSeekBarChangeListener changeListener = new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress can only be 0 or 1 because the maximum is 1, so anything other than 1 is
			// treated as off.
			if (progress == 1) {
				value = true;
				layoutShape.setBackground(roundRectOn);
				oval.getPaint().setColor(offColor);
			} else {
				value = false;
				layoutShape.setBackground(roundRectOff);
				oval.getPaint().setColor(onColor);
			}
			if(switchListener != null){
				switchListener.onChangeValue(value);
			}		
		}
	};
	
	private void setAttributes(AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwithView);
		
		switchHeight = (int)a.getDimension(0, DEFAULT_SWITCH_HEIGHT );
		swithWidth = (int)a.getDimension(1, DEFAULT_SWITCH_WIDTH);
		
		text = a.getString(3);
		// TextView.setTextSize takes scaled pixels, so the pixel dimension is divided by density.
		// A 24dp attribute at density 2 is read as 48 px and becomes 24, while the default 24 is
		// taken as pixels and becomes 12.
		textSize = (int)(a.getDimension(2, DEFAULT_TEXT_SIZE) / DENSITY);
		textColor = a.getColor(4, DEFAULT_TEXT_COLOR); 
				
		onColor = a.getColor(5, DEFAULT_ON_COLOR);
		offColor = a.getColor(6, DEFAULT_OFF_COLOR);
		
		int i;
		i = a.getInt(7, 0);
		// Index 7 holds 0, 1 or 2 for top, centre or bottom; any other value leaves the gravity
		// field at 0.
		switch (i) {
			case 0: gravityVerticalText = Gravity.TOP; break;
			case 1: gravityVerticalText = Gravity.CENTER_VERTICAL; break;
			case 2: gravityVerticalText = Gravity.BOTTOM; break;
		}
		
		i = a.getInt(8, 0);
		switch (i) {
			case 0: gravityHorizontalText = Gravity.LEFT; break;
			case 1: gravityHorizontalText = Gravity.CENTER_HORIZONTAL; break;
			case 2: gravityHorizontalText = Gravity.RIGHT; break;
		}
				
		i = a.getInt(9, 0);
		switch (i) {
			case 0: gravitySwitchV = Gravity.TOP; break;
			case 1: gravitySwitchV = Gravity.CENTER_VERTICAL; break;
			case 2: gravitySwitchV = Gravity.BOTTOM; break;
		}
		a.recycle();
	}
	

	/**
	 * Builds the switch and the text views
	 */
	private void init(){
		LinearLayout ll = new LinearLayout(context);
				
		// Right-aligned container spanning the full height, wide enough for the track plus the gap
		// to the label.
		lp1 = new RelativeLayout.LayoutParams(swithWidth + paddingSwitch, LayoutParams.MATCH_PARENT);
		lp1.addRule(ALIGN_PARENT_RIGHT);
		ll.setLayoutParams(lp1);
		ll.setGravity(gravitySwitchV | Gravity.RIGHT);
		this.addView(ll);
		
		// Using half the height as every corner radius gives round ends. For height 64, each of
		// the eight radii (x and y for four corners) is 32.
		float r = switchHeight / 2.0F;

		roundRectOn = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
		roundRectOn.getPaint().setColor(onColor);
		roundRectOff = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
		roundRectOff.getPaint().setColor(offColor);


		layoutShape = new LinearLayout(context);
		RelativeLayout.LayoutParams lp_shape = new RelativeLayout.LayoutParams(swithWidth, switchHeight);
		layoutShape.setLayoutParams(lp_shape);
		layoutShape.setGravity(Gravity.CENTER_VERTICAL);
		layoutShape.setBackground(roundRectOff);
				
		// The thumb is half the track height, for example 32 px in a 64 px track, and the track's
		// gravity centres it vertically.
		int ovalRadius = switchHeight / 2;
		oval = new ShapeDrawable(new OvalShape());
		
		oval.setIntrinsicHeight(ovalRadius);
		oval.setIntrinsicWidth(ovalRadius);
		oval.getPaint().setColor(onColor);
		
		seekBar = new SeekBar(context);
		LinearLayout.LayoutParams linerParams = new LinearLayout.LayoutParams(swithWidth, ovalRadius);
		seekBar.setLayoutParams(linerParams);
		// A maximum of 1 makes the bar two-state, and removing the progress drawable leaves only
		// the thumb over the rounded background.
		seekBar.setMax(1);
		seekBar.setMinimumHeight(0);
		seekBar.setProgressDrawable(null);
		seekBar.setThumb(oval);
		
		seekBar.setOnSeekBarChangeListener(changeListener);
		
		layoutShape.addView(seekBar);	
		ll.addView(layoutShape);
		
		tv = new TextView(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The right margin equals the container width, so the label never overlaps the switch.
		lp.setMargins(0, 0, swithWidth + paddingSwitch, 0);
		tv.setLayoutParams(lp);
		tv.setTextColor(textColor);
		tv.setTextSize(textSize);
		tv.setOnClickListener(clickListener);	
		tv.setGravity(gravityVerticalText | gravityHorizontalText);	
		tv.setText(text);
		this.addView(tv);
	}
	
	public boolean getValue(){
		return value;
	}
	
	/** 
	 * public avaliable
	 * call to set swithes value
	 */
	public void setValue(boolean v){
		// Updates the visuals directly and also through setProgress, which reaches the listener
		// only when the progress differs from its current value.
		value = v;
		 if (value){
			oval.getPaint().setColor(offColor);
			seekBar.setProgress(1);
			layoutShape.setBackground(roundRectOn);
		} else {
			oval.getPaint().setColor(onColor);
			seekBar.setProgress(0);
			layoutShape.setBackground(roundRectOff);
		}
		
	}
	
	/** interface to give event ChangeValue (Switched) */
	public interface OnSwitchListener{
		public void onChangeValue(boolean value);
	}
	
	/**
	 * public avaliable
	 * Set lisener (Switched)
	 */
	public void setOnSwithListener(OnSwitchListener sl){
		this.switchListener = sl;
	}
}
