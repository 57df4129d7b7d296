/* Stand-in for the SVGA player (a renderer), with the members SVGAModuleManager calls. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays a movie's frames on the main looper, one every 1000 / fps ms, without drawing them: each
 * frame is reported as onStep(frame, (frame + 1) / frames), the end of a loop as onRepeat, or as
 * onFinished after the last of `loops` loops (0 repeats until stopped). Leaving the window stops
 * playback, which the callback hears as onPause.
 */
public class SVGAImageView extends ImageView {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable step = this::step;
  private int loops;
  private SVGACallback callback;
  private SVGAVideoEntity videoItem;
  private int frame;
  private int loopsPlayed;
  private boolean playing;

  public SVGAImageView(Context context) {
    super(context);
  }

  public int getLoops() {
    return loops;
  }

  public void setLoops(int loops) {
    this.loops = loops;
  }

  public SVGACallback getCallback() {
    return callback;
  }

  public void setCallback(SVGACallback callback) {
    this.callback = callback;
  }

  public SVGAVideoEntity getVideoItem() {
    return videoItem;
  }

  public void setVideoItem(SVGAVideoEntity videoItem) {
    this.videoItem = videoItem;
  }

  /** Plays videoItem from its first frame, replacing any playback under way. */
  public void startAnimation() {
    handler.removeCallbacks(step);
    if (videoItem == null) return;
    frame = 0;
    loopsPlayed = 0;
    playing = true;
    handler.post(step);
  }

  private void step() {
    if (frame >= videoItem.getFrames()) {
      loopsPlayed++;
      if (loops > 0 && loopsPlayed >= loops) {
        playing = false;
        if (callback != null) callback.onFinished();
        return;
      }
      frame = 0;
      if (callback != null) callback.onRepeat();
    }
    if (callback != null) callback.onStep(frame, (frame + 1) / (double) videoItem.getFrames());
    frame++;
    handler.postDelayed(step, 1000L / videoItem.getFps());
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (!playing) return;
    handler.removeCallbacks(step);
    playing = false;
    if (callback != null) callback.onPause();
  }
}
