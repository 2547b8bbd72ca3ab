/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.mirivel.wowo.bean;

public class AvatarCapParce {
}
