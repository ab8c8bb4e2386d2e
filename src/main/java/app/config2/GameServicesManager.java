/*
 * Coordinates sign-in to a Google account or Play Games, exchanges the result for a Firebase Auth
 * credential, and connects the optional achievement and leaderboard managers. One shared instance
 * is reached through getInstance, and init must run first with an activity that implements
 * GameServicesListener, since every later step uses its activity, context, listener and clients.
 * Interactive sign-in (startSignIn, then onActivityResult or the Play Games task) and silent
 * sign-in (silentSignIn) both converge on applySignIn, which connects the enabled features and
 * then follows either the Google ID-token path or the Play Games server-auth path into
 * firebaseSignIn. That final callback sets currentSignInMethod, which isSignedIn reads, and
 * notifies the listener; failure paths report through onSignInFailed with whether the attempt was
 * silent.
 */
package app.config2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veldenix.shared.sam.CallbackResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import games.api.BooleanFlag;
import games.api.SignInClient;
import games.api.GamesClientFactory;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PlayGamesAuthProvider;

import java.util.EnumSet;

import logging.AppLogger;
import status.PlayServicesStatus;

public class GameServicesManager {

    /**
     * Play Games sign-in client, created by startSignIn or checkPlayGamesAuth and later used by
     * signInPlayGames, so one of those must run before the Play Games Firebase step.
     */
    SignInClient gamesClient;
    GoogleSignInClient googleSignInClient;
    private FirebaseAuth firebaseAuth;
    /**
     * Last Google account seen; refreshed by isSignedIn in Google mode, by the sign-in callbacks
     * and by refreshSignIn.
     */
    GoogleSignInAccount googleAccount;

    private String playerName;
    public GameServicesListener listener;
    /**
     * Chooses the flow that startSignIn, silentSignIn, applySignIn, refreshSignIn and isSignedIn
     * follow; init overwrites this default.
     */
    private SignInMethod defaultSignInMethod = SignInMethod.PLAY_GAMES_ACC;
    /**
     * Non-null only after a successful Firebase sign-in or a confirmed Play Games authentication;
     * null means isSignedIn reports false in both modes.
     */
    private SignInMethod currentSignInMethod;
    private Activity activity;
    private Context appContext;
    private EnumSet<Feature> features;


    /**
     * Passed to the Play services error dialog created in checkPlayServices.
     */
    public final int REQUEST_RESOLVE_ERROR = 5001;
    /**
     * The only request code onActivityResult acts on; results with other codes are ignored there.
     */
    public final int RC_SIGN_IN = 9001;
    public final int REQUEST_ACHIEVEMENTS = 9003;


    /**
     * Used by LeaderboardManager when it launches the leaderboard screen.
     */
    public final int RC_LEADERBOARD = 9004;
    public LeaderboardManager leaderboardManager;
    private String accountId;
    private Player currentPlayer;
    private String displayName;

    private boolean signedIn;
    /**
     * Records the outcome of the latest Play Games authentication check or interactive sign-in.
     */
    private boolean authenticated;

    private final String serviceName = "gameServices";

    /**
     * No-op callback for the Play Games Firebase sign-in, whose success and failure handling
     * already happens inside firebaseSignIn.
     */
    private static void ignore(Boolean success) {
    }

    private Runnable signedInCallback;

    /**
     * The runnable is run after each successful Firebase sign-in, right after listener.onSignedIn.
     */
    public void setSignedInCallback(Runnable signedInCallback) {
        this.signedInCallback = signedInCallback;
    }

    public void runSignedInCallback() {
        if (signedInCallback != null) {
            signedInCallback.run();
        }
    }

    public enum Feature {
        ACHIEVEMENTS, LEADERBOARD;

        @Override
        public String toString() {
            // Capitalises only the first letter, so ACHIEVEMENTS prints as "Achievements" and
            // LEADERBOARD as "Leaderboard".
            return name().charAt(0) + name().substring(1).toLowerCase();
        }
    }

    public enum SignInMethod {
        GOOGLE_ACC, PLAY_GAMES_ACC
    }

    public AchievementManager achievementManager;

    public static GameServicesManager getInstance() {
        // Returns the instance created when the class loads; objects built with the public
        // constructor are separate and not returned here.
        return INSTANCE;
    }

    public interface GameServicesListener {

        void showDialog(Dialog dialog);

        void onRequestSignIn();

        void onError(Exception e, String message);

        void onSignedIn();

        void onSignedOut();

        /**
         * silent is true when the attempt started without user interaction, so the listener can
         * choose not to show an error.
         */
        void onSignInFailed(boolean silent);
    }

    private static GameServicesManager INSTANCE = new GameServicesManager();

    public GameServicesManager() {
    }

    /**
     * Managers are disconnected before references are dropped, but the manager fields themselves
     * are kept; init must run again before any sign-in call.
     */
    public void reset() {
        releaseManagers();
        gamesClient = null;
        googleSignInClient = null;
        firebaseAuth = null;
        listener = null;
        activity = null;
        appContext = null;
        authenticated = false;
        signedIn = false;
        currentSignInMethod = null;
        googleAccount = null;
    }

    public void init(Activity activity, SignInMethod method, EnumSet<Feature> features) {
        // The check runs before any field is set, so a rejected activity leaves the instance
        // unchanged.
        if (!(activity instanceof GameServicesListener)) {
            throw new ClassCastException(
                    activity.getLocalClassName() + " must implement GameServicesListener!");
        }
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.listener = (GameServicesListener) activity;
        this.defaultSignInMethod = method;
        try {
            // The request asks for an ID token for the web client id, which signInGoogle needs to
            // build the Firebase credential.
            googleSignInClient = GoogleSignIn.getClient(
                    activity,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(activity.getString(ResourceIds.webClientIdRes))
                            .build()
            );

        } catch (NullPointerException e) {
            // A NullPointerException leaves googleSignInClient null, and then the Google paths in
            // startSignIn and silentSignIn return early and signOut does nothing.
            AppLogger.logException(e);
        }

        this.features = features;

        firebaseAuth = FirebaseAuth.getInstance();

        // Managers exist only for requested features; with a null set neither is created and
        // applyFeatures returns at once.
        if (this.features != null) {
            if (this.features.contains(Feature.LEADERBOARD)) {
                leaderboardManager = new LeaderboardManager(activity);
            }

            if (this.features.contains(Feature.ACHIEVEMENTS)) {
                achievementManager = new AchievementManager(activity);
            }
        }
    }

    /**
     * Maps the Play services availability code to a PlayServicesStatus; for example
     * SERVICE_UPDATING becomes SERVICE_VERSION_UPDATE_REQUIRED, TIMEOUT becomes NETWORK_ERROR, and
     * codes not listed become UNKNOWN.
     */
    public PlayServicesStatus checkPlayServices(boolean showErrorDialog) {

        GoogleApiAvailability playServicesAvailability = GoogleApiAvailability.getInstance();
        int resCode = playServicesAvailability.isGooglePlayServicesAvailable(appContext);
        // The error dialog is built only on failure when asked for, and the listener decides how
        // to show it.
        if (resCode != ConnectionResult.SUCCESS && showErrorDialog) {
            Dialog dialog = playServicesAvailability.getErrorDialog(activity,
                    resCode, REQUEST_RESOLVE_ERROR);
            listener.showDialog(dialog);
        }

        AppLogger.debug("isGooglePlayServicesAvailable resCode = " + resCode);

        switch (resCode) {
            case ConnectionResult.SUCCESS:
                return PlayServicesStatus.SUCCEED;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_UPDATING:
                return PlayServicesStatus.SERVICE_VERSION_UPDATE_REQUIRED;
            case ConnectionResult.SERVICE_MISSING:
                return PlayServicesStatus.SERVICE_MISSING;
            case ConnectionResult.SERVICE_DISABLED:
                return PlayServicesStatus.SERVICE_DISABLED;
            case ConnectionResult.SERVICE_INVALID:
                return PlayServicesStatus.SERVICE_INVALID;
            case ConnectionResult.NETWORK_ERROR:
            case ConnectionResult.CANCELED:
            case ConnectionResult.TIMEOUT:
            case ConnectionResult.INTERRUPTED:
                return PlayServicesStatus.NETWORK_ERROR;
            default:
                return PlayServicesStatus.UNKNOWN;
        }
    }

    public boolean areClientsReady() {
        // Both managers must exist and hold clients, so with only one feature enabled this returns
        // false.
        return achievementManager != null && achievementManager.isConnected() &&
                leaderboardManager != null && leaderboardManager.isConnected();
    }

    /**
     * Check if signed in
     */
    public boolean isSignedIn() {
        AppLogger.debug("currSignedInMethodSucceed=" + currentSignInMethod);
        // A null method short-circuits both modes before any account lookup.
        if (currentSignInMethod == null) {
            return false;
        }

        // Google mode also needs an unexpired last Google account and a current Firebase user;
        // Play Games mode needs only that the recorded method is PLAY_GAMES_ACC.
        switch (defaultSignInMethod) {
            case GOOGLE_ACC:
                googleAccount = GoogleSignIn.getLastSignedInAccount(appContext);
                return googleAccount != null && !googleAccount.isExpired() && firebaseAuth.getCurrentUser() != null;
            case PLAY_GAMES_ACC:
                return currentSignInMethod == SignInMethod.PLAY_GAMES_ACC;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {

        // responseCode == 0 if the account selection was cancelled
        if (responseCode == Activity.RESULT_CANCELED) {
            // A cancelled account chooser for the sign-in request asks the listener to request
            // sign-in again; cancelled results for other codes are dropped.
            if (requestCode == RC_SIGN_IN) {
                listener.onRequestSignIn();
            }
            return;
        }

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            AppLogger.debug("task = " + task);

            // A successful account continues as a non-silent sign-in; any other outcome releases
            // the managers and reports a non-silent failure.
            if (task != null && task.isSuccessful()) {
                AppLogger.debug("isSuccessful = true");
                googleAccount = task.getResult();
                applySignIn(googleAccount, false);
            } else {
                AppLogger.debug("task exception = " + task.getException());
                releaseManagers();
                listener.onSignInFailed(false);
            }
        }
    }

    /**
     * Starts the interactive sign-in flow.
     */
    public void startSignIn() {
        AppLogger.debug("defSignInMethod: " + defaultSignInMethod);
        // Google mode delivers its result to onActivityResult under RC_SIGN_IN, so the activity
        // has to forward its results; Play Games mode creates a sign-in client and handles the
        // task in onPlayGamesSignIn.
        switch (defaultSignInMethod) {
            case GOOGLE_ACC:
                if (googleSignInClient == null) {
                    return;
                }
                activity.startActivityForResult(
                        googleSignInClient.getSignInIntent(),
                        RC_SIGN_IN);
                break;

            case PLAY_GAMES_ACC:
                gamesClient = GamesClientFactory.getSignInClient(activity);
                gamesClient.signIn().addOnCompleteListener(task -> onPlayGamesSignIn(task));
                break;
        }
    }

    // Call when you want to check signed in
    public void silentSignIn() {
        AppLogger.debug("googleSignInClient=" + googleSignInClient);
        // Silent sign-in stops quietly, with no dialog and no listener call, when Play services
        // are not available.
        if (checkPlayServices(false) != PlayServicesStatus.SUCCEED) {
            return;
        }
        switch (defaultSignInMethod) {
            case GOOGLE_ACC:
                if (googleSignInClient == null) {
                    return;
                }
                // The listener is bound to the activity, so its callback is tied to that
                // activity's lifecycle.
                googleSignInClient.silentSignIn().addOnCompleteListener(activity,
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    AppLogger.debug("onComplete success");
                                    // The signed in account is stored in the task's result.
                                    googleAccount = task.getResult();
                                    applySignIn(googleAccount, true);
                                } else {
                                    AppLogger.error("onComplete failed exception = " + task.getException());
                                    releaseManagers();
                                    listener.onSignInFailed(true);
                                }
                            }
                        });
                break;

            case PLAY_GAMES_ACC:
                // Play Games mode only checks existing authentication; onPlayGamesAutoSignIn then
                // continues or reports a silent failure.
                checkPlayGamesAuth(success -> onPlayGamesAutoSignIn(success));
                break;
        }
    }

    /**
     * Test if already authenticated
     */
    private void checkPlayGamesAuth(CallbackResult<Boolean> callback) {
        AppLogger.debug("launchPlayGamesAutomaticSignIn");
        try {
            gamesClient = GamesClientFactory.getSignInClient(activity);
            gamesClient.isAuthenticated()
                    .addOnCompleteListener(task -> onPlayGamesAuthenticated(callback, task));
        } catch (Exception e) {
            AppLogger.logException(e);
            callback.onResult(false);
        }
    }

    // Sign out of Firebase and the Google account
    public void signOut() {
        // Does nothing unless signed in with a Google client; Firebase sign-out is immediate,
        // while the Google sign-out is asynchronous and only its success notifies the listener and
        // releases the managers.
        if (!isSignedIn() || googleSignInClient == null) {
            return;
        }

        FirebaseAuth.getInstance().signOut();

        googleSignInClient.signOut().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // at this point, the user is signed out.
                            listener.onSignedOut();
                            releaseManagers();
                        }
                    }
                });
    }

    /**
     * Reconnects features and repeats the Firebase step silently with the last Google account; in
     * Play Games mode it relies on gamesClient having been created by an earlier sign-in.
     */
    public void refreshSignIn() {
        googleAccount = GoogleSignIn.getLastSignedInAccount(appContext);
        applyFeatures();
        switch (defaultSignInMethod) {
            case GOOGLE_ACC:
                signInGoogle(googleAccount, true);
                break;
            case PLAY_GAMES_ACC:
                signInPlayGames(googleAccount, true);
                break;
        }
    }

    private GoogleSignInAccount getGoogleAccount() {
        return GoogleSignIn.getLastSignedInAccount(appContext);
    }

    /**
     * Each connect flushes that manager's locally stored data, replayed achievements or pending
     * scores, so the manager ids must be set before this runs.
     */
    private void applyFeatures() {
        if (features == null) {
            return;
        }

        for (Feature feature : features) {
            switch (feature) {
                case ACHIEVEMENTS:
                    achievementManager.connect();
                    break;
                case LEADERBOARD:
                    leaderboardManager.connect();
                    break;
            }
        }
    }

    // Connects the enabled features, then signs in to Firebase with the default method
    private void applySignIn(GoogleSignInAccount account, boolean silent) {
        applyFeatures();

        // The account is used only by the Google path; the Play Games path ignores it and works
        // through gamesClient instead.
        switch (defaultSignInMethod) {
            case GOOGLE_ACC:
                signInGoogle(account, silent);
                break;
            case PLAY_GAMES_ACC:
                signInPlayGames(account, silent);
                break;
        }
    }

    private void signInPlayGames(GoogleSignInAccount account, boolean silent) {
        // Requests server-side access for the web client id; the resulting auth code is handled in
        // onServerAuthTask.
        gamesClient.requestServerSideAccess(activity.getString(ResourceIds.webClientIdRes), false)
                .addOnCompleteListener(task -> onServerAuthTask(silent, task));
    }

    private void signInGoogle(GoogleSignInAccount account, boolean silent) {
        // A null account, for example when no account has signed in yet, fails at once without
        // contacting Firebase.
        if (account == null) {
            listener.onSignInFailed(silent);
            return;
        }
        // Sign in to Firebase with the Google account credential
        AuthCredential credential = googleCredential(account, null);
        // The credential is null when the provider rejects the token with
        // IllegalArgumentException.
        if (credential != null) {
            firebaseSignIn(SignInMethod.GOOGLE_ACC, credential, silent,
                    success -> onGoogleAuth(account, success));
        } else {
            AppLogger.error("credential = null");
            listener.onSignInFailed(silent);
        }
    }

    /**
     * The managers drop their clients but keep local preferences, so later unlocks and scores are
     * stored locally until the next connect.
     */
    private void releaseManagers() {
        if (achievementManager != null) {
            achievementManager.disconnect();
        }

        if (leaderboardManager != null) {
            leaderboardManager.release();
        }
    }

    /**
     * On success the account's ID token is kept as accountId; on failure nothing changes because
     * firebaseSignIn has already reported it.
     */
    private void onGoogleAuth(GoogleSignInAccount account, Boolean success) {
        if (success) {
            googleAccount = getGoogleAccount();
            accountId = account.getIdToken();
        }
    }

    private void onServerAuthTask(boolean silent, Task<String> task) {
        // A null or unsuccessful task fails the sign-in; otherwise the auth code returned by the
        // task becomes a Play Games credential.
        if (task == null) {
            listener.onSignInFailed(silent);
            return;
        }

        AppLogger.debug("PLAY_GAMES_AUTH credentials: requestServerSideAccess - is succeed=" + task.isSuccessful());
        if (task.isSuccessful()) {
            String serverAuthToken = task.getResult();
            AppLogger.debug("serverAuthToken received = " + !TextUtils.isEmpty(serverAuthToken));
            AuthCredential credential = playGamesCredential(serverAuthToken);
            if (credential != null) {
                firebaseSignIn(SignInMethod.PLAY_GAMES_ACC, credential, silent,
                        success -> ignore(success));
            } else {
                AppLogger.error("credential = null");
                listener.onSignInFailed(silent);
            }
        } else {
            AppLogger.error("credential = null");
            listener.onSignInFailed(silent);
        }
    }

    /**
     * Returns null when the provider throws IllegalArgumentException, which onServerAuthTask
     * treats as a failed sign-in.
     */
    private AuthCredential playGamesCredential(String serverAuthToken) {
        AuthCredential credential;
        try {
            credential = PlayGamesAuthProvider.getCredential(serverAuthToken);
        } catch (IllegalArgumentException e) {
            AppLogger.logException(e);
            credential = null;
        }
        return credential;
    }

    /**
     * The Google ID token is the only value sent; playerId is passed as the provider's second
     * argument and is null at the only call shown.
     */
    private AuthCredential googleCredential(GoogleSignInAccount account, String playerId) {
        AuthCredential credential;
        try {
            credential = GoogleAuthProvider.getCredential(account.getIdToken(),
                    playerId);
        } catch (IllegalArgumentException e) {
            AppLogger.logException(e);
            credential = null;
        }
        return credential;
    }

    /**
     * On success the order is: record the method, derive playerName, run the caller's callback,
     * notify the listener, then run signedInCallback; a synchronous exception reports failure
     * without calling the callback.
     */
    private void firebaseSignIn(SignInMethod method, AuthCredential credential, boolean silent,
                                CallbackResult<Boolean> callback) {
        try {
            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity, // Activity (for callback binding)
                    new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Recorded before any callback runs, so isSignedIn already sees
                                // the new state inside onSignedIn.
                                currentSignInMethod = method;
                                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                                if (firebaseUser != null) {
                                    playerName = pickDisplayName(firebaseUser.getEmail(), firebaseUser.getDisplayName());
                                }
                                callback.onResult(true);
                                listener.onSignedIn();
                                runSignedInCallback();
                            } else {
                                // Clearing the method on failure makes isSignedIn false even if
                                // Play Games authentication had set it earlier.
                                currentSignInMethod = null;
                                AppLogger.error("firebaseAuthCommon:failure = " + (task.getException() != null ? task.getException().getMessage() : ""));
                                callback.onResult(false);
                                listener.onSignInFailed(silent);
                            }
                        }
                    });
        } catch (Exception e) {
            AppLogger.logException(e);
            listener.onSignInFailed(silent);
        }
    }

    private String pickDisplayName(String email, String displayName) {
        // A display name is kept only if it is all word characters, so "Player_1" is kept, while
        // one containing a space falls back to the text before the first "@" of the email; with
        // both empty the result is null.
        if (!TextUtils.isEmpty(displayName) && displayName.matches("\\w+")) {
            return displayName;
        }
        return !TextUtils.isEmpty(email) ? email.split("@")[0] : null;
    }

    private void onPlayGamesAutoSignIn(Boolean authenticated) {
        // Authentication confirmed means a silent applySignIn with the last Google account, which
        // may be null; otherwise managers are released and a silent failure is reported.
        if (authenticated) {
            GoogleSignInAccount googleAcc = getGoogleAccount();
            AppLogger.debug("launchPlayGamesAutomaticSignIn success, googleAcc = " + googleAcc);
            applySignIn(googleAcc, true); // silent = true
        } else {
            AppLogger.error("launchPlayGamesAutomaticSignIn failed");
            releaseManagers();
            listener.onSignInFailed(true);
        }
    }

    /**
     * Player loading is not awaited by sign-in; the name goes to displayName, separate from
     * playerName set by firebaseSignIn.
     */
    private void onPlayerLoaded(Task<Player> task) {
        if (task != null) {
            currentPlayer = task.getResult();
            displayName = currentPlayer.getDisplayName();
            AppLogger.debug("getUserDisplayNamePlayGames =" + displayName);
        }
    }

    private void onPlayGamesAuthenticated(CallbackResult<Boolean> callback, Task<BooleanFlag> task) {
        // The success check comes first so getResult is never called on a failed task.
        boolean isAuthenticated = (task.isSuccessful() &&
                task.getResult().isSet());
        AppLogger.debug("isAuthenticated =" + isAuthenticated);
        if (isAuthenticated) {
            // Continue with Game Services sign-in
            authenticated = true;
            // From here isSignedIn reports true in Play Games mode, until a failed Firebase step
            // clears the method.
            currentSignInMethod = SignInMethod.PLAY_GAMES_ACC;
            GamesClientFactory.getPlayersClient(activity)
                    .getCurrentPlayer().addOnCompleteListener(playerTask -> onPlayerLoaded(playerTask));
            callback.onResult(true);
        } else {
            authenticated = false;
            callback.onResult(false);
        }
    }

    /**
     * Handles the interactive Play Games result like onPlayGamesAuthenticated, but continues
     * directly into a non-silent applySignIn, and on failure releases the managers first.
     */
    private void onPlayGamesSignIn(Task<BooleanFlag> task) {
        boolean isAuthenticated = (task.isSuccessful() &&
                task.getResult().isSet());
        AppLogger.debug("isAuthenticated =" + isAuthenticated);
        if (isAuthenticated) {
            // Continue with Game Services sign-in
            authenticated = true;
            currentSignInMethod = SignInMethod.PLAY_GAMES_ACC;
            try {
                GamesClientFactory.getPlayersClient(activity)
                        .getCurrentPlayer().addOnCompleteListener(playerTask -> onPlayerLoaded(playerTask));
            } catch (Exception e) {
                AppLogger.logException(e);
            }
            applySignIn(getGoogleAccount(), false);
        } else {
            authenticated = false;
            // Disconnect from the Game Services API
            releaseManagers();
            listener.onSignInFailed(false);
        }
    }
}
