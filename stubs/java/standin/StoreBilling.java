package standin;

/** Stand-in for store billing: every purchase answers unpaid. */
public class StoreBilling {
    public static StoreBilling instance = new StoreBilling();

    public boolean purchase(String method, String goodsId, double amount) {
        return false;
    }
}
