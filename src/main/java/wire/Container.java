/*
 * Immutable wrapper around one Span, exposed under d_2 tag 1.
 */
package wire;

import y5.d_2;

/**
 * *******容器信息*********
 */
public final class Container {
  private static final Container DEFAULT = new ContainerBuilder().build();

  private final Span span;

  Container(Span span) {
    this.span = span;
  }

  public static ContainerBuilder builder() {
    return new ContainerBuilder();
  }

  @d_2(tag = 1)
  public Span getSpan() {
    return span;
  }

  public static final class ContainerBuilder {
    /**
     * The span defaults to null, so a Container built without setSpan returns null from getSpan.
     */
    private Span span = null;

    ContainerBuilder() {
    }

    public Container build() {
      return new Container(span);
    }

    public ContainerBuilder setSpan(Span span) {
      this.span = span;
      return this;
    }
  }
}
