// Stand-in for Play Games' service client (play-services-games-v2 is not served): there is no
// games service to bind, so it never connects and reports SERVICE_MISSING when asked to.
package client;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

import games.api.GamesOptions;

public final class GamesApiClient implements Api.Client {
    private final Context context;
    private final GamesOptions options;
    private AppLifecycleMonitor lifecycleMonitor;

    /**
     * This stub ignores the looper, client settings, connection callbacks, failure listener and
     * environment, and it never reports to the callbacks or listener. The library's service client
     * keeps these arguments and uses them to report connection success or failure.
     */
    public GamesApiClient(Context context, Looper looper, ClientSettings clientSettings, GamesOptions options,
                          GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                          GoogleApiClient.OnConnectionFailedListener connectionFailedListener,
                          ClientEnvironment environment) {
        this.context = context;
        this.options = options;
    }

    public void setLifecycleMonitor(AppLifecycleMonitor lifecycleMonitor) {
        this.lifecycleMonitor = lifecycleMonitor;
    }

    @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
    }
    @Override public int getMinApkVersion() { return 0; }
    @Override public Intent getSignInIntent() { return null; }
    @Override public IBinder getServiceBrokerBinder() { return null; }
    @Override public String getEndpointPackageName() { return context.getPackageName(); }
    @Override public String getLastDisconnectMessage() { return null; }
    @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
    @Override public void disconnect() {}
    @Override public void disconnect(String reason) {}
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {}
    @Override public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {}
    @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
    @Override public boolean isConnected() { return false; }
    @Override public boolean isConnecting() { return false; }
    @Override public boolean providesSignIn() { return false; }
    @Override public boolean requiresAccount() { return false; }
    @Override public boolean requiresGooglePlayServices() { return true; }
    @Override public boolean requiresSignIn() { return true; }
    @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
    @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
}
