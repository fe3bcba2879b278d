/*
 * A class with no members or state; every instance carries no data.
 */
package com.evlatia.kelontongapp.util

class EmptyHolder
