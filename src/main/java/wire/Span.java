/*
 * Immutable pair of long start and end values under d_2 tags 1 and 2. The builder defaults both to
 * 0 and does not check that end is at least start.
 */
package wire;

import y5.d_2;

public final class Span {
  private static final Span DEFAULT = new SpanBuilder().build();

  private final long start;

  private final long end;

  Span(long start, long end) {
    this.start = start;
    this.end = end;
  }

  public static SpanBuilder builder() {
    return new SpanBuilder();
  }

  @d_2(tag = 1)
  public long getStart() {
    return start;
  }

  @d_2(tag = 2)
  public long getEnd() {
    return end;
  }

  public static final class SpanBuilder {
    private long start = 0L;

    private long end = 0L;

    SpanBuilder() {
    }

    public Span build() {
      return new Span(start, end);
    }

    public SpanBuilder setStart(long start) {
      this.start = start;
      return this;
    }

    public SpanBuilder setEnd(long end) {
      this.end = end;
      return this;
    }
  }
}
