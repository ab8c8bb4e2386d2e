// Stand-in for Firebase Auth (no registry serves it): a sign-in with a credential succeeds
// locally and makes a current user of it; there is no account server.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class AuthCredential internal constructor()

class AuthResult internal constructor(val user: FirebaseUser)

class FirebaseUser internal constructor(val email: String?, val displayName: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
        require(!idToken.isNullOrEmpty() || !accessToken.isNullOrEmpty()) { "Must specify an idToken or an accessToken." }
        return AuthCredential()
    }
}

object PlayGamesAuthProvider {
    @JvmStatic
    fun getCredential(serverAuthCode: String?): AuthCredential {
        require(!serverAuthCode.isNullOrEmpty()) { "Must specify a non-empty serverAuthCode" }
        return AuthCredential()
    }
}

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        // Ignores the credential and gives a user with null email and name; Firebase Auth verifies
        // it and fills the user from the account.
        val user = FirebaseUser(null, null)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}
