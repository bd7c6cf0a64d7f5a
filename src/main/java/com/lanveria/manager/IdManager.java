/*
 * Tracks the pages shown and the id-to-view maps that belong to them, in static state shared by
 * every caller. push records each page view in list and its map on idMapStack; with flag 0 it also
 * records maxId (map size minus one) on maxIdStack. popBig unwinds one maxId entry and one map,
 * while popSmall unwinds only a map. Each map removal takes the latest page view off list and
 * stops the animations of that map's views, and clear resets all of this state.
 */
package com.lanveria.manager;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanveria.sdkutil.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdManager
{
    private static final String TAG = "IdManager";

    private static IdManager instance = null;

    /**
     * Holds the size minus one of the most recently recorded id map; 0 also stands for no recorded
     * maxId.
     */
    public static int maxId = 0;

    private static int size = 0;

    /**
     * Stack of earlier maxId values that lets popBig restore the previous one; size counts its
     * entries.
     */
    private static int[] maxIdStack = new int[10];

    /**
     * Starts with room for 6 id maps; pushMap grows it when it is full.
     */
    private static HashMap<Integer, View>[] idMapStack = new HashMap[6];

    private static int mapSize = 0;

    /**
     * Page views in push order; removeView always takes the last one.
     */
    private static List<View> list = new ArrayList<View>();

    // 单例模式，保其线程安全性
    public static IdManager getInstance()
    {
        if (instance == null)
        {
            synchronized (BigViewManager.class)
            {
                if (instance == null)
                {
                    instance = new IdManager();
                }
            }
        }
        return instance;
    }

    public void clear()
    {
        maxId = 0;
        size = 0;
        mapSize = 0;
        for (int i = 0; i < idMapStack.length; i++)
        {
            if (idMapStack[i] != null)
            {
                idMapStack[i].clear();
            }
            idMapStack[i] = null;
        }
        list.clear();
        LogUtil.d(TAG, "mapSize为:" + mapSize);
    }

    public int length()
    {
        // Returns the capacity of the map array, not mapSize.
        return idMapStack.length;
    }

    /**
     * @param flag
     *            0:视图管理器维护的活动列表 1:首页的各种界面,不维护
     */
    public void push(View view, HashMap<Integer, View> id_view, int flag)
    {
        // The view is listed even when its map is empty, although pushMap then stores no map for
        // it.
        list.add(view);
        if (flag == 0)
        {
            if (id_view.size() > 0)
            {
                // A new maxId is recorded when none exists yet or when the map contains key 0;
                // otherwise maxId and maxIdStack stay as they were. Example: a first map with keys
                // 0..4 gives maxId 4.
                if (maxId == 0)
                {
                    maxId = id_view.size() - 1;
                    maxIdStack[size++] = maxId;
                }
                else if (id_view.containsKey(0))
                {
                    maxId = id_view.size() - 1;
                    maxIdStack[size++] = maxId;
                }
                LogUtil.d(TAG, "maxIdStack为:" + maxIdStack[size - 1] + "--size为:" + size);
            }
            else
            {
                LogUtil.d(TAG, "idview为空");
            }
        }
        this.pushMap(id_view);
    }

    public void pushMap(HashMap<Integer, View> id_view)
    {
        if (id_view != null && id_view.size() > 0)
        {
            LogUtil.d(TAG, "存入前mapSize:" + mapSize);
            if (mapSize >= idMapStack.length)
            {
                // Doubles the capacity, e.g. from 6 to 12, and keeps the existing entries in
                // place.
                idMapStack = Arrays.copyOf(idMapStack, idMapStack.length * 2);
            }
            idMapStack[mapSize++] = id_view;
            LogUtil.d(TAG, "存入后mapSize:" + mapSize);
        }
    }

    /**
     * 出栈,大页面
     */
    public void popBig()
    {
        if (size != 0)
        {
            if (size == 1)
            {
                maxId = 0;
                size = 0;
            }
            else
            {
                // Restores the value recorded below the top; with entries [4, 9] and size 2, maxId
                // becomes 4 and size becomes 1.
                maxId = maxIdStack[size - 2];
                size--;
            }
            LogUtil.d(TAG, "maxId为:" + maxId + "--size为:" + size);
            if (size != 0)
            {
                LogUtil.d(TAG, "当前maxIdStack为:" + maxIdStack[size - 1]);
            }
        }
        if (mapSize != 0)
        {
            // The top map is popped whether or not a maxId entry was removed above.
            HashMap<Integer, View> hash = idMapStack[--mapSize];
            removeView(hash);
        }
        LogUtil.d(TAG, "mapSize为:" + mapSize);
    }

    /**
     * 出栈，小页面
     */
    public void popSmall()
    {
        if (mapSize != 0)
        {
            LogUtil.d(TAG, "popSmall mapSize剩下:" + (mapSize - 1));
            removeView(idMapStack[--mapSize]);
        }
    }

    private void removeView(HashMap<Integer, View> hash)
    {
        if (list.size() != 0)
        {
            // The popped map is paired with the last listed view by position only, so push calls
            // and pop calls must stay balanced.
            View view = list.get(list.size() - 1);
            list.remove(list.size() - 1);
            // Any listed view that is not a WebView is cast to ViewGroup, so it must be one.
            if (!(view instanceof WebView))
            {
                ViewGroup contains = (ViewGroup) view;
                Iterator<Map.Entry<Integer, View>> it = hash.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry<Integer, View> entry = it.next();
                    View partView = entry.getValue();
                    // Only the animations are stopped; the views stay attached and the map is left
                    // unchanged.
                    partView.clearAnimation();
                }
                LogUtil.d(TAG, "准备移除对象");
                LogUtil.d(TAG, "子控件个数:" + contains.getChildCount());
            }
        }
    }

    public View getPagerView()
    {
        if (list.size() > 0)
        {
            // Peeks without removing, unlike removeView.
            return list.get(list.size() - 1);
        }
        else
        {
            return null;
        }
    }
}
