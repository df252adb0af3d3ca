/*
 * Carries a ReadinessTracker option together with section and key strings in public fields.
 */
package com.fenrefen.vatandroid.Events;

import com.fenrefen.vatandroid.model.ReadinessTracker;

public class CheckEvent {
    public ReadinessTracker.Options option;
    public String section,keyOption;
}
