package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import billing.verify.PurchaseOrder;

/**
 * The purchases sent for verification, kept in SQLite until the verification server gives its result (code 200),
 * so that PurchaseVerifier2 can send the ones still unverified again.
 */
public class OrderStore extends SQLiteOpenHelper {
    private static final String TABLE = "purchase_order";
    private static OrderStore instance;

    private OrderStore(Context context) {
        super(context, "purchase_order.db", null, 1);
    }

    public static synchronized OrderStore getInstance(Context context) {
        if (instance == null) {
            instance = new OrderStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (orderid TEXT PRIMARY KEY, purchase TEXT, creattime INTEGER,"
                + " verify_state INTEGER, purchase_state INTEGER, update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean contains(String key) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + TABLE + " WHERE orderid = ?", new String[]{key})) {
            return cursor.moveToFirst();
        }
    }

    public synchronized boolean insert(String key, String purchaseJson, PurchaseOrder order) {
        ContentValues values = states(order);
        values.put("orderid", key);
        values.put("purchase", purchaseJson);
        values.put("creattime", System.currentTimeMillis());
        return getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    public synchronized boolean update(String key, PurchaseOrder order) {
        return getWritableDatabase().update(TABLE, states(order), "orderid = ?", new String[]{key}) > 0;
    }

    /** The oldest order without a result (__orderid, __purchase, __creattime), or null when there is none. */
    public synchronized JSONObject queryUnverifiedOrder() throws JSONException {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT orderid, purchase, creattime FROM " + TABLE
                + " WHERE verify_state != ? ORDER BY creattime LIMIT 1", new String[]{"200"})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONObject order = new JSONObject();
            order.put("__orderid", cursor.getString(0));
            order.put("__purchase", cursor.getString(1));
            order.put("__creattime", cursor.getLong(2));
            return order;
        }
    }

    private static ContentValues states(PurchaseOrder order) {
        ContentValues values = new ContentValues();
        values.put("verify_state", order.verifyState);
        values.put("purchase_state", order.purchaseState);
        values.put("update_time", order.updateTime);
        return values;
    }
}
