/*
 * Single-method callback that passes a gender value along as text.
 */
package com.zennetix.bmi.watchers;

public interface GenderWatcher {
    void onGenderChanged(String genderText);
}
