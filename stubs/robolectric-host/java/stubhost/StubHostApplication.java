// Host stand-in: the app's Application as Robolectric starts it here. It starts the stand-in API server once per
// JVM, stores its address as the API host setting (what DevToolActivity writes), points the JVM's HTTP proxy at it
// for the other hosts the code names, and then runs the app's own start-up. Robolectric makes a new Application
// for each test in one JVM; the app's singletons are emptied first, as a new process would have them.
package stubhost;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.configs.ProfileConstant;

import java.lang.reflect.Field;

import stubserver.ApiServer;

public class StubHostApplication extends LazyWeekendApplication {
    private static ApiServer server;

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(Integer.getInteger("stub.port", 0));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    private static final String[][] SINGLETONS = {
            {"com.fentatia.weekend.configs.ProfileConstant", "instance"},
            {"com.fentatia.weekend.util.StoreClass", "instance"},
            {"com.fentatia.weekend.listeners.LocationProxy", "instance"},
            {"com.fentatia.weekend.listeners.CallBackListener", "instance"},
            {"com.fentatia.weekend.listeners.PayCallBackListener", "instance"},
            {"com.fentatia.weekend.listeners.GuideStartListener", "instance"},
            {"com.fentatia.weekend.configs.MBRestClient", "client"},
            {"com.fentatia.weekend.LazyWeekendApplication", "api"}};

    @Override
    public void onCreate() {
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        ProfileConstant.getInstance(this).setHost("http://127.0.0.1:" + server().port());
        super.onCreate();
    }
}
