/*
 * Snapshots a CircularProgressButton's enabled flag and progress, then compares the button against
 * that snapshot and re-applies whichever value differs.
 */
package com.mirivel.wowo.libaray.dd;

class StateManager {
    private boolean mIsEnabled;
    private int mProgress;

    public StateManager(CircularProgressButton btn){
        mIsEnabled = btn.isEnabled();
        mProgress = btn.getProgress();
    }

    /**
     * Refreshes only the progress snapshot, so mIsEnabled keeps the value captured at
     * construction.
     */
    public void saveProgress(CircularProgressButton btn){
        mProgress = btn.getProgress();
    }

    public boolean isEnabled(){
        return mIsEnabled;
    }

    public int getProgress(){
        return mProgress;
    }

    /**
     * Progress is checked first, so when both values differ only setProgress runs; each branch
     * re-applies the button's current value.
     */
    public void checkState(CircularProgressButton btn){
        int progress = btn.getProgress();
        if(progress != getProgress()){
            btn.setProgress(btn.getProgress());
        }else if(btn.isEnabled() != isEnabled()){
            btn.setEnabled(btn.isEnabled());
        }
    }
}
