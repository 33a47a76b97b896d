/*
 * Immutable pair of long start and end values under d_2 tags 1 and 2, built through WindowBuilder.
 * Unset values default to 0, and no ordering between start and end is enforced.
 */
package wire;

import y5.d_2;

/**
 * *******窗口时间 start end*********
 */
public final class Window {
  private static final Window DEFAULT = new WindowBuilder().build();

  private final long start;

  private final long end;

  Window(long start, long end) {
    this.start = start;
    this.end = end;
  }

  public static WindowBuilder builder() {
    return new WindowBuilder();
  }

  @d_2(tag = 2)
  public long getEnd() {
    return end;
  }

  @d_2(tag = 1)
  public long getStart() {
    return start;
  }

  public static final class WindowBuilder {
    private long start = 0L;

    private long end = 0L;

    WindowBuilder() {
    }

    public Window build() {
      return new Window(start, end);
    }

    public WindowBuilder setEnd(long end) {
      this.end = end;
      return this;
    }

    public WindowBuilder setStart(long start) {
      this.start = start;
      return this;
    }
  }
}
