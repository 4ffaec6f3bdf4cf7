/*
 * Empty class with no fields or methods.
 */
package com.zalravik.iEngine;

public class TMat4 {
}
