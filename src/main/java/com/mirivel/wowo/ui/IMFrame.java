package com.mirivel.wowo.ui;

/**
 * Marks a page that shows IM data (contacts, conversations), which it reloads when its host passes
 * on the IM login (INewInstance.onLoginChange with Event.IM).
 */
public interface IMFrame {
}
