/*
 * Empty deprecated marker interface with no methods.
 */
package games.api;

import com.google.android.gms.internal.games_v2.zzal;

@Deprecated
@zzal
public interface LegacyGamesApi {}
