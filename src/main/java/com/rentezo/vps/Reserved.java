/*
 * Declares an empty final class that has no members or behavior.
 */
package com.rentezo.vps;

public final class Reserved {
}
