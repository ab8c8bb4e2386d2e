// Stand-in for Play Games' client environment (play-services-games-v2 is not served).
package client;

public final class ClientEnvironment {
    private static final ClientEnvironment instance = new ClientEnvironment();

    private ClientEnvironment() {}

    public static ClientEnvironment get() {
        return instance;
    }
}
