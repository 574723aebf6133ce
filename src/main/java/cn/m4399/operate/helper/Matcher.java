/*
 * Single-method predicate that tests whether a value of type T matches.
 */
package cn.m4399.operate.helper;

public interface Matcher<T> {
    boolean matches(T target);
}
