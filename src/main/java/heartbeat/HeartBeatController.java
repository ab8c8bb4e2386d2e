/*
 * Records app heartbeats (current time plus user agent) into HeartBeatStorage and turns the stored
 * heartbeats into an encoded header string. Both recording and draining run on the injected
 * background executor and lock on this, so a store and a drain never interleave. When the device
 * user is still locked, both skip storage and complete at once, with an empty header or a null
 * result. Storage is reached only through a Provider, and is created when a task first calls
 * get().
 */
package heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.annotations.concurrent.Background;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;

import com.google.firebase.inject.Provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.platforminfo.UserAgentPublisher;

public class HeartBeatController implements HeartBeatHeaderProvider, HeartBeatRecorder {
    private final Context context;
    private final Executor executor;
    private final Set<HeartBeatInfo> heartBeatInfos;
    private final Provider<HeartBeatStorage> storage;
    private final Provider<UserAgentPublisher> userAgentPublisher;

    private HeartBeatController(Context context, String persistenceKey, Set<HeartBeatInfo> heartBeatInfos, Provider<UserAgentPublisher> userAgentPublisher, Executor executor) {
        // Each get() builds a new HeartBeatStorage for this app's persistence key.
        this(new Provider() {
            @Override
            public final Object get() {
                return HeartBeatController.createStorage(context, persistenceKey);
            }
        }, heartBeatInfos, executor, userAgentPublisher, context);
    }

    public static Component<HeartBeatController> component() {
        final Qualified backgroundExecutor = Qualified.qualified(Background.class, Executor.class);
        // Registered under the class and both interfaces, so any of the three resolves to one
        // controller. Needs the Context, the FirebaseApp, every HeartBeatInfo, an optional
        // UserAgentPublisher and the executor qualified with @Background.
        return Component.builder(HeartBeatController.class, HeartBeatHeaderProvider.class, HeartBeatRecorder.class).add(Dependency.required(Context.class)).add(Dependency.required(FirebaseApp.class)).add(Dependency.setOf(HeartBeatInfo.class)).add(Dependency.optionalProvider(UserAgentPublisher.class)).add(Dependency.required(backgroundExecutor)).factory(componentContainer -> HeartBeatController.create(backgroundExecutor, componentContainer)).build();
    }

    private static HeartBeatController create(Qualified backgroundExecutor, ComponentContainer componentContainer) {
        // The FirebaseApp persistence key keeps the storage of separate app instances apart.
        return new HeartBeatController(componentContainer.get(Context.class), componentContainer.get(FirebaseApp.class).getPersistenceKey(), componentContainer.setOf(HeartBeatInfo.class), componentContainer.getProvider(UserAgentPublisher.class), (Executor) componentContainer.get(backgroundExecutor));
    }

    // Drains the stored heartbeats into a gzipped, base64-encoded JSON payload.
    private String buildPayload() throws IOException, JSONException {
        synchronized (this) {
            HeartBeatStorage heartBeatStorage = this.storage.get();
            List<HeartBeatRecord> records = heartBeatStorage.loadAll();
            // Stored records are deleted as soon as they are loaded, so each heartbeat goes into
            // one payload only.
            heartBeatStorage.deleteAll();
            JSONArray heartbeats = new JSONArray();
            for (int i = 0; i < records.size(); i++) {
                HeartBeatRecord heartBeatRecord = records.get(i);
                JSONObject entry = new JSONObject();
                entry.put("agent", heartBeatRecord.getAgent());
                entry.put("dates", new JSONArray(heartBeatRecord.getDates()));
                heartbeats.put(entry);
            }
            JSONObject payload = new JSONObject();
            payload.put("heartbeats", heartbeats);
            // The payload has the shape {"heartbeats":[{"agent":…,"dates":[…]}],"version":"2"}.
            payload.put("version", "2");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // JSON bytes are gzipped, then base64-encoded in URL-safe form with no padding or line
            // breaks. The gzip stream closes first and writes its trailer, then the base64 stream
            // flushes its last characters. Only after both have closed is the buffer read.
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)) {
                try (OutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
                    gzipOutputStream.write(payload.toString().getBytes("UTF-8"));
                }
            }
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    private static HeartBeatStorage createStorage(Context context, String persistenceKey) {
        return new HeartBeatStorage(context, persistenceKey);
    }

    private Void recordHeartBeat() {
        synchronized (this) {
            this.storage.get().store(System.currentTimeMillis(), this.userAgentPublisher.get().getUserAgent());
        }
        return null;
    }

    @Override
    public Task<String> getHeartBeatsHeader() {
        // Returns an empty string without touching storage until the user is unlocked.
        return !UserManagerCompat.isUserUnlocked(this.context) ? Tasks.forResult("") : Tasks.call(this.executor, () -> buildPayload());
    }

    public Task<Void> registerHeartBeat() {
        // With no HeartBeatInfo registered, nothing is recorded.
        if (this.heartBeatInfos.size() <= 0) {
            return Tasks.forResult(null);
        }
        return !UserManagerCompat.isUserUnlocked(this.context) ? Tasks.forResult(null) : Tasks.call(this.executor, () -> recordHeartBeat());
    }

    /**
     * Takes the storage provider directly. The private constructor above routes through this one.
     */
    HeartBeatController(Provider<HeartBeatStorage> storage, Set<HeartBeatInfo> heartBeatInfos, Executor executor, Provider<UserAgentPublisher> userAgentPublisher, Context context) {
        this.storage = storage;
        this.heartBeatInfos = heartBeatInfos;
        this.executor = executor;
        this.userAgentPublisher = userAgentPublisher;
        this.context = context;
    }
}
