/*
 * Fills a four-entry string table once, then maps an integer state held in a reader object to a
 * new state value. Method a handles an h reader by calling its o(). For any other reader it reads
 * field i, filling it through access$6100 when it is 0. It then maps the value to a new value in
 * i, and throws for values it does not recognise.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class b extends u_2 {
   /**
    * Filled exactly once by the static block, in index order 0, 1, 2, 3; read only when building
    * the exception message.
    */
   private static final String[] z;

   static {
      String[] strings = new String[4];
      String encoded = "";
      int stage = -1;
      int index = 0;

      decode:
      while(true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;

         // XOR each character with a repeating five-value key
         do {
            char c = chars[pos];
            int key;
            switch(pos % 5) {
            case 0:
               key = 27;
               break;
            case 1:
               key = 32;
               break;
            case 2:
               key = 76;
               break;
            case 3:
               key = 35;
               break;
            default:
               key = 44;
            }

            chars[pos] = (char)(c ^ key);
            ++pos;
         } while(pos < length);

         String decoded = (new String(chars)).intern();
         // The stage starts at -1, so the default branch writes index 0 first. Stages 0, 1 and 2
         // then write indexes 1, 2 and 3, and the last one publishes the table and leaves the
         // loop.
         switch(stage) {
         case 0:
            strings[index] = decoded;
            encoded = "";
            index = 2;
            stage = 1;
            break;
         case 1:
            strings[index] = decoded;
            index = 3;
            encoded = "";
            stage = 2;
            break;
         case 2:
            strings[index] = decoded;
            z = strings;
            break decode;
         default:
            strings[index] = decoded;
            encoded = "";
            index = 1;
            stage = 0;
         }
      }
   }

   @Override
   public final void a(a reader) {
      if(reader instanceof h) {
         ((h)reader).o();
      } else {
         int peeked = reader.i;
         // A value of 0 means no state is stored yet, so it is obtained through access$6100 before
         // the comparison.
         if(peeked == 0) {
            peeked = a.access$6100(reader);
         }

         // Only 13, 12 and 14 are accepted, and each is rewritten to 9, 8 and 10.
         if(peeked == 13) {
            reader.i = 9;
         } else if(peeked == 12) {
            reader.i = 8;
         } else {
            if(peeked != 14) {
               throw new IllegalStateException(z[2] + reader.f() + z[0] + a.access$6200(reader) + z[1] + reader.u() + z[3] + reader.q());
            }

            reader.i = 10;
         }

      }
   }
}
