/*
 * Stand-in for the push SDK's configuration (obfuscated com.dianxinos.b.c.g_2), not served by any
 * registry: the fields the app sets before starting push.
 */
package com.dianxinos.b.c;

import android.content.Context;

public class g_2 {
    /** The app context. */
    public Context a;
    /** Debug mode. */
    public boolean b;
    /** The server environment, e.g. "prod". */
    public String d;
}
