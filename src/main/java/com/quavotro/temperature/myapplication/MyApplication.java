/*
 * Application subclass holding process-wide state: onCreate stores the system-created instance and
 * the application context, creates a MyHandler and initializes DbManager. Static flags, strings
 * and alert switches can be read or changed from any class.
 */
package com.quavotro.temperature.myapplication;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.quavotro.temperature.Db.DbManager;
import com.quavotro.temperature.tool.MyHandler;

public class MyApplication extends Application {
    public MyHandler mHandler;
    private static MyApplication instantce;
    /**
     * The three flags start true, the alert switches below start false, and the user strings start
     * empty rather than null.
     */
    public static boolean flag=true; //查询历史温度的一个标志
    public static boolean flagHighTemp=true;//关于体温超过38度的提醒
    public static boolean flagLowTemp=true;//关于体温低于36度的提醒

    public static Context context;
    public static boolean weekOrDaily =true;
    public static String name = "";
    public static String phone = "";
    public static String userName = "";
    public static boolean highAlert37 = false;
    public static boolean highAlert38 = false;
    public static boolean highAlert39 = false;
    public static boolean highAlert40 = false;

    public static boolean lowAlert36 = false;
    public static boolean lowAlert35 = false;
    public static boolean lowAlert34 = false;


    public static boolean hifht = false;


    /**
     * Reads the pixel width of the default display from the WindowManager of the given context.
     */
    public int getWindowWidth(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        return width;
    }


    /**
     * Returns the instance stored by onCreate; only if that is still null does it build one
     * itself, and that object's mHandler is then null.
     */
    public static MyApplication getInstance() {
        if (instantce == null) {
            instantce = new MyApplication();
        }
        return instantce;
    }
    public MyHandler getmHandler() {
        return mHandler;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instantce = this;
        context = getApplicationContext();
        mHandler = new MyHandler(this);
        DbManager.init(this);
    }
}
