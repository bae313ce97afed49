/*
 * Reports login as a user state and message, or failure messages.
 */
package com.daltalia.interfaces;

public interface LoginCallback {

	void onLoginSuccess(String userState, String msg);

	void onLoginFailure(String... msg);
}
