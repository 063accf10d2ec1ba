/*
 * Stand-in for the shaded JSON reader of the push SDK's Gson copy: only the members that b.b uses, so it compiles.
 */
package com.google.gson.jpush.b;

public class a {
   /** The peeked token code. */
   public int i;
   private int line;
   private int column;

   public Object f() {
      return i;
   }

   public int u() {
      return column;
   }

   public String q() {
      return "$";
   }

   public static int access$6100(a reader) {
      return reader.i;
   }

   public static int access$6200(a reader) {
      return reader.line;
   }
}
