/*
 * Stack contract for dialogs. Its type parameter shadows the dialog class name, so every method
 * spells the class out in full.
 */
package com.lanveria.view.manager;

/**
 * 视图栈的操作接口
 *
 */
public interface ViewStack<LanveriaViewDialog> {  
    public boolean isEmpty();
    public boolean push(com.lanveria.view.views.LanveriaViewDialog data);
    public com.lanveria.view.views.LanveriaViewDialog pop();
    public com.lanveria.view.views.LanveriaViewDialog getTop();
    public void clear();
    public int length();
}
