/* Stand-in for the SVGA player (a renderer), with the members SVGAModuleManager calls. */
package com.opensource.svgaplayer;

import android.content.Context;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Decodes an SVGA 2 movie: a zlib-deflated protobuf MovieEntity whose field 2 is its MovieParams,
 * in which fps is field 3 and frames field 4. Nothing else of the movie is read. The completion is
 * called on the calling thread before decodeFromInputStream returns.
 */
public class SVGAParser {
  public interface ParseCompletion {
    void onComplete(SVGAVideoEntity videoItem);

    void onError();
  }

  public SVGAParser(Context context) {}

  /**
   * Reports onComplete with the movie, or onError when the data is not a zlib stream, not a
   * protobuf message, or holds no params with fps and frames above zero. Nothing is cached here,
   * so cacheKey is unused.
   */
  public void decodeFromInputStream(
      InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
    SVGAVideoEntity entity = null;
    Inflater inflater = new Inflater();
    try {
      byte[] data = new InflaterInputStream(inputStream, inflater).readAllBytes();
      entity = readMovie(new ProtoReader(data, 0, data.length));
    } catch (IOException e) {
      // unreadable data: reported as onError below
    } finally {
      inflater.end();
      if (closeInputStream) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
          // the movie is read already
        }
      }
    }
    if (entity != null) callback.onComplete(entity);
    else callback.onError();
  }

  private static SVGAVideoEntity readMovie(ProtoReader movie) throws IOException {
    SVGAVideoEntity entity = null;
    while (movie.hasMore()) {
      int tag = (int) movie.varint();
      if (tag == (2 << 3 | 2)) entity = readParams(movie.message());
      else movie.skip(tag & 7);
    }
    return entity;
  }

  private static SVGAVideoEntity readParams(ProtoReader params) throws IOException {
    int fps = 0;
    int frames = 0;
    while (params.hasMore()) {
      int tag = (int) params.varint();
      if (tag == 3 << 3) fps = (int) params.varint();
      else if (tag == 4 << 3) frames = (int) params.varint();
      else params.skip(tag & 7);
    }
    return fps > 0 && frames > 0 ? new SVGAVideoEntity(fps, frames) : null;
  }

  /** Reads protobuf fields from data[pos, end): varints, fixed 32/64-bit values and nested bytes. */
  private static final class ProtoReader {
    private final byte[] data;
    private final int end;
    private int pos;

    ProtoReader(byte[] data, int pos, int end) {
      this.data = data;
      this.pos = pos;
      this.end = end;
    }

    boolean hasMore() {
      return pos < end;
    }

    long varint() throws IOException {
      long value = 0;
      for (int shift = 0; shift < 64; shift += 7) {
        if (pos >= end) throw new IOException("Truncated varint");
        byte b = data[pos++];
        value |= (long) (b & 0x7f) << shift;
        if (b >= 0) return value;
      }
      throw new IOException("Malformed varint");
    }

    /** The length-delimited field at pos, as a reader of its own. */
    ProtoReader message() throws IOException {
      long length = varint();
      if (length < 0 || length > end - pos) throw new IOException("Truncated message");
      ProtoReader inner = new ProtoReader(data, pos, pos + (int) length);
      pos += (int) length;
      return inner;
    }

    void skip(int wireType) throws IOException {
      switch (wireType) {
        case 0: varint(); break;
        case 1: advance(8); break;
        case 2: message(); break;
        case 5: advance(4); break;
        default: throw new IOException("Unsupported wire type " + wireType);
      }
    }

    private void advance(int count) throws IOException {
      if (count > end - pos) throw new IOException("Truncated field");
      pos += count;
    }
  }
}
