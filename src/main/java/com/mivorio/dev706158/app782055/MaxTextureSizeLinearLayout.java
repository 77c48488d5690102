/*
 * Records the GPU's largest bitmap width and height in TextureLimits from the first
 * hardware-accelerated draw. Both constructors turn drawing on so onDraw runs, and onDraw turns it
 * off again after that first pass. On older platforms or a software canvas the limits are not
 * recorded, but drawing is still turned off.
 */
package com.mivorio.dev706158.app782055;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
  public MaxTextureSizeLinearLayout(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
    setWillNotDraw(false);
  }

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    setWillNotDraw(false);
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (canvas.isHardwareAccelerated())) {
      TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
      TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
    }
    setWillNotDraw(true);
  }
}
