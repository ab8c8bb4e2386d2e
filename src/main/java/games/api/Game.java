/*
 * Declares read access to a game's metadata: application ID, name, developer, description and
 * categories, image URIs, theme colour, gameplay access and achievement total, and flags for
 * installation, snapshots, real-time and turn-based play, in-app purchases, location and play
 * support. As a Freezable and Parcelable, an instance can be turned into a stable copy and written
 * to a Parcel. The three deprecated String URL getters carry @KeepName so their names are kept.
 */
package games.api;

import android.net.Uri;
import android.os.Parcelable;

import com.google.android.gms.common.annotation.KeepName;

import com.google.android.gms.common.data.Freezable;

public interface Game extends Freezable<Game>, Parcelable {
    String getApplicationId();
    String getDeveloperName();
    Uri getBannerImageLandscapeUri();
    boolean areSnapshotsEnabled();
    Uri getIconImageUri();
    String getCategory();
    Uri getHiResImageUri();
    String getDescription();
    @Deprecated @KeepName String getFeaturedImageUrl();
    @Deprecated @KeepName String getHiResImageUrl();
    @Deprecated @KeepName String getIconImageUrl();
    String getThemeColor();
    int getGameplayAccess();
    int getAchievementTotalCount();
    String getName();
    String getPrimaryCategory();
    String getInternalId();
    boolean isInstalled();
    boolean isRealTimeEnabled();
    boolean isTurnBasedEnabled();
    boolean isIapSupported();
    boolean isLocationEnabled();
    @Deprecated boolean isPlatformSupported();
    @Deprecated boolean isPlaySupported();
    boolean isPlayEnabled();
}
