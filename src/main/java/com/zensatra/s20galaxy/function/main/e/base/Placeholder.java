/*
 * Empty final class with no fields, methods or behaviour of its own.
 */
package com.zensatra.s20galaxy.function.main.e.base;

public final class Placeholder {
}
