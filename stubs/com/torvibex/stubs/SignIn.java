// Stand-in for the sign-in service, which cannot be had: the user is never signed in.
package com.torvibex.stubs;

public class SignIn {

	public static boolean isSignedIn() {
		return false;
	}
}
