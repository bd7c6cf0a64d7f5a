/*
 * Keeps one lazily created stack of small-page dialogs, which starts with five slots. push appends
 * a dialog and grows the array by about half when it is full, getTop peeks at the top, and pop
 * removes the top and clears its slot. clear dismisses every stored dialog from bottom to top and
 * then resets the count.
 */
package com.lanveria.manager;

import android.app.Dialog;

import com.lanveria.action.base.ViewStack;
import com.lanveria.sdkutil.LogUtil;
import com.lanveria.view.LanveriaViewDialog;

/**
 * @desc 使用单例模式管理视图
 * 
 */
public class SmallViewManager implements ViewStack<Dialog>
{
    private static final String TAG = "SmallViewManager";

    // 返回小页面的管理器
    private static SmallViewManager instance = null;

    private LanveriaViewDialog[] objs = new LanveriaViewDialog[5];
    // 当前存储的活动视图总数
    private int size = 0;

    // 单例模式，保其线程安全性
    public static SmallViewManager getInstance()
    {
        // Double-checked locking: the unlocked test avoids synchronizing once the instance exists,
        // and the locked test stops two threads from each creating one.
        if (instance == null)
        {
            synchronized (SmallViewManager.class)
            {
                if (instance == null)
                    instance = new SmallViewManager();
            }
        }
        return instance;
    }

    @Override
    public boolean isEmpty()
    {
        return size == 0;
    }

    /**
     * 清除视图栈
     */
    public void clear()
    {
        // Only the first size slots are visited, and each is dismissed without a null check, so
        // every pushed entry must be non-null.
        for (int i = 0; i < size; i++)
        {
            LanveriaViewDialog obj = objs[i];
            obj.dismiss();
            LogUtil.d(TAG, "清除小页面" + i);
            objs[i] = null;
        }
        size = 0;
    }

    public int length()
    {
        return size;
    }

    @Override
    public boolean push(LanveriaViewDialog data)
    {
        LogUtil.d(TAG, "small stack:" + size);
        LogUtil.d(TAG, "存入小页面栈");
        if (size >= objs.length)
        {
            resize();
        }
        objs[size++] = data;
        LogUtil.d(TAG, "small stack:" + size);
        return true;
    }

    /**
     * 当栈满时，重置存储空间。
     */
    private void resize()
    {
        // Example: a full 5-slot array becomes 5*3/2+1 = 8 slots; each copied slot in the old
        // array is set to null.
        LanveriaViewDialog[] temp = new LanveriaViewDialog[objs.length * 3 / 2 + 1];
        for (int i = 0; i < size; i++)
        {
            temp[i] = objs[i];
            objs[i] = null;
        }
        objs = temp;
    }

    public LanveriaViewDialog pop()
    {
        if (size == 0)
        {
            return null;
        }
        else
        {
            LogUtil.d(TAG, "small stack:" + (size - 1));
            LanveriaViewDialog view = objs[--size];
            LogUtil.d(TAG, "size为:----------------" + size);
            // Clearing the vacated slot drops the stack's reference to the popped dialog.
            objs[size] = null;
            return view;
        }
    }

    public LanveriaViewDialog getTop()
    {
        // Peeks without changing size; an empty stack gives null.
        return size == 0 ? null : objs[size - 1];
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("ViewsManager: [");
        for (int i = 0; i < size; i++)
        {
            sb.append(objs[i].toString());
            if (i != size - 1)
                sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }
}
