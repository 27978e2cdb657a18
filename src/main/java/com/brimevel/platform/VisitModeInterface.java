package com.brimevel.platform;

/**
 * Requester of the visit-mode dialogs: leave the app, or go back to the menu.
 */
public interface VisitModeInterface {
    void onVisitModeQuitApp();

    void onVisitModeBackToMenu();
}
