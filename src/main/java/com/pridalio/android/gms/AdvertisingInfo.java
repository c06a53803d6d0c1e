package com.pridalio.android.gms;

/**
 * Item : AdvertisingId & LimitAdTrackingEnabled Information
 */
public final class AdvertisingInfo {

    /**
     * Shared static slot that nothing in this class assigns. It is null until something else sets
     * it.
     */
    public static AdvertisingInfo                      instance;
    /** Advertising ID value */
    public final String advertisingId;
    /** Whether limit ad tracking is enabled */
    public final boolean limitAdTracking;

    /**
     * Constructor
     *
     * @param advertisingId   Advertising ID value
     * @param limitAdTracking Whether limit ad tracking is enabled
     */
    public AdvertisingInfo(String advertisingId, boolean limitAdTracking) {
        // Both fields are final, so an instance never changes after construction.
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    public final String toString() {
        return "AdvertisingInfo: \n" +
               "- Advertising ID: " + advertisingId +
               "- LimitAdTrackingEnabled: " + limitAdTracking;
    }
}
