// Stand-in for the Play Games sign-in service's result of a failed connection.
package com.google.android.gms.common;

public class ConnectionResult {
}
