/*
 * Stand-in for the shaded reader-access hook of the push SDK's Gson copy: only what b.b overrides.
 */
package com.google.gson.jpush.internal;

import com.google.gson.jpush.b.a;

public abstract class u_2 {
   public abstract void a(a reader);
}
