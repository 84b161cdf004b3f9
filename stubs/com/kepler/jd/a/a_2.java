/*
 * Stand-in for the JD Kepler SDK (com.kepler.jd), not the real SDK; the class names are the ones
 * the app's code uses. This type is the callback of the SDK's sign-up with its app key, which the
 * stand-in always refuses (onFailure).
 */
package com.kepler.jd.a;

public interface a_2 {

    void onSuccess();

    void onFailure();
}
