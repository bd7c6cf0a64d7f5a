/*
 * Opens and tears down an activity-center dialog built from downloaded JSON layouts, keeping all
 * state in static fields. startSDK stores the activity, then fetches an index JSON on the thread
 * pool. Its "index" URL yields address prefixes, triggers a back-button layout download and
 * fetches the center layout. showDialog builds that layout into views and shows it as a
 * full-screen dialog on the UI thread. closeSDK dismisses the top dialog, clears managers and
 * caches, shuts down the pool and nulls the activity, so callbacks that finish later find null
 * fields and return early.
 */
package com.lanveria.sdk;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.constant.StaticParams;
import com.lanveria.manager.AnimManager;
import com.lanveria.manager.BigViewManager;
import com.lanveria.manager.IdManager;
import com.lanveria.manager.SmallViewManager;
import com.lanveria.model.data.JsonToView;
import com.lanveria.netwrok.factory.ImagePoolFactory;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.presenter.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdkutil.DisplayUtil;
import com.lanveria.sdkutil.LogUtil;
import com.lanveria.view.LanveriaViewDialog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 活动中心统一方法的入口
 */
public class MainView {
    /**
     * Set by startSDK and cleared by closeSDK; the UI-thread runnables check it for null, so a
     * close between download and display abandons the display.
     */
    public static Activity mActivity;

    /**
     * These maps are passed to JsonToView.createViewInternal for the back-button and content
     * layouts. They are recreated on each start and nulled on close.
     */
    private static ConcurrentHashMap<Integer, View> backBtn_view;//活动中心的返回按钮
    private static ConcurrentHashMap<Integer, View> content_view;//活动中心的主体内容


    /**
     * Held so closeSDK can drop its references to the download tasks.
     */
    private static NetWorkJsonLoaderTask sNetWorkJsonLoaderTask;//下载页面布局的json的task
    private static NetWorkJsonLoaderTask mButtonTask;//下载返回按钮的task
    private static NetWorkJsonLoaderTask sNetWorkCenterJsonTask;//下载活动中心数据的task
    /**
     * Created once and reused across starts until closeSDK destroys it.
     */
    private static JsonToView mJsonToView;//json数据解析生成控件的工具类
    /**
     * 主入口 - 显示sdk对外暴露的方法
     *
     * @param activity 当前应用的Activity（当前activity的实例）
     */
    public static void startSDK(Activity activity){
        mActivity = activity;
        StaticParams._context = mActivity;
        StaticParams.activityContext = mActivity;
        // Fresh maps each start replace any left from a previous start that was not closed.
        backBtn_view = new ConcurrentHashMap<Integer, View>();
        content_view = new ConcurrentHashMap<>();
        System.gc();

        if (mJsonToView == null) {
            mJsonToView = new JsonToView();
        }

        //先下载index地址，获取到了index后，在下载index路径的json和按钮的json
        String preUrl = StaticParams.huodong_layout_url + StaticParams.APIUrl;
        sNetWorkJsonLoaderTask = new NetWorkJsonLoaderTask(preUrl, new JsonObjectLoaderCallBack() {
            @Override
            public void loadedSuccess(JSONObject preJsonData) {
                if (preJsonData != null && !"".equals(preJsonData)) {
                    //下载前先拿到activity地址
                    String url = preJsonData.optString("index");
                    if ((StaticParams.Button_Address == null || StaticParams.Center_Image_Address == null)
                            && url.indexOf("http") >= 0 && url.indexOf("ns/") >= 0
                            && url.indexOf("sdkcenter") >= 0 && url.indexOf("activityCenter") >= 0) {
                        LogUtil.d("url长度为:" + url.length());
                        StaticParams.Center_Image_Address = url.substring(url.indexOf("http"), url.indexOf("ns/"));
                        StaticParams.Center_Image_Address_forJson = url.substring(url.indexOf("http"), url.indexOf("sdkcenter"));
                        StaticParams.Button_Address = url.substring(url.indexOf("http"), url.indexOf("activityCenter"));
                        LogUtil.d("获取到的活动中心资源和icon图片前缀:" + StaticParams.Center_Image_Address);
                        LogUtil.d("获取到的button前缀:" + StaticParams.Button_Address);
                        // Fetched only while StaticParams.back_button is null; closeSDK does not
                        // clear it, so a later start reuses the button already built.
                        if (StaticParams.back_button == null && StaticParams.Button_Address != null && !"".equals(StaticParams.Button_Address)) {
                            final String buttonJsonUrl = StaticParams.Button_Address + "page_button.json";
                            mButtonTask = new NetWorkJsonLoaderTask(buttonJsonUrl, new JsonObjectLoaderCallBack() {
                                @Override
                                public void loadedSuccess(final JSONObject object) {
                                    LogUtil.d("获取buttonJson文件成功" + buttonJsonUrl);
                                    // Captured when the callback runs; it is null after closeSDK,
                                    // and then nothing is posted.
                                    final Activity activity = mActivity;
                                    if (object != null && activity != null) {
                                        LogUtil.d("获取到buttonJson赋值");
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Re-checked on the UI thread because closeSDK may
                                                // have run between posting and running.
                                                if (mActivity == null || mJsonToView == null || backBtn_view == null) {
                                                    return;
                                                }
                                                try {
                                                    // Set false for the button build, whereas showDialog
                                                    // sets it true before building the content.
                                                    StaticParams.ID_VIEW_OPEN_FLAG = false;
                                                    StaticParams.back_button = mJsonToView.createViewInternal(mActivity, object, backBtn_view, 0, false);
                                                    LogUtil.d("返回按钮解析完成");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    LogUtil.d("JsonToView().createViewInternal() buttonJson erroe");
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void loadedFailed(String string) {
                                    // Failure only logs; the center layout download below proceeds
                                    // independently of it.
                                    LogUtil.d("获取buttonJson失败");
                                }
                            });
                            ThreadPoolFactory.getThreadPool().execute(mButtonTask);
                        }
                    }


                    // The center layout is fetched from the same index URL whether or not the
                    // prefix block above ran.
                    final String huodong_url = url;

                    if (huodong_url != null && !"".equals(huodong_url)) {
                        LogUtil.d("活动中心的布局 - 正式地址:" + huodong_url);
                        sNetWorkCenterJsonTask = new NetWorkJsonLoaderTask(huodong_url, new JsonObjectLoaderCallBack() {
                            @Override
                            public void loadedSuccess(JSONObject jsonData) {
                                if (jsonData != null && !"".equals(jsonData)) {
                                    LogUtil.d("活动中心的布局 - 数据:" + jsonData.toString());
                                    // showDialog moves to the UI thread itself, so it is called
                                    // straight from this download callback.
                                    showDialog(jsonData);
                                }
                            }

                            @Override
                            public void loadedFailed(String string) {
                                // Both download failures reset has_click_center, as closeSDK also
                                // does.
                                StaticParams.has_click_center = false;
                            }
                        });
                        ThreadPoolFactory.getThreadPool().execute(sNetWorkCenterJsonTask);
                    }
                }
            }

            @Override
            public void loadedFailed(String string) {
                StaticParams.has_click_center = false;
            }
        });
        // startSDK returns at once; the dialog appears later, and only if both the index and the
        // center layout downloads succeed.
        ThreadPoolFactory.getThreadPool().execute(sNetWorkJsonLoaderTask);
    }

    /**
     * Tears down in order: dismiss the top window, clear the managers, notify the close callback,
     * then drop caches, the pool and static references.
     */
    public static void closeSDK(){
        // a page still open: the close callback is due here (release() has sent it for a page it closed)
        boolean open = BigViewManager.getInstance().length() + SmallViewManager.getInstance().length() > 0;
        mActivity = null;
        StaticParams.has_click_center = false;
        StaticParams.scrollView_item_down_view = null;

        // Only the topmost window is dismissed here, preferring the small-view stack whenever it
        // is non-empty.
        if(0 != SmallViewManager.getInstance().length()){
            if(null != SmallViewManager.getInstance().getTop()){
                SmallViewManager.getInstance().getTop().dismiss();
            }
        }else{
            if(null != BigViewManager.getInstance().getTop()){
                BigViewManager.getInstance().getTop().dismiss();
            }
        }


        SmallViewManager.getInstance().clear();
        BigViewManager.getInstance().clear();
        IdManager.getInstance().clear();

        // Runs after the managers are cleared, and only if a page was open when closeSDK began.
        if (open && StaticParams.allCloseCallBack != null)
            StaticParams.allCloseCallBack.close();

        //清除缓存数据
        StaticParams.jsonMapCache.clear();
        StaticParams.bitmap_hash.clear();
        StaticParams.showing_WebRelatedView.clear();
        StaticParams.showing_WebDetailView.clear();

        StaticParams.activityContext = null;
        StaticParams._context = null;
        //释放详情dataView持有的Activity
        StaticParams.dataView = null;
        //释放点击item列表数据
        StaticParams.dataEntity = null;
        //清除详情的WebView中的事件监听
        StaticParams.showing_WebDetailView.clear();
        StaticParams.isShow_WebDetailWindow = false;
        StaticParams.showing_WebRelatedView.clear();
        StaticParams.isShow_WebRelatedWindow = false;

        ImagePoolFactory.getInstance().clear();
        // Pending downloads are stopped here; any callback that still arrives finds mActivity or
        // the view maps null and returns early.
        ThreadPoolFactory.getThreadPool().shutdownNow();
        ThreadPoolFactory.clearObject();
        sNetWorkJsonLoaderTask = null;
        mButtonTask = null;
        sNetWorkCenterJsonTask = null;
        StaticParams.id_view.clear();
        StaticParams.callback_id_view.clear();
        StaticParams.listAnimator.clear();
        StaticParams.actid_action_mapping.clear();
        StaticParams.bitmap_hash.clear();
        StaticParams.huodong_jsonData=null;
        StaticParams.huodong_layout_jsonData=null;
        DisplayUtil.deinit();
        System.gc();

        StaticParams.ITEM_HAS_CLICKED = false;

        // Nulling these makes any UI runnable still queued return without building views.
        backBtn_view= null;
        content_view=null;
        // Destroyed and nulled so the next startSDK creates a new instance.
        if(mJsonToView!=null){
            mJsonToView.destroy();
            mJsonToView = null;
        }
        System.gc();
    }
    /**
     * 显示活动中心的方法
     * @param data 需要填充活动中心的数据
     */
    private static void showDialog(JSONObject data) {

        LogUtil.e(data.toString());
        // A local copy, since closeSDK can null mActivity before runOnUiThread is reached.
        final Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null || mJsonToView == null || content_view == null) {
                    return;
                }

                View content = null;
                // Animation state and the id map are reset before each build, so entries from an
                // earlier show do not mix into this one.
                AnimManager.getInstance().clear();
                StaticParams.item_is_null =false;
                StaticParams.is_showing_center = true;
                StaticParams.id_view.clear();
                try {
                    // True while the content is built; it is reset to false only when the build
                    // throws, so after a successful show it stays true.
                    StaticParams.ID_VIEW_OPEN_FLAG = true;
                    content=mJsonToView.createViewInternal(mActivity, data, content_view, 0,false);
                    LogUtil.e("content_view===="+content_view.size());
                } catch (Exception e) {
                    e.printStackTrace();
                    StaticParams.ID_VIEW_OPEN_FLAG = false;
                    LogUtil.d("JsonToView().createViewInternal() erroe");
                }
                if(StaticParams.item_is_null){
                    LogUtil.d("列表为空");
                }else if(!StaticParams.item_is_null){
                    LogUtil.d("列表不为空");
                }
                // No dialog is shown when the build threw or returned null.
                if (null != content) {
                    content.setFocusable(true);
                    content.setFocusableInTouchMode(true);
                    content.requestFocus();
                    LanveriaViewDialog mDialog=new LanveriaViewDialog(mActivity);
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A transparent window background with no title, sized to fill the screen, so
                    // only the JSON-built content is visible.
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                    mDialog.setDialogView(content);
                    mDialog.setValue();
                    mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // 设置窗口的内容页面,顾名思义，包括图像、文字等各放面
                    mDialog.setContentView(content, layoutparams);
                    LogUtil.d("显示对话框界面"+mDialog.toString());
                    // Registered with BigViewManager before show, so closeSDK can find and dismiss
                    // it as the top big view; the content is also pushed to IdManager with the
                    // freshly filled id map.
                    BigViewManager.getInstance().push(mDialog);
                    IdManager.getInstance().push(content, StaticParams.id_view, 0);
                    mDialog.show();
                }
            }
        });
    }
}
