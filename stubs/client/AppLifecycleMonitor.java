// Stand-in for Play Games' app lifecycle monitor (play-services-games-v2 is not served).
package client;

import android.app.Application;

public final class AppLifecycleMonitor {
    private final Application application;

    private AppLifecycleMonitor(Application application) {
        this.application = application;
    }

    public static AppLifecycleMonitor create(Application application) {
        return new AppLifecycleMonitor(application);
    }
}
