package com.cydavio.core.control;

/**
 * Live changes driven by the marks; MarksManager creates it when it loads.
 */
public class AutoLiveChange {

    private final MarksManager marksManager;

    public AutoLiveChange(MarksManager marksManager) {
        this.marksManager = marksManager;
    }
}
