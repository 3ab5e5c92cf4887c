package com.pelrito.effect;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TwinkleEffect {
	public static void addTwinkle(FrameLayout layout, Point boardPosition, Context context, int effectWidth, int effectHeight){
		FrameLayout holder = new FrameLayout(context);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.leftMargin = boardPosition.x;
		p.topMargin = boardPosition.y;
		
		// The view gets both layouts so that, after its last frame, it can remove this holder
		// from layout itself.
		TwinkleView twinkle = new TwinkleView(layout, holder, context, effectWidth, effectHeight);
		holder.addView(twinkle, p);
		layout.addView(holder);
		layout.bringChildToFront(holder);
	}
}
