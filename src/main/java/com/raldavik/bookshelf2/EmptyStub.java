/*
 * Declares an empty package-private class with no members.
 */
package com.raldavik.bookshelf2;

class EmptyStub {}
