/*
 * Adds a translucent system window across the top third of the screen and turns its touches into a
 * state for SpeakerphoneController. touchState follows the raw events, while visibleState holds
 * the published value. A touch is published at once, but a release only when ResetRunnable runs a
 * second later, and a new touch within that second cancels it. attach and detach add and remove
 * one shared instance, setting both states to 2 or 0.
 */
package com.garlevio.speakerphoneex_pro.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garlevio.speakerphoneex_pro.CMainApplication;
import com.garlevio.speakerphoneex_pro.DebugLog;
import com.garlevio.speakerphoneex_pro.R;
import com.garlevio.speakerphoneex_pro.Settings2;
import com.garlevio.speakerphoneex_pro.SpeakerphoneController;

public final class TouchOverlayView extends ViewGroup {

static TouchOverlayView instance = null;
static boolean attached = false;
/**
 * Shared by every attach; the initial 30 width and MATCH_PARENT height are replaced when the view
 * is first created.
 */
private static final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(30, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, 1832, PixelFormat.TRANSLUCENT);

/**
 * 0 when detached, 1 while a down or move event is seen, and 2 after a release or on attach.
 */
static int touchState = 0;
public static int visibleState = 0;

private static final Runnable resetTask = new ResetRunnable();
/**
 * True while resetTask is posted and has not yet run or been removed; this keeps it from being
 * posted twice.
 */
static boolean resetPending = false;

private boolean debugDraw = false;

Paint paint = null;
RectF rect = null;
int color;

private TouchOverlayView(Context context)
{
  super(context);
  this.debugDraw = Settings2.isBorderTouchView();
  if (this.debugDraw) {
    setWillNotDraw(false); // a ViewGroup skips onDraw unless told otherwise
    this.color = getResources().getColor(R.color.color1);
    this.paint = new Paint();
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setStrokeWidth(2.0F);
  }
}

public static void attach()
{
  try {
    if (!attached) {
      DebugLog.logIfEnabled("touchview", "CreateTouchView");
      WindowManager windowManager = (WindowManager)CMainApplication.getAppContext().getSystemService("window");
      if (instance == null) {
        DebugLog.logIfEnabled("touchview", "touch view not created, creating");
        instance = new TouchOverlayView(CMainApplication.getAppContext());

        Point windowSize = new Point();
        windowManager.getDefaultDisplay().getSize(windowSize);
        int windowWidth = windowSize.x;
        int windowHeight = windowSize.y;
        // Use portrait dimensions regardless of the current rotation
        if (windowWidth > windowHeight) {
          int temp = windowHeight;
          windowHeight = windowWidth;
          windowWidth = temp;
        }

        layoutParams.setTitle("SpeakerphoneExProTouchOverlay");
        // Example: a 1920x1080 display is swapped to 1080x1920, giving a window 1080 wide and 640
        // high.
        layoutParams.height = (windowHeight / 3);
        layoutParams.width = windowWidth;
        layoutParams.gravity = Gravity.TOP;
        DebugLog.logIfEnabled("touchview", "touch view created");
      }

      // Both states are set before addView; if addView throws, the exception is logged and
      // attached stays false.
      touchState = 2;
      visibleState = 2;
      windowManager.addView(instance, layoutParams);
      DebugLog.logIfEnabled("touchview", "touch view added");
      attached = true;
    }
  } catch (Exception ex) {
    DebugLog.logException("[90]", ex);
  }
}

public static void detach() {
  try {
    if (attached) {
      touchState = 0;
      visibleState = 0;
      WindowManager windowManager = (WindowManager)CMainApplication.getAppContext().getSystemService("window");
      // instance is kept after removal, so the next attach reuses it and its layout.
      windowManager.removeView(instance);
      attached = false;
    }
  } catch (Exception ex) {
    DebugLog.logException("[90]", ex);
  }
}

public static String getTouchStateName() {
  return touchState == 0 ? "[91]" : touchState == 2 ? "[107]" : "[108]";
}

public static Object getVisibleStateName() {
  return visibleState == 0 ? "[91]" : visibleState == 2 ? "[107]" : "[108]";
}

@Override
protected final void onLayout(boolean changed, int l, int t, int r, int b)
{
}

@Override
protected final void onDraw(Canvas canvas)
{
  super.onDraw(canvas);
  if (this.debugDraw) {
    if (this.rect == null) {
      // Built once from the first canvas size and inset by 2 pixels so the 2-pixel stroke stays
      // inside.
      this.rect = new RectF(2.0F, 2.0F, canvas.getWidth() - 2, canvas.getHeight() - 2);
    }
    if (touchState == 1)
      this.paint.setColor(Color.GREEN);
    else
      this.paint.setColor(this.color);
    canvas.drawRoundRect(this.rect, 5.0F, 5.0F, this.paint);
  }
}

@Override
public final boolean onTouchEvent(MotionEvent event)
{
  // Any other action, such as up, cancel or outside, counts as a release.
  boolean isDown = (event.getActionMasked() == MotionEvent.ACTION_DOWN) || (event.getActionMasked() == MotionEvent.ACTION_MOVE);
  if ((isDown) && (touchState != 1)) {
    touchState = 1;
    // A new touch within a second of a release drops the pending release, so a short lift is never
    // published.
    if (resetPending) {
      resetPending = false;
      CMainApplication.mainHandler.removeCallbacks(resetTask);
    }
    if (visibleState != touchState) {
      visibleState = touchState;
      SpeakerphoneController.onPhoneStateChanged();
    }
  } else if ((!isDown) && (touchState != 2)) {
    touchState = 2;
    // Report the release only after it has lasted a second
    if (!resetPending) {
      resetPending = true;
      CMainApplication.mainHandler.postDelayed(resetTask, 1000L);
    }
  }
  if (this.debugDraw)
    postInvalidate();
  // Returns false, so this view does not consume the event.
  return false;
}
}
