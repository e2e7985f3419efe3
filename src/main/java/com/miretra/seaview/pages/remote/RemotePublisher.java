package com.miretra.seaview.pages.remote;

/** TODO */
public class RemotePublisher {
}
