/*
 * Keeps one lazily created stack of full-page dialogs. Callers push each dialog as it opens, read
 * the top with getTop, and take it off with pop; clear dismisses every stored dialog and empties
 * the stack. The backing array starts with ten slots and grows by about half whenever a push finds
 * it full, and size is both the count and the index of the next free slot.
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
public class BigViewManager implements ViewStack<Dialog>
{
    private static final String TAG = "BigViewManager";

    // 返回大页面的管理器
    private static BigViewManager instance = null;

    private LanveriaViewDialog[] objs = new LanveriaViewDialog[10];
    // 当前存储的活动视图总数
    private int size = 0;

    // 单例模式，保其线程安全性
    public static BigViewManager getInstance()
    {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (instance == null)
        {
            synchronized (BigViewManager.class)
            {
                if (instance == null)
                    instance = new BigViewManager();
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
        // Walks the whole array rather than only the first size slots, so the null check below
        // skips the unused slots.
        for (int i = 0; i < objs.length; i++)
        {
            LanveriaViewDialog obj = objs[i];
            if (obj != null)
            {
                obj.dismiss();
            }
            LogUtil.d(TAG, "清除大页面" + i);
            objs[i] = null;
        }
        size = 0;
        System.gc();
    }

    public int length()
    {
        return size;
    }

    @Override
    public boolean push(LanveriaViewDialog data)
    {
        if (size >= objs.length)
        {
            resize();
        }
        objs[size++] = data;
        LogUtil.d(TAG, "现在大页面有:" + size);
        return true;
    }

    /**
     * 当栈满时，重置存储空间。
     */
    private void resize()
    {
        // Example: a full 10-slot array grows to 10*3/2+1 = 16 slots; the +1 still grows a 1-slot
        // array to 2.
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
        // Pre-decrement returns the last filled slot and shrinks the count in one step; an empty
        // stack yields null instead of throwing.
        return size == 0 ? null : objs[--size];
    }

    public LanveriaViewDialog getTop()
    {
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
