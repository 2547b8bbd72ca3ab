/*
 * Reuses TaskStateListAdapter unchanged for TaskListStateBean lists; it declares only a forwarding
 * constructor.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;

import com.mirivel.wowo.bean.task.TaskListStateBean;

import java.util.List;

public class DuplicTaskAdapter extends TaskStateListAdapter {

    public DuplicTaskAdapter(Context context, List<TaskListStateBean> data) {
        super(context, data);
    }

}
