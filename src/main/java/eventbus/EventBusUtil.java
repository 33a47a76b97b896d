package eventbus;

import android.content.Context;

/** The app's event bus, started once by the application with its context. */
public class EventBusUtil {
    private static EventBusUtil instance;

    private Context context;

    public static synchronized EventBusUtil getInstance() {
        if (instance == null) {
            instance = new EventBusUtil();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
