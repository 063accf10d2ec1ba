/*
 * Declares an empty class with no fields or methods.
 */
package com.ixnezo.util;

public class FeedBackUtil {
}
