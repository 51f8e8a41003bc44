// Host stand-in: the app's Application as Robolectric starts it here. It starts the stand-in API server once per
// JVM, stores its address as the API host setting (what DevToolActivity writes), points the JVM's HTTP proxy at it
// for the other hosts the code names, and then runs the app's own start-up.
package stubhost;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.configs.ProfileConstant;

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

    @Override
    public void onCreate() {
        ProfileConstant.getInstance(this).setHost("http://127.0.0.1:" + server().port());
        super.onCreate();
    }
}
