/*
 * Declares a package-level class with no fields or methods.
 */
package com.raldavik.bookshelf2;

class EmptyHolder
{
}
