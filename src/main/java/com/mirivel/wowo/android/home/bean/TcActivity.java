/*
 * Plain holder of an icon resource id, name and description, set through the three-argument
 * constructor. The no-argument constructor leaves all three at default values.
 */
package com.mirivel.wowo.android.home.bean;

import com.mirivel.wowo.android.home.adapter.UpYouthAdapter;

public class TcActivity {
    private int iconId;
    private String name;
    private String desc;
    public TcActivity(int iconId, String name, String desc) {
        this.iconId = iconId;
        this.name = name;
        this.desc = desc;
    }
    public TcActivity() {
    }

    public void bindHolder(UpYouthAdapter.ActivityHolder holder) {
    }
}
