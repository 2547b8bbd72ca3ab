/*
 * Reuses the coin purse screen unchanged under a separate activity class.
 */
package com.mirivel.wowo.view.task;

public class FireTaskMsgActivity extends CoinPurseActivity{
}
