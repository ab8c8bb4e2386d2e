/*
 * Builds the games API client from the options object it receives. A null options object is
 * replaced with the defaults of a fresh GamesOptionsBuilder. A GamesApiClient is then created with
 * the connection callbacks and ClientEnvironment.get(), and an AppLifecycleMonitor is attached
 * only when the options' tracking settings are enabled. Subclasses such as GamesScopeFactory and
 * GamesSignInScopeFactory add the implied scopes.
 */
package games.api;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import client.AppLifecycleMonitor;
import client.ClientEnvironment;
import client.GamesApiClient;

class GamesClientBuilder extends Api.AbstractClientBuilder {
    GamesClientBuilder() {}

    @Override 
    public final Api.Client buildClient(
        Context context, 
        Looper looper, 
        ClientSettings clientSettings, 
        Object options, 
        GoogleApiClient.ConnectionCallbacks connectionCallbacks, 
        GoogleApiClient.OnConnectionFailedListener connectionFailedListener) 
    { 
        // A null options object passes this cast; an object of any other type throws
        // ClassCastException here.
        GamesOptions gamesOptions = (GamesOptions) options;
        if (gamesOptions == null) { 
            gamesOptions = new GamesOptionsBuilder().build(); 
        } 
        GamesApiClient gamesClient = new GamesApiClient(context, looper, clientSettings, gamesOptions, connectionCallbacks, connectionFailedListener, ClientEnvironment.get()); 
        // The cast to Application holds only when the context's application context is the
        // Application itself.
        if (gamesOptions.trackingSettings.isEnabled()) {
            gamesClient.setLifecycleMonitor(AppLifecycleMonitor.create((Application) context.getApplicationContext())); 
        } 
        return gamesClient; 
    } 
    @Override 
    public final int getPriority() {
        return API_PRIORITY_GAMES; 
    }
}
