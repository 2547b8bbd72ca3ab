package com.mirivel.wowo.ui;

/**
 * A page that shows IM data (contacts, conversations). Its host also tells it, through
 * INewInstance.onLoginChange(Event.IM), when the IM login has succeeded, so it can reload what
 * needs the IM connection.
 */
public interface IMFrame {
}
