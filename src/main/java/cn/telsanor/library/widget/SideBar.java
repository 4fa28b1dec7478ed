/*
 * Vertical strip of 27 index labels, A to Z and #, that reports which label a finger is over. The
 * height is split into equal slots. Touching selects a slot, draws it red, tints the background
 * and calls the listener. Lifting or cancelling clears the selection and the tint.
 */
package cn.telsanor.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条
 */
public class SideBar extends View
{
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	
	private OnTouchingLetterChangedListener listener;
	
	private int choose = -1;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public SideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Example: a bar 540 px high and 40 px wide has 20 px slots and text size min(14, 28) =
		// 14. Label 0 sits on baseline 20 - (20 - 14) / 2 = 17, centred in its slot.
		float single = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(single * 0.7f, getWidth() * 0.7f));
		for(int i = 0; i < LETTERS.length; i++)
		{
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, single * (i + 1) - (single - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Slot under the finger: y = 150 on a 540 px bar gives 150 / 540 × 27 = 7.5, so index 7,
		// "H".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			break;
		default:
			setBackgroundColor(0x40000000);
			// Fires only when the slot changes and the finger is inside the bar. Sliding within
			// one letter calls the listener once, and a finger above or below the bar is ignored.
			// A listener must be set by then.
			if(index != choose && index >= 0 && index < LETTERS.length)
			{
				choose = index;
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			break;
		}
		invalidate();
		// Returning true for the down event is what makes the later move and up events reach this
		// view.
		return true;
	}
	
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener)
	{
		this.listener = listener;
	}
	
	public interface OnTouchingLetterChangedListener
	{
		public void onTouchingLetterChanged(String s);
	}
}
