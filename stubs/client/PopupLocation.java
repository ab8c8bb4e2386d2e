// Stand-in for Play Games' popup placement setting (play-services-games-v2 is not served).
package client;

public enum PopupLocation {
    DEFAULT
}
