package com.miretra.seaview.pages.publishing;

/** TODO */
public class SnapshotPublisher {
}
