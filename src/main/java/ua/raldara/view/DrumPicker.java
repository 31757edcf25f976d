package ua.raldara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

/**
 * Vertical drum picker. scroll is in pixels, and every value is one valueHeight tall, so the value
 * index is scroll / valueHeight.
 */
public class DrumPicker extends View{
	public Context context = null;
	private int velocity; // current scroll speed
	private int baseVelocity; // speed of scroll in current situation
	
	private List<String> values = new ArrayList<String>(); // values of DrumPicker
	private int countValues; // how many values we have
	private int selectedvalueId; // id of the selected value
	private int specEffect; // id of effect value
	private int currentScroll; // handled scroll value
	
	private int maxScroll; // maximum scroll value
	private int scroll; // current scroll value
	private int visiblePosition = 5; // how many values are visible
	private int deltaY, getY, downY, oldY; // for handlers
	private int valueHeight; // value of option height
	private int halfValueHeight; 
	private int middleHeight; // half of the height of all visible values
	private int sideLimit; // how many values are shown on each side of the selected one
	private boolean isScroll; // scrolled?	
	private int minVelocity; // below this speed scrolling stops
	
	// canvasW - view width; canvasH - view height
	private int canvasW = 0; 
	private int canvasH = 0; 
	
//	 constants:
	private int DEFAULT_valueHeight = 28;
	private int DEFAULT_textSize = 24;
	private int DEFAULT_minTextSize = 100;
	private int DEFAULT_minAlpha = 1000;
	private int DEFAULT_selectColor = Color.BLACK;
	private int DEFAULT_otherColor = 0xffdddddd;
	private int DEFAULT_sideLimit = 1;

	private int textSize; // text size
	private int textSizeSpec; // text size of effect value
	private int minTextSize = 1000; // text size of the outermost values
	private int minAlpha; // alpha of the outermost values
	private boolean loopMode; // values wrap around
	private int selectColor; // color of selected value
	private int otherColor; // color of other values
	private int color_r = 0; // RGB of 
	private int color_g = 0; // selected
	private int color_b = 0; // color
	
	private DrumScrollListener drumScrollListener; 
	
	/** Constructor for view styles*/
	public DrumPicker(Context context, AttributeSet attrs, int defStyle) {	
		super(context, attrs, defStyle);		
		this.context = context;
		setAttributes(attrs);
	}

	/** Constructor without attributes */
	public DrumPicker(Context context){
		this(context, null, 0);
	}
		
	/** Constructor with attributes */
	public DrumPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
		
	private void setAttributes(AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Drum);

		// Attribute indices 0..7 follow the order of R.styleable.Drum.
		valueHeight = (int) a.getDimension(0, DEFAULT_valueHeight);
		textSize = (int) a.getDimension(1, DEFAULT_textSize);
		// The specEffect value is drawn at 80% of textSize, e.g. 24 gives 19 after integer
		// division.
		textSizeSpec = textSize * 8 / 10;
		minTextSize = (int) a.getDimension(2, DEFAULT_minTextSize);
		// A minAlpha of 255 or more, including the default 1000, turns alpha fading off. Only the
		// centre row then gets selectColor.
		minAlpha = a.getInteger(3, DEFAULT_minAlpha);
		selectColor = a.getColor(4, DEFAULT_selectColor);
		otherColor = a.getColor(5, DEFAULT_otherColor);
		sideLimit = a.getInteger(6, DEFAULT_sideLimit);
		loopMode = a.getBoolean(7, false);

		// sideLimit 1 gives 3 visible rows.
		visiblePosition = sideLimit * 2 + 1;
		a.recycle();
		
		halfValueHeight  = valueHeight / 2;
		// With valueHeight 28 and 3 rows, middleHeight is 42.
		middleHeight = valueHeight * visiblePosition / 2;
		// Channels are split out so Color.argb can apply a varying alpha to selectColor.
		color_b = selectColor & 0xff;
		color_g = selectColor >> 8 & 0xff;
		color_r = selectColor >> 16 & 0xff;
		currentScroll = 0;
		minVelocity = 10;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		canvasW = w;
		canvasH = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/*
	 * On touch events
	 * If "UP" - last value will get in screen
	 * Another - scrolling bare cases
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Clearing isScroll stops any running fling or Enderer, since both check it before
				// posting again. The drag then continues from the reached scroll.
				downY = (int) event.getY();
				getY = downY;
				velocity = 0;
				oldY = 0;
				if (isScroll){
					isScroll = false;
					currentScroll = scroll;
				}	
				break;
			case MotionEvent.ACTION_UP:
				isScroll = true;
				currentScroll = scroll;
				// Tap: row under the finger plus the first drawn index. With scroll 0, sideLimit
				// 1, valueHeight 28 and y 60, the target is (-2+2+1)*28 = 28, value 1.
				if (downY == getY){ // tap without moving: scroll to the tapped value
					int positionEnd = getY / valueHeight;
					int firstPosition = scroll / valueHeight - sideLimit - 1;
					new Enderer((firstPosition + positionEnd + 1) * valueHeight,200,30).run(); // animation
				} else {
					// A slow release snaps to the nearest value, a fast one starts the fling.
					if (Math.abs(velocity) < minVelocity){
						setScrollPosition();
					} else {
						baseVelocity = velocity;
						scrollEnderer.run();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				getY = (int) event.getY();
				deltaY = downY - getY;
				// Pixels moved since the last MOVE, positive when the finger moves up and scroll
				// grows.
				velocity = oldY - getY;
				oldY = getY;
				// scroll is measured from the position it had at touch-down.
				scroll = currentScroll + deltaY;
				setScroll();
				invalidate();
		}
		return true;
	}
	
	/**
	 * Loop mode shifts scroll by one maxScroll period per call. Otherwise scroll is clamped to [0,
	 * maxScroll].
	 */
	private void setScroll(){
		if (loopMode){
			 if (scroll < 0){
				 scroll += maxScroll + valueHeight;
			 }
			 if (scroll >= maxScroll + valueHeight){
				 scroll -= maxScroll + valueHeight;
			 }
		} else {
			 if (scroll < 0){
				 scroll = 0;
			 }
			 if (scroll > maxScroll){
				 scroll = maxScroll;
			 }
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int deltaH = middleHeight + halfValueHeight;
		// One extra row above and one below the visible ones, so partly scrolled rows still draw.
		int firstPosition = scroll / valueHeight - sideLimit - 1;
		int lastPosition = firstPosition + visiblePosition  + 1;	
		int offsetScroll = scroll % valueHeight;
		
		if (loopMode){
			// Loop mode draws indexes up to countValues+2 because those past the end wrap to the
			// start.
			if (lastPosition > countValues + 2){
				lastPosition = countValues + 2;
			}
		} else {
			if (lastPosition > countValues){
				lastPosition = countValues;
			}
		}
	
		if(drumScrollListener != null){
			drumScrollListener.onChangeScroll(scroll, maxScroll);
		}

		for (int i = firstPosition; i < lastPosition; i++) {
			int position;
			
			// Negative indexes wrap in loop mode and are skipped otherwise.
			if (i < 0) {
				if (loopMode) {
					position = i + countValues;
				} else {
					continue;
				}	
			} else if (loopMode && i >= countValues) {
				position = i - countValues;
			} else {
				position = i;
			}

			int iRelative = i - firstPosition;

			Paint paint = new Paint();
			paint.setColor(otherColor);
			// middleHeight minus the row's distance from the centre line. With valueHeight 28 and
			// sideLimit 1, row 2 at offset 0 gets 42 (full alpha and size), and row 0 gets -14,
			// below the minimum.
			int delt = middleHeight - Math.abs(valueHeight * iRelative - deltaH - offsetScroll);
			if (minAlpha < 255) {
				int alpha = minAlpha + (255 - minAlpha) * delt / middleHeight;
				paint.setColor(Color.argb(alpha, color_r, color_g, color_b));
			} else {
				// With fading off, the selected row is sideLimit+1, or the next one once the
				// offset reaches half a row.
				if ((iRelative == sideLimit +1  && offsetScroll < halfValueHeight) || (iRelative == sideLimit +2  && offsetScroll >= halfValueHeight)){
						paint.setColor(selectColor);
				}
			}
				
			if (minTextSize < textSize) {
				paint.setTextSize(minTextSize + ((textSize - minTextSize) * delt) / middleHeight);
			} else{
				paint.setTextSize(textSize);
			}
			
			// Compared against the wrapped index, so it matches in loop mode too.
			if(specEffect == position){
				paint.setTextSize(textSizeSpec);
			}
		
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAntiAlias(true);
			// Centred horizontally, baseline at the row position minus the partial offset.
			canvas.drawText(values.get(position), canvasW / 2, valueHeight * iRelative - offsetScroll, paint);
		}
	}
	
	/**
	 * Snaps to the nearest multiple of valueHeight. Scroll 40 with height 28 has offset 12 ≤ 14,
	 * so it goes to 28. Exactly half rounds down.
	 */
	private void setScrollPosition(){
		setScroll();
		int y = scroll / valueHeight ; 
		int offsetScroll = scroll % valueHeight;
		
		Enderer enderer;
		if (offsetScroll > halfValueHeight){
			enderer = new Enderer((y + 1) * valueHeight, 150, 30);
		} else {
			enderer = new Enderer(y * valueHeight, 150, 30);
		}
		enderer.run();
	}
	
	Handler handler = new Handler();
	
	/**
	 * Fling: every 25 ms it adds velocity, capped by baseVelocity, then decays velocity to 90%.
	 * Once below minVelocity it snaps to a value.
	 */
	Runnable scrollEnderer = new Runnable(){
		
		@Override
		public void run() {
			if (isScroll){
				setScroll();
				if(scroll < 0 || (!loopMode && scroll > maxScroll) || Math.abs(velocity) < minVelocity){
					setScrollPosition();
				}else{
					if (Math.abs(velocity) < Math.abs(baseVelocity)){
						scroll += velocity;
					} else {
						scroll += baseVelocity;
					}
					
					invalidate();
					velocity = velocity * 90 / 100;
					handler.postDelayed(scrollEnderer, 25);		
				}
			}
		}
	};
	
	/**
	 * Linear move from the scroll at construction to end over time ms, in deltaT steps. 150/30
	 * gives frames at 30, 60, 90 and 120, and the exact end at 150.
	 */
	private class Enderer implements Runnable {

		
		private int endY;
		private int stepY;
		private int beginY;
		private int t;
		private int time;
		private int stepT;
		
		public Enderer(int end, int time, int deltaT) {
			this.endY = end;
			this.time = time;
			this.stepT = deltaT;
			beginY = scroll;
			stepY = endY - beginY;
			t = 0;
		}

		@Override
		public void run() {
			if (isScroll){
				t += stepT;
				if (t < time){		
					// Multiplying before dividing keeps integer precision.
					scroll = beginY + stepY * t / time;
					invalidate();
					handler.postDelayed(this, stepT);
				} else {
					scroll = endY;
					setScroll();
					currentScroll = scroll;
					selectedvalueId = scroll / valueHeight;
					if(drumScrollListener != null){
						drumScrollListener.onChangeSelect(selectedvalueId);
					}
					invalidate();
				}
			}
		}
	}
	
	public String getSelectTime(){
		// Returns null when the selected id is past the end of values.
		return values.size() > 0 && values.size() > getSelectId() ? values.get(getSelectId()) : null;				
	}

	/**
	 * Sets collection of values to shown
	 * @param l values to shown
	 * @param startPosition index of the initially selected value
	 * @param specEffect index of the value drawn with the smaller text size
	 */
	public void setValues(List<String> l, Integer startPosition, int specEffect){
		// The list is kept by reference, not copied. valueHeight must already be set, so call this
		// after construction. A null startPosition throws on unboxing.
		this.values = l;
		this.countValues = values.size();
		// 10 values at height 28 give maxScroll 252.
		this.maxScroll = valueHeight * (countValues - 1);
		this.scroll = startPosition * valueHeight;
		this.currentScroll = scroll;
		this.specEffect = specEffect; 
		this.selectedvalueId = startPosition;
		invalidate();
	}
	
	/**
	 * Set scroll listener
	 */
	public void setScrollListener(DrumScrollListener ts){
		this.drumScrollListener = ts;
	}
	
	/**
	 * Returns the id of the selected value
	 * @return select value (id of)
	 */
	public int getSelectId(){
		return selectedvalueId;
	}
	
	public interface DrumScrollListener{
		public void onChangeScroll(int scroll, int maxScroll);
		public void onChangeSelect(int position);
	}


}
