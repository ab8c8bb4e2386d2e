// Stand-in for Play Games' internal API-visibility marker (play-services-games-v2 is not served).
package com.google.android.gms.internal.games_v2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface zzal {
}
