/*
 * Plays a short frame animation at a board position, then removes itself. The constructor loads
 * frame 0 only to size the source rect and starts a Handler loop. Each tick raises frameIndex and
 * requests a redraw, and onDraw loads and draws the bitmap for the current index, scaled into the
 * effect rect. When the index reaches frameCount, the ticker resets it and removes the holder from
 * the container, which ends the effect.
 */
package com.pelrito.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.pelrito.util.AssetLoader;

public class TwinkleView extends View
{	
	int frameCount = 15;
	private Context context;
	private String framePattern = "effect/twinkle/effect_twinkle_%s.png";
	public String frameFileName(int n)
	{
		// %s formats the int as decimal, so n = 3 fills in "3".
		return String.format(framePattern, n);
	}
	
	private int frameIndex = 0;
	// advances one frame every 10 ms, then removes the effect holder from its container
	private Runnable frameTicker = new Runnable(){
		public void run(){
			if(frameIndex < frameCount)
			{
				frameIndex ++;
				postInvalidate();

				handler.postDelayed(frameTicker, 10);
			}
			else
			{
				frameIndex = 0;
				container.removeView(holder);
			}
		}
	};
	
	Paint paint;
	Handler handler;
	private Rect srcRect;
	private Rect dstRect;
	FrameLayout holder;
	FrameLayout container;
	
	public void startAnimation()
	{
		// new Handler() binds to the calling thread's Looper, so the view must be built on a
		// thread that has one.
		handler = new Handler();
		handler.post(frameTicker);
	}
	
	public TwinkleView(FrameLayout container, FrameLayout holder, Context context, int effectWidth, int effectHeight)
	{	
		super(context);
		this.context = context;
		this.holder = holder;
		this.container = container;
		
		Bitmap firstFrame = AssetLoader.loadBitmap(context, frameFileName(0));
		// Only frame 0 sets the source size. Every frame is drawn through this rect and scaled to
		// effectWidth by effectHeight.
		srcRect = new Rect(0, 0, firstFrame.getWidth(), firstFrame.getHeight());
		dstRect = new Rect(0, 0, effectWidth, effectHeight);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		startAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		Bitmap bitmap = AssetLoader.loadBitmap(context, frameFileName(frameIndex));
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
	}
}
