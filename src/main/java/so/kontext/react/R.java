package so.kontext.react;

public final class R {
  private R() { }
}
