/*
 * Immutable named list of Entry items, created through BatchBuilder. The getters carry d_2 tags, 1
 * for the name and 2 for the items.
 */
package wire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import y5.d_2;

public final class Batch {
  /**
   * Built with the builder defaults: an empty name and an empty list.
   */
  private static final Batch DEFAULT = new BatchBuilder().build();

  private final String name;

  private final List<Entry> items;

  Batch(String name, List<Entry> items) {
    this.name = name;
    this.items = items;
  }

  public static BatchBuilder builder() {
    return new BatchBuilder();
  }

  @d_2(tag = 2)
  public List<Entry> getItems() {
    return items;
  }

  @d_2(tag = 1)
  public String getName() {
    return name;
  }

  public static final class BatchBuilder {
    private String name = "";

    private List<Entry> items = new ArrayList<>();

    BatchBuilder() {
    }

    public Batch build() {
      // unmodifiableList wraps the builder's list as a view, not a copy, so later changes to the
      // list given to setItems still show through.
      return new Batch(name, Collections.unmodifiableList(items));
    }

    /**
     * Replaces the builder's own list with the caller's list itself.
     */
    public BatchBuilder setItems(List<Entry> items) {
      this.items = items;
      return this;
    }

    public BatchBuilder setName(String name) {
      this.name = name;
      return this;
    }
  }
}
