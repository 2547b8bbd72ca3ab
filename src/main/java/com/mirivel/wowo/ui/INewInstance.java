package com.mirivel.wowo.ui;

/**
 * A page that reloads when the login state changes. The "login_change_action" broadcast carries the
 * event under the extra "Event"; a plain login change carries none, so the event is then null.
 */
public interface INewInstance {

    enum Event {
        /** Only the IM login changed. */
        IM,
        /** The login was started from the time-corridor travel page. */
        TC_TRAVEL
    }

    void onLoginChange(Event event);
}
