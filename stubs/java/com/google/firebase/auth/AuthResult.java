// Stand-in for Firebase Authentication (a sign-in service, not rebuilt).
package com.google.firebase.auth;

/**
 * Holds nothing; Firebase's AuthResult gives the user through getUser().
 */
public class AuthResult {
}
