package com.bd.sdk.opensdk.tracking;

import java.util.List;

/**
 * The tracking urls not yet sent.
 */
public interface TrackingStore {
    List<TrackingEntry> queryAll();

    void insert(TrackingEntry entry);

    void update(TrackingEntry entry);

    void delete(TrackingEntry entry);
}
