package billing;

/** A product as the store lists it for the game. */
public class SkuInfo {
    public final String productId;
    public final String price;

    public SkuInfo(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }

    @Override
    public String toString() {
        return productId + " " + price;
    }
}
