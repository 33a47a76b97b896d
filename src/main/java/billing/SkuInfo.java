package billing;

/** A product as the store lists it for the game. */
public class SkuInfo {
    public final String productId;
    public final String price;
    public final long priceAmountMicros;
    public final String priceCurrencyCode;

    public SkuInfo(String productId, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    public String toString() {
        return productId + " " + price;
    }
}
