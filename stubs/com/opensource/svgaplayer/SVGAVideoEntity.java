/* Stand-in for the SVGA player (a renderer), with the members SVGAModuleManager calls. */
package com.opensource.svgaplayer;

/** A decoded movie; only its timing is kept: frames per second and the number of frames. */
public class SVGAVideoEntity {
  private final int fps;
  private final int frames;

  SVGAVideoEntity(int fps, int frames) {
    this.fps = fps;
    this.frames = frames;
  }

  int getFps() {
    return fps;
  }

  int getFrames() {
    return frames;
  }
}
