/*
 * Declares an empty public class in the provider package, with no fields or methods.
 */
package com.raldavik.bookshelf2.provider;

public class Placeholder {

}
