/*
 * Declares an empty class with no fields or methods.
 */
package com.alvetix.design.http.callback;

public class Constants
{
}
