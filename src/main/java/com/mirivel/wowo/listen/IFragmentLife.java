/*
 * Declares two hooks for fragments paused or resumed to the user.
 */
package com.mirivel.wowo.listen;

/**
 * fragment 生命周期
 */
public interface IFragmentLife {

    void onPauseToUser();

    void onResumeToUser();
}
