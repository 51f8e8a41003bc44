// Host stand-in: the app's Application as Robolectric starts it here. It starts the stand-in API server once per
// JVM, stores its address as the API host setting (what DevToolActivity writes), points the JVM's HTTP proxy at it
// for the other hosts the code names, and then runs the app's own start-up. Robolectric makes a new Application
// for each test in one JVM; the app's singletons and the RongCloud stand-in's client state are emptied first (a
// collection is cleared, any other field set to null), as a new process would have them. The device
// is a phone on Wi-Fi whose user once allowed installs from this app.
package stubhost;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.configs.ProfileConstant;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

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
            {"com.fentatia.weekend.LazyWeekendApplication", "api"},
            {"io.rong.imkit.RongIM", "instance"},
            {"io.rong.imkit.RongIM", "userInfoProvider"},
            {"io.rong.imkit.RongIM", "templates"},
            {"io.rong.imkit.RongIM", "extendProviders"},
            {"io.rong.imlib.RongIMClient", "receiveMessageListener"},
            {"io.rong.imlib.RongIMClient", "receivePushMessageListener"},
            {"io.rong.imlib.RongIMClient", "observers"}};

    @Override
    public void onCreate() {
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) ((Collection<?>) value).clear();
                else if (value instanceof Map) ((Map<?, ?>) value).clear();
                else field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(getPackageManager()).setCanRequestPackageInstalls(true);
        ProfileConstant.getInstance(this).setHost("http://127.0.0.1:" + server().port());
        super.onCreate();
    }
}
