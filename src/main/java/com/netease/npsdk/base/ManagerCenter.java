/*
 * Loads payment managers by class name through reflection and passes app and activity lifecycle
 * events on to each one that exists. Type codes 0 to 3 stand for the Google, Samsung, Transsion
 * and OneStore managers, and createComponent builds one for a given code. Each loop walks the
 * codes from MANAGER_START to MANAGER_END inclusive, asks getComponent for the manager and skips
 * nulls. A payment class that fails to load therefore just drops out of every loop.
 */
package com.netease.npsdk.base;

import android.app.Activity;
import android.app.Application;

import com.netease.npsdk.common.component.ComponentCenter;
import com.netease.npsdk.utils.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ManagerCenter extends ComponentCenter<BaseManager> implements LifeCycleInterface {
    private static final String TAG = "ManagerCenter";
    /**
     * MANAGER_START and MANAGER_END bound the inclusive range that every loop walks. A new manager
     * type needs a code inside that range, with MANAGER_END raised to match.
     */
    public static final int MANAGER_START = 0;
    public static final int GOOGLE_PAY_MANAGER = 0;
    public static final int SAMSUNG_PAY_MANAGER = 1;
    public static final int TRANSSION_PAY_MANAGER = 2;

    public static final int ONESTORE_PAY_MANAGER = 3;

    public static final int MANAGER_END = 3;
    /**
     * Held weakly so that keeping the last created activity does not keep it alive after it is
     * destroyed.
     */
    private WeakReference<Activity> activity;

    @Override
    public void onAppCreate(Application application) {
        for (int managerType = MANAGER_START; managerType <= MANAGER_END; managerType++){
            BaseManager manager = getComponent(managerType);
            if(manager != null){
                manager.onAppCreate(application);
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = new WeakReference<>(activity);
        for (int managerType = MANAGER_START; managerType <= MANAGER_END; managerType++){
            BaseManager manager = getComponent(managerType);
            if(manager != null){
                manager.onCreate(activity);
            }
        }
    }

    @Override
    public void onDestroy() {
        for (int managerType = MANAGER_START; managerType <= MANAGER_END; managerType++){
            BaseManager manager = getComponent(managerType);
            if(manager != null){
                manager.onDestroy();
            }
        }
    }

    /**
     * Any exception, such as a payment class missing from the build, lacking a public no-argument
     * constructor or not being a BaseManager, is logged and yields null. Unknown type codes also
     * yield null.
     */
    @Override
    protected BaseManager createComponent(int type) {
        BaseManager manager = null;
        try {
            switch (type){
                case  GOOGLE_PAY_MANAGER:
                    Class clazz = Class.forName("com.netease.npsdk.pay.GooglePayManager");
                    manager = (BaseManager) clazz.newInstance();
                    break;
                case  SAMSUNG_PAY_MANAGER:
                    Class clazz002 = Class.forName("com.netease.npsdk.pay.SamsungPayManager");
                    manager = (BaseManager) clazz002.newInstance();
                    break;
                case  TRANSSION_PAY_MANAGER:
                    Class clazz03 = Class.forName("com.netease.npsdk.pay.TranssionPayManager");
                    manager = (BaseManager) clazz03.newInstance();
                    break;
                case ONESTORE_PAY_MANAGER:
                    Class clazz04 = Class.forName("com.netease.npsdk.pay.OneStorePayManager");
                    manager = (BaseManager) clazz04.newInstance();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogHelper.log(TAG, e.toString());
        }
        return manager;
    }

    /**
     * Returns a new list in type order holding only the managers that exist, so it is empty when
     * none of the payment classes load.
     */
    public List<BaseManager> getPayManagers() {
        List<BaseManager> list = new ArrayList<>();
        for(int i = MANAGER_START; i <= MANAGER_END; i++) {
            BaseManager manager = getComponent(i);
            if(manager != null) {
                list.add(manager);
            }
        }
        LogHelper.log("getPayManagers", list.toString());
        return list;
    }
}
