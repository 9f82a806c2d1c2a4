// Stand-in for EasyNDK's bridge between the native game and Java: the native game names a public
// method of the receiver and hands it JSON params.
package com.easyndk.classes;

import org.json.JSONObject;

public class AndroidNDKHelper {

    private static Object receiver;

    public static void SetNDKReciever(Object receiver) {
        AndroidNDKHelper.receiver = receiver;
    }

    // The entry that the native game calls: runs the receiver's method of that name with the params.
    public static void receiveCppMessage(String methodName, String params) throws Exception {
        receiver.getClass().getMethod(methodName, JSONObject.class)
                .invoke(receiver, new JSONObject(params));
    }
}
