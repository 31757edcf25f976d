/*
 * Custom view that fills a band bounded by a quadratic curve across its measured width, with the
 * height, colors and orientation read from layout attributes at construction. onDraw rebuilds the
 * shared path on each pass. Orientation 0 paints above the curve in the wave color and below it in
 * the background color; any other value paints under an upward arc on a view background.
 */
package ua.raldara.view.wave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import mobi.lorviro.R;

public class WaveOneView extends View
{

	private int WAVE_BACKGROUND;
	private int WAVE_COLOR;
	private int WAVE_HEIGTH_MAX;
	private int WAVE_ORIENT;
	private Context context;
	private Paint paint;
	private Path path;

	public WaveOneView(Context context)
	{
		this(context, null);
	}

	public WaveOneView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public WaveOneView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.context = context;
		
		setAttributes(attrs);
		init();
	}

	private void setAttributes(AttributeSet attrs)
	{
		// Obtain a typed array of attributes
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveOneView);

		// Extract custom attributes into member variables
		WAVE_HEIGTH_MAX = (int) a.getDimension(0, 72);
		WAVE_COLOR = a.getColor(1, Color.BLACK);
		WAVE_BACKGROUND = a.getColor(2, Color.WHITE);
		WAVE_ORIENT = a.getInt(3, 0);

		// Hints Allow a TypedArray to be recycled. It obtainStyledAttributes() returns a TypedArray that should be accessed via reference, then it
		// has to be recycled.
		a.recycle();
	}

	private void init()
	{
		// Clears the view's skip-drawing flag so that onDraw is called.
		setWillNotDraw(false);

		path = new Path();
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setBackground(int background)
	{
		WAVE_BACKGROUND = background;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		path.reset(); // clears the path.

		if (WAVE_ORIENT == 0)
		{

			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setColor(WAVE_COLOR);

			// The path starts at the origin after reset, and a control point at twice the height
			// puts the curve's midpoint at the height: 0.25*0 + 0.5*144 + 0.25*0 = 72 for a height
			// of 72.
			path.quadTo(getMeasuredWidth() / 2, WAVE_HEIGTH_MAX * 2, getMeasuredWidth(), 0);
			path.lineTo(0, 0);

			canvas.drawPath(path, p);

			path.reset();

			// This second shape lies between the curve and the height line and is filled by the
			// shared draw call at the end.
			paint.setColor(WAVE_BACKGROUND);
			path.quadTo(getMeasuredWidth() / 2, WAVE_HEIGTH_MAX * 2, getMeasuredWidth(), 0);
			path.lineTo(getMeasuredWidth(), WAVE_HEIGTH_MAX);
			path.lineTo(0, WAVE_HEIGTH_MAX);
			path.lineTo(0, 0);
		}
		else
		{
			paint.setColor(WAVE_COLOR);
			setBackgroundColor(WAVE_BACKGROUND);
			path.lineTo(0, WAVE_HEIGTH_MAX);
			// A control point at minus the height lifts the arc's middle to y 0: 0.25*72 - 0.5*72
			// + 0.25*72 = 0.
			path.quadTo(getMeasuredWidth() / 2, -WAVE_HEIGTH_MAX, getMeasuredWidth(), WAVE_HEIGTH_MAX);
			path.lineTo(0, WAVE_HEIGTH_MAX);
		}

		canvas.drawPath(path, paint);
	}
}
