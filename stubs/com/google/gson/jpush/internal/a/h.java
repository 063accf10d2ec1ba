/*
 * Stand-in for the shaded JSON tree reader of the push SDK's Gson copy: only what b.b uses.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.b.a;

public class h extends a {
   public void o() {
   }
}
