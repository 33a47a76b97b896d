/*
 * Top-level message combining a Window, an ordered list of Batch items, a Container and a token,
 * exposed under d_2 tags 1 to 4. PayloadBuilder collects batches one at a time, and encode passes
 * the whole object to m_2.a to produce bytes.
 */
package wire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import o2.m_2;
import y5.d_2;

public final class Payload {
  private static final Payload DEFAULT = new PayloadBuilder().build();

  private final Window window;

  private final List<Batch> items;

  private final Container container;

  private final String token;

  Payload(Window window, List<Batch> items, Container container, String token) {
    this.window = window;
    this.items = items;
    this.container = container;
    this.token = token;
  }

  public static PayloadBuilder builder() {
    return new PayloadBuilder();
  }

  public byte[] encode() {
    return m_2.a(this);
  }

  @d_2(tag = 4)
  public String getToken() {
    return token;
  }

  @d_2(tag = 3)
  public Container getContainer() {
    return container;
  }

  @d_2(tag = 2)
  public List<Batch> getItems() {
    return items;
  }

  @d_2(tag = 1)
  public Window getWindow() {
    return window;
  }

  public static final class PayloadBuilder {
    /**
     * Unset fields build as a null window, an empty batch list, a null container and an empty
     * token.
     */
    private Window window = null;

    private List<Batch> items = new ArrayList<>();

    private Container container = null;

    private String token = "";

    PayloadBuilder() {
    }

    /**
     * Appends to the builder's own list in call order, keeping duplicates.
     */
    public PayloadBuilder addItem(Batch item) {
      this.items.add(item);
      return this;
    }

    public Payload build() {
      // The list is wrapped as a view rather than copied, so items added through the same builder
      // after build also appear in the earlier Payload.
      return new Payload(window, Collections.unmodifiableList(items), container, token);
    }

    public PayloadBuilder setToken(String token) {
      this.token = token;
      return this;
    }

    public PayloadBuilder setContainer(Container container) {
      this.container = container;
      return this;
    }

    public PayloadBuilder setWindow(Window window) {
      this.window = window;
      return this;
    }
  }
}
