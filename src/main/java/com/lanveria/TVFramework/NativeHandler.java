/*
 * Keeps two registries of callbacks keyed by event name: NativeFunc handlers that take a string,
 * and NativeObjectFunc handlers that take any object. Dispatch calls every handler registered for
 * a name in the order they were added. All callers share the instance from getInstance.
 * Registration, removal and dispatch are synchronized on it, so handlers run on the dispatching
 * thread while the lock is held. handleSyncNativeEvent writes each handler's return into the
 * "luajDict_" Dict.
 */
package com.lanveria.TVFramework;

import com.lanveria.engine.made.Dict;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeHandler
{
    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private NativeHandler()
    {
        mNativeEventMap = new HashMap<String, ArrayList<NativeFunc>>();
        mNativeObjectFuncMap = new HashMap<String, ArrayList<NativeObjectFunc>>();
    }

    
    public interface NativeFunc
    {
         String run(String jsonStr);
    }
    
    public interface NativeObjectFunc
    {
        String run(Object obj);
    }
    
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    static NativeHandler mNativeHand = null;

    public static NativeHandler getInstance()
    {
        if (NativeHandler.mNativeHand == null)
        {
            NativeHandler.mNativeHand = new NativeHandler();
        }
        return NativeHandler.mNativeHand;
    }

    /**
     * 处理Lua端Native事件
     * @param event_string
     * @param param
     */
    public synchronized void handleNativeEvent(String event_string, String param)
    {
    	// An event with no registered handlers is ignored silently.
    	ArrayList<NativeFunc> arr = mNativeEventMap.get(event_string);

        if (arr != null)
        {
            for (NativeFunc nf : arr)
            {
                // Return values are discarded for asynchronous events.
                nf.run(param);
            }
        }
    }
    
    /**
     * 处理同步调用Native事件
     * @param event_string
     * @param param
     */
    public synchronized void handleSyncNativeEvent(String event_string, String param)
    {
    	ArrayList<NativeFunc> arr = mNativeEventMap.get(event_string);

        if (arr != null)
        {
            for (NativeFunc nf : arr)
            {
               // Every handler writes to the same key, so only the last value remains. With
               // handlers returning "a" and then "b", the Dict holds "b".
               String retString = nf.run(param);
               Dict.setString("luajDict_", "luajRerurnParams_", retString);
            }
        }
    }
    
    
    private HashMap<String, ArrayList<NativeFunc>> mNativeEventMap;

    /**
     * 注册处理method事件回调函数
     * @param event_string
     * @param nf
     */
    public synchronized void addEventListener(String event_string, NativeFunc nf)
    {
        // The list is created on first registration. Adding the same handler twice makes it run
        // twice per event.
        ArrayList<NativeFunc> event = mNativeEventMap.get(event_string);

        if (event == null)
        {
            event = new ArrayList<NativeFunc>();
            mNativeEventMap.put(event_string, event);
        }
        event.add(nf);

    }
    
    /**
     * 移除指定方法
     * @param event_string
     * @param nf
     */
    public synchronized void removeEventListener(String event_string, NativeFunc nf)
    {
        ArrayList<NativeFunc> event = mNativeEventMap.get(event_string);

        if (event != null)
        {
            // ArrayList.remove drops only the first equal occurrence, so a handler added twice
            // still runs once.
            event.remove(nf);
        }
    }
    
    /**
     * 移除该事件的全部回调函数
     * @param event_string
     */
    public synchronized void removeNativeEventListeners(String event_string)
    {
        ArrayList<NativeFunc> event = mNativeEventMap.get(event_string);

        if (event != null)
        {
            // Removes the whole list, so later dispatches of this event find nothing.
            mNativeEventMap.remove(event_string);
        }
    }
    
    public void removeEventListeners(String event_string)
    {
       // Needs no lock of its own because it delegates to the synchronized removal.
       removeNativeEventListeners(event_string);
    }

    private HashMap<String, ArrayList<NativeObjectFunc>> mNativeObjectFuncMap;
    /**
     * 注册处理method事件回调函数
     * @param event_string
     * @param nf
     */
    public synchronized void addObjectEventListener(String event_string, NativeObjectFunc nf)
    {
        ArrayList<NativeObjectFunc> event = mNativeObjectFuncMap.get(event_string);

        if (event == null)
        {
            event = new ArrayList<NativeObjectFunc>();
            mNativeObjectFuncMap.put(event_string, event);
        }
        event.add(nf);

    }
    
    /**
     * 移除指定方法
     * @param event_string
     * @param nf
     */
    public synchronized void removeObjectEventListener(String event_string, NativeFunc nf)
    {
    	ArrayList<NativeObjectFunc> event = mNativeObjectFuncMap.get(event_string);

       if (event != null)
       {
           event.remove(nf);
       }
    }
    public synchronized void handleObjectEvent(String event_string, Object param)
    {
    	ArrayList<NativeObjectFunc> arr = mNativeObjectFuncMap.get(event_string);

        if (arr != null)
        {
            for (NativeObjectFunc nf : arr)
            {
               // The handler's return value is discarded.
               nf.run(param);
            }
        }
    }
}
