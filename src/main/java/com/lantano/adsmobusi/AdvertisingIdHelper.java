/*
 * Obtains the platform advertising ID and limit-ad-tracking flag through reflection, so the code
 * compiles and runs without Google Play services on the classpath. Two static fields hold the ID
 * and flag. appendAdvertisingId reads them to tag the "&a=" parameter of click URLs, and
 * fetchAdvertisingId starts an AdvertisingIdLoader thread while the ID is still empty.
 */
package com.lantano.adsmobusi;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class AdvertisingIdHelper {

    /**
     * Empty until set elsewhere. While it is empty, appendAdvertisingId leaves URLs unchanged and
     * fetchAdvertisingId keeps starting loader threads.
     */
    static String advertisingId = "";
    static boolean adTrackingLimited;

    private static Object invokeMethod(Class<?> c, String methodName,
                                       Object receiver, Class<?>[] parameterTypes, Object... parameters)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {

        // getMethod finds public methods, inherited ones included. A null parameterTypes array
        // means a no-argument method.
        Method method = c.getMethod(methodName, parameterTypes);
        if (method == null) {
            return null;
        }

        Object result = method.invoke(receiver, parameters);
        return result;
    }

    private static Object invokeMethodOn(Object receiverObj,
                                         String methodName, Class<?>[] paramterTypes, Object... parameters)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {

        // Looks up the method on the receiver's runtime class, so a null receiver throws
        // NullPointerException here.
        return invokeMethod(receiverObj.getClass(), methodName, receiverObj,
                paramterTypes, parameters);
    }

    private static Object invokeStaticMethod(String className,
                                             String methodName, Class<?>[] parameterTypes, Object... parameters)
            throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {

        // Throws ClassNotFoundException when Play services is absent. The public getters below
        // swallow it.
        Class<?> c = Class.forName(className);
        Object result = invokeMethod(c, methodName, null, parameterTypes,
                parameters);
        return result;
    }

    static String appendAdvertisingId(String url) {

        try {
            // Both conditions must hold: a known ID and tracking not limited. Otherwise, the URL
            // is returned untouched.
            if (!TextUtils.isEmpty(AdvertisingIdHelper.advertisingId) && !AdvertisingIdHelper.adTrackingLimited) {

                if (url.contains("&a=")) {

                    String divString = "&";
                    int positionAFlag = url.indexOf("&a=");
                    // The end is the next "&" after "&a=". With no later "&", indexOf gives -1,
                    // the value becomes -2, and nothing is inserted.
                    int positionAFlagEnd = url.indexOf(divString, positionAFlag + 1);
                    positionAFlagEnd = positionAFlagEnd - 1;

                    if (positionAFlagEnd >= 0) {
                        String newUrl = AdvertisingIdHelper.advertisingId;
                        StringBuilder builder = new StringBuilder(url);
                        // Inserts ".ID" just before that next "&". For example, "x?a=1&a=abc&c=2"
                        // becomes "x?a=1&a=abc.ID&c=2".
                        builder.insert(positionAFlagEnd + 1, "." + newUrl);
                        url = builder.toString();
                    }
                }

            }
        } catch (Exception e) {

        }

        return url;
    }

    static void fetchAdvertisingId(final Context context) {

        // Starts a new thread on every call until the ID is set, so concurrent calls can start
        // several loaders.
        if (TextUtils.isEmpty((AdvertisingIdHelper.advertisingId))) {

            new Thread(new AdvertisingIdLoader(context)).start();
        }
    }

    static String getAdvertisingId(Context context) {

        Object obj = null;
        String id = null;

        try {

            // Any Throwable, such as a missing class, missing method or failed call, leaves the
            // result null.
            Object idInfo = getAdvertisingIdInfo(context);
            obj = invokeMethodOn(idInfo, "getId", null);
            id = (String) obj;
        } catch (Throwable e) {

        }

        return id;
    }

    static Boolean getLimitAdTracking(Context context) {

        Object obj = null;
        boolean limitAdTracking = false;

        try {
            // This repeats the getAdvertisingIdInfo call made in getAdvertisingId, not reusing its
            // result. Failure or a null answer reports false.
            Object idInfo = getAdvertisingIdInfo(context);
            obj = invokeMethodOn(idInfo, "isLimitAdTrackingEnabled", null);

            if (obj == null) {
                limitAdTracking = false;
            } else {
                limitAdTracking = (Boolean) obj;
            }
        } catch (Throwable e) {

        }

        return limitAdTracking;
    }

    private static Object getAdvertisingIdInfo(Context context)
            throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {

        Class<?>[] parameterTypes = new Class[]{Context.class};
        Object result = invokeStaticMethod(
                "com.google.android.gms.ads.identifier.AdvertisingIdClient",
                "getAdvertisingIdInfo", parameterTypes, context);

        return result;
    }
}
