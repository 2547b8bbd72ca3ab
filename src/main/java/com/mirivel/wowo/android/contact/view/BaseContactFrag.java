package com.mirivel.wowo.android.contact.view;

import com.mirivel.wowo.ui.IMFrame;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.ui.sortlistview.SideBar;
import com.mirivel.wowo.view.base.BaseFragment;

import java.util.Observer;

/**
 * <功能描述>
 * 联系人界面 包含 全部 和 常用联系人的Fragment的基类
 */

public abstract class BaseContactFrag extends BaseFragment implements Observer, INewInstance,IMFrame, SideBar.OnTouchingLetterChangedListener{

}
