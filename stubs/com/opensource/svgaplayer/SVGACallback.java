/* Stand-in for the SVGA player (a renderer), with the members SVGAModuleManager calls. */
package com.opensource.svgaplayer;

/** What an SVGAImageView reports while it plays, on the main looper. */
public interface SVGACallback {
  void onPause();

  void onFinished();

  void onRepeat();

  void onStep(int frame, double percentage);
}
