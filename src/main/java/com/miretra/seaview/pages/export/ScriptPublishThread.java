package com.miretra.seaview.pages.export;

/** TODO */
public class ScriptPublishThread extends Thread {
}
